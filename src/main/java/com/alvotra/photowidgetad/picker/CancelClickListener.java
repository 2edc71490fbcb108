/*
 * Handles the album dialog's Cancel button by asking the fragment's host, which must be an
 * AlbumPicker, to cancel and finish.
 */
package com.alvotra.photowidgetad.picker;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {

    final AlbumSelectFragment fragment;

    CancelClickListener(AlbumSelectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ((AlbumPicker) fragment.getActivity()).cancelAndFinish();
    }
}
