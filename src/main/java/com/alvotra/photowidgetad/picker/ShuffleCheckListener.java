package com.alvotra.photowidgetad.picker;

import android.widget.CompoundButton;

/**
 * Writes each change of the shuffle checkbox to AlbumPicker.shuffleMode, which the dialog
 * reads back when it is next built.
 */
class ShuffleCheckListener implements CompoundButton.OnCheckedChangeListener {

    final AlbumSelectFragment fragment;

    ShuffleCheckListener(AlbumSelectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        AlbumPicker.shuffleMode = isChecked;
    }
}
