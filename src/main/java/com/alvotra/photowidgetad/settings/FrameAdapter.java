package com.alvotra.photowidgetad.settings;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.alvotra.photowidgetad.R;

/**
 * Grid adapter over PhotoFragmentActivity.settingBitmaps. Both the item and the id are simply the
 * position.
 */
public class FrameAdapter extends BaseAdapter implements ListAdapter {




    final FrameChooserFragment fragment;

    private final LayoutInflater inflater;

    private Context context;


    public FrameAdapter( FrameChooserFragment fragment, Context context) {

        this.fragment = fragment;

        // Cache the LayoutInflate to avoid asking for a new one each time.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;



        // Allocates the fragment's selection flags, one per bitmap. clearSelection turns the null
        // Booleans into false before getView reads them.
        fragment.frameSelected = new Boolean[PhotoFragmentActivity.settingBitmaps.length];
        fragment.clearSelection();
    }

    @Override
    public int getCount() {

        return PhotoFragmentActivity.settingBitmaps.length;
    }

    @Override
    public Object getItem(int position) {

        return position;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {



        FrameViewHolder holder;

        // View holder pattern: the layout is inflated and its children are looked up once.
        // Recycled views get the holder back from their tag.
        if (convertView==null) {
            //Associates the different views of the ListView Item to the Holder
            convertView = inflater.inflate(R.layout.frame_list_item, parent, false);
            holder = new FrameViewHolder(this);
            holder.frameContainer = convertView.findViewById(R.id.choose_frame_selection_item);
            holder.thumbnail = convertView.findViewById(R.id.choose_thumbnail);
            convertView.setTag( holder );
        }
        else
            holder = (FrameViewHolder) convertView.getTag();


        if (holder.thumbnail!=null) {



            // The thumbnail's tag holds the drawable last assigned to it. A recycled cell is only
            // reloaded when it now shows a different frame.
            if (holder.thumbnail.getTag()!=PhotoFragmentActivity.settingBitmaps[position])
            {
                //set the default background for the thumbnail to imageview's tag. This will check against the position when the user scroll the GridView
                holder.thumbnail.setTag(PhotoFragmentActivity.settingBitmaps[position]);

                // The background is applied in a posted runnable, not inside getView.
                fragment.handler.post(new ThumbnailLoadRunnable(this, holder, position));
            }


        }

        if (holder.frameContainer!=null)
        {
           // The selected frame gets the highlight color; every other cell is transparent.
           if (fragment.frameSelected!=null && fragment.frameSelected[position])
              holder.frameContainer.setBackgroundColor(fragment.getResources().getColor(R.color.item_background_color));
            else
              holder.frameContainer.setBackgroundColor(Color.TRANSPARENT);
        }

        return convertView;
    }
}
