/*
 * Feeds the album list: each row shows an album's thumbnail and its name with photo count, read by
 * position from the picker's albums array. Rows are inflated once and then recycled through an
 * AlbumViewHolder kept in the row's tag. The thumbnail view's own tag records which path it shows,
 * so a load starts only when that path changes. A placeholder bitmap, decoded once in the
 * constructor, is set before the picker's thumbnail cache is asked to load the real image into the
 * view.
 */
package com.alvotra.photowidgetad.picker;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.alvotra.photowidgetad.R;

import java.io.File;

public class AlbumPickerAdapter extends BaseAdapter implements ListAdapter {

    private final android.view.LayoutInflater inflater;
    private android.content.Context context;
    private Bitmap placeholderBitmap;
    final AlbumPicker picker;

    public AlbumPickerAdapter(AlbumPicker picker, Context context) {
        super();

        this.picker = picker;
        this.inflater = (android.view.LayoutInflater) context.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        placeholderBitmap = picker.decodeRawBitmap(context, R.drawable.photo_background);
    }

    @Override
    public int getCount() {

        // A null or empty albums array gives zero rows, so the list asks for no views that would
        // index into it.
        if ( picker.albums != null && picker.albums.length > 0 )
            return picker.albums.length;

        if (AlbumPicker.debugLogging)
            android.util.Log.v("AlbumPickerAdapter", "Bucket entries size is zero");

        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Item and id are just the position; the album data itself is always read from
        // picker.albums by that index.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public android.view.View getView(int position, android.view.View convertView, android.view.ViewGroup parent) {

        AlbumViewHolder holder = null;

        android.view.View rowView = convertView;

        if (rowView == null) {

            rowView = inflater.inflate(R.layout.photo_select_entry, parent, false);
            holder = new AlbumViewHolder(this);
            holder.title = rowView.findViewById(R.id.title);
            holder.title.setMaxLines(2);
            holder.thumbnail = rowView.findViewById(R.id.thumbnail);
            rowView.setTag(holder);

        } else {

            holder = (AlbumViewHolder) rowView.getTag();

        }

        if (holder.thumbnail != null) {

            // The tag holds the path currently shown, so a recycled row only reloads when the album changed
            if (holder.thumbnail.getTag() != picker.albums[position].data) {

                // The placeholder is set first so a recycled row does not keep the previous
                // album's picture while the new one loads; the check above compares by reference,
                // so an equal but distinct path string counts as a change.
                holder.thumbnail.setTag(picker.albums[position].data);
                holder.thumbnail.setImageBitmap(placeholderBitmap);

                try {

                    File file = new File(picker.albums[position].data);

                    // A null path makes the File constructor throw NullPointerException, which is
                    // caught so the row keeps the placeholder.
                    picker.thumbnailCache.loadThumbnail(file, holder.thumbnail);

                } catch (NullPointerException e) {
                }

            } else {

                if (AlbumPicker.debugLogging)
                    android.util.Log.d("Avery", "No setIcon");

            }
        }

        // The title reads like "Camera (42)": bucket name, then the photo count in parentheses.
        if (holder.title != null)  holder.title.setText(picker.albums[position].bucketName + " (" + Integer.toString(picker.albums[position].number) + ")");

        return rowView;
    }
}
