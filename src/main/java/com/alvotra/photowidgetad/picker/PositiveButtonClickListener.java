/*
 * OK-button handler that calls the host's finishWithSelection. It casts getActivity() to
 * PhotoPicker, so the host must be one.
 */
package com.alvotra.photowidgetad.picker;

import android.content.DialogInterface;

class PositiveButtonClickListener implements DialogInterface.OnClickListener {
    final PhotoSelectionDialogFragment dialog;

    PositiveButtonClickListener(PhotoSelectionDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        ((PhotoPicker) this.dialog.getActivity()).finishWithSelection();
    }
}
