/*
 * Posted from FrameChooserFragment.onActivityCreated to build the frame grid once the view exists.
 * It installs a new shared FrameAdapter, whose constructor allocates and clears the selection
 * flags, hooks up the click listener, then highlights the stored background frame, storing frame 0
 * when none was saved.
 */
package com.alvotra.photowidgetad.settings;

import android.view.View;

import com.alvotra.photowidgetad.R;

class FrameLoadRunnable implements Runnable {

    final FrameChooserFragment fragment;

    FrameLoadRunnable(FrameChooserFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        final View view = fragment.getView();

        // Skips all work if the fragment has been detached before the posted task ran.
        if (fragment.getActivity()!=null) {
            // Must come before any frameSelected access, since the adapter constructor creates
            // that array.
            fragment.frameAdapter = new FrameAdapter(fragment, fragment.getActivity().getApplicationContext());

            fragment.frameGrid = view.findViewById(R.id.choose_frame_selecton_list);

            fragment.frameGrid.setAdapter(fragment.frameAdapter);

            fragment.frameGrid.setOnItemClickListener(new FrameItemClickListener(this));


            int frameIndex =fragment.widgetStore.getPhotoStore().getBackground(fragment.widgetId);
            // A stored value of -1 means no background has been chosen for this widget yet.
            if (frameIndex!=-1)
            {
                fragment.clearSelection();

                fragment.frameSelected[frameIndex] = true;

                fragment.frameAdapter.notifyDataSetChanged();
            }
            else
            {
                //default frame
                fragment.frameSelected[0] = true;

                fragment.frameAdapter.notifyDataSetChanged();
                // Persists the default, so later loads take the stored-index branch.
                fragment.widgetStore.getPhotoStore().setBackground(fragment.widgetId, 0);
            }
        }
    }
}
