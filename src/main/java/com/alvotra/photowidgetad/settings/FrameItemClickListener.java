package com.alvotra.photowidgetad.settings;

import android.view.View;
import android.widget.AdapterView;

/**
 * Makes the tapped frame the only selected one and saves its index for the widget.
 */
class FrameItemClickListener implements AdapterView.OnItemClickListener
{

    final FrameLoadRunnable parent;

    FrameItemClickListener(FrameLoadRunnable parent)
    {
        this.parent = parent;
    }

    @Override
    public void onItemClick(AdapterView parent1, View v, int position,	long id) {

        // Clearing first guarantees that exactly one flag is set after the tap.
        parent.fragment.clearSelection();

        parent.fragment.widgetStore.getPhotoStore().setBackground(parent.fragment.widgetId, position);

        if (!parent.fragment.frameSelected[position])
            parent.fragment.frameSelected[position] = true;

        parent.fragment.frameAdapter.notifyDataSetChanged();
    }
}
