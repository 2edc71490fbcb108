/*
 * Cancel-button handler that calls the host's cancelSelection. It casts getActivity() to
 * PhotoPicker, so the fragment must be hosted by a PhotoPicker.
 */
package com.alvotra.photowidgetad.picker;

import android.content.DialogInterface;

class NegativeButtonClickListener implements DialogInterface.OnClickListener {
    final PhotoSelectionDialogFragment dialog;

    NegativeButtonClickListener(PhotoSelectionDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        ((PhotoPicker) this.dialog.getActivity()).cancelSelection();
    }
}
