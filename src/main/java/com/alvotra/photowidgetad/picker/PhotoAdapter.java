/*
 * List adapter over PhotoPicker's folders array, with one row per entry. Each row shows a
 * thumbnail loaded through the picker's thumbnailCache, and a pressed or normal overlay taken from
 * checkedFolders. Tapping a row flips its flag, adds its path to selectedPaths or removes it, and
 * reports the running count to selectDialog so the OK button tracks the selection. folders and
 * checkedFolders are read with the same row positions, so they must line up index for index.
 */
package com.alvotra.photowidgetad.picker;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.alvotra.photowidgetad.R;

import java.io.File;

public class PhotoAdapter extends BaseAdapter implements View.OnClickListener, ListAdapter {
    /**
     * Counts the rows toggled on through onClick, minus those toggled off; it starts at zero.
     */
    private int checkedCount = 0;
    private Context context;
    private final LayoutInflater inflater;
    /**
     * Shown in a thumbnail while its real image loads, or when loading fails.
     */
    private Bitmap placeholderBitmap;
    final PhotoPicker picker;

    public PhotoAdapter(PhotoPicker picker, Context context) {
        this.picker = picker;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.placeholderBitmap = picker.loadBitmap(context, R.drawable.photo_background);
    }

    @Override
    public int getCount() {
        // A null or empty folders array yields zero rows.
        if (this.picker.folders != null && this.picker.folders.length > 0)
            return this.picker.folders.length;
        if (PhotoPicker.debugLogging)
            Log.v("PhotoPicker", "Bucket entries is zero");
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        // The item and its id are both just the row position.
        return Integer.valueOf(position);
    }

    @Override
    public View getView(int position, View view, ViewGroup vg) {
        PhotoViewHolder holder;
        View pressedView, normalView;
        if (view == null) {
            view = this.inflater.inflate(R.layout.photo_picker_entry, vg, false);
            holder = new PhotoViewHolder(this);
            holder.thumbnail = view.findViewById(R.id.thumbnail);
            holder.root = view.findViewById(R.id.photo_picker_item_root);
            view.setTag(holder);
        } else
            holder = (PhotoViewHolder) view.getTag();
        // The thumbnail's tag holds the path last bound to it, compared by reference. When a
        // recycled row gets a different path object, the placeholder goes up first so the previous
        // image does not linger, then a new load starts.
        if (holder.thumbnail != null && holder.thumbnail.getTag() != this.picker.folders[position].data) {
            holder.thumbnail.setTag(this.picker.folders[position].data);
            holder.thumbnail.setImageBitmap(this.placeholderBitmap);
            // A load failure is swallowed and the placeholder stays.
            try {
                File file = new File(this.picker.folders[position].data);
                this.picker.thumbnailCache.loadThumbnail(file, holder.thumbnail);
            } catch (Exception ignored) {}
        }
        if (holder.root != null) {
            // The position is rewritten on every bind because rows are recycled. onClick reads the
            // holder from the clicked view's tag, so the root must be the view tagged with the
            // holder.
            holder.root.setOnClickListener(this);
            holder.position = position;
            pressedView = holder.root.findViewById(R.id.photo_picker_item_pressed);
            normalView = holder.root.findViewById(R.id.photo_picker_item_normal);
            // With checkedFolders null every row draws as unchecked.
            if (this.picker.checkedFolders != null && this.picker.checkedFolders[position]) {
                pressedView.setVisibility(View.VISIBLE);
                normalView.setVisibility(View.INVISIBLE);
            } else {
                pressedView.setVisibility(View.INVISIBLE);
                normalView.setVisibility(View.VISIBLE);
            }
        }
        return view;
    }

    @Override
    public void onClick(View view) {
        PhotoViewHolder holder = (PhotoViewHolder) view.getTag();
        View pressedView = ((ViewGroup) view).findViewById(R.id.photo_picker_item_pressed);
        View normalView = ((ViewGroup) view).findViewById(R.id.photo_picker_item_normal);
        // Without checked flags the tap changes nothing.
        if (this.picker.checkedFolders == null) {
            Log.d("PhotoPicker", "mChecked is null when calling onClick");
            return;
        }
        // Example: tapping unchecked row 2 sets its flag, raises the count from 0 to 1 and adds
        // its path, and the dialog then shows the count 1.
        if (this.picker.checkedFolders[holder.position]) {
            pressedView.setVisibility(View.INVISIBLE);
            normalView.setVisibility(View.VISIBLE);
            this.picker.checkedFolders[holder.position] = false;
            this.checkedCount--;
            this.picker.selectedPaths.remove(this.picker.folders[holder.position].data);
        } else {
            pressedView.setVisibility(View.VISIBLE);
            normalView.setVisibility(View.INVISIBLE);
            this.picker.checkedFolders[holder.position] = true;
            this.checkedCount++;
            this.picker.selectedPaths.add(this.picker.folders[holder.position].data);
        }
        // The count is forwarded only when the dialog exists; otherwise it is just logged.
        if (this.picker.selectDialog != null)
            this.picker.selectDialog.updateSelectedCount(this.checkedCount);
        else
            Log.d("PhotoPicker", "mDialogFragment is null when calling onClick");
    }
}
