/*
 * Handles a tap on a frame cell by storing that frame index as the widget's background and moving
 * the single highlight to it.
 */
package com.alvotra.photowidgetad.settings;

import android.view.View;
import android.widget.AdapterView;

class FrameItemClickListener implements AdapterView.OnItemClickListener
{

    final FrameLoadRunnable loader;

    FrameItemClickListener(FrameLoadRunnable loader)
    {
        this.loader = loader;
    }

    @Override
    public void onItemClick(AdapterView parent, View v, int position,	long id) {

        // Every flag is cleared first, so exactly one frame ends up highlighted.
        loader.fragment.clearSelection();

        loader.fragment.widgetStore.getPhotoStore().setBackground(loader.fragment.widgetId, position);

        if (!loader.fragment.frameSelected[position])
            loader.fragment.frameSelected[position] = true;

        // Triggers a rebind, so FrameAdapter repaints each cell's background from the updated
        // flags.
        loader.fragment.frameAdapter.notifyDataSetChanged();
    }
}
