/*
 * Button handler for AlbumPicker that ignores which button was pressed and, if the static
 * selectDialog exists, turns its progress display off and its empty view on.
 */
package com.alvotra.photowidgetad.picker;

import android.content.DialogInterface;

class AlbumPickerPermissionDenyClickListener implements DialogInterface.OnClickListener {
    final AlbumPicker picker;

    AlbumPickerPermissionDenyClickListener(AlbumPicker picker) {
        this.picker = picker;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        // Clears the loading state and re-enables the list. The static selectDialog is checked
        // before each call.
        if (AlbumPicker.selectDialog != null)
            AlbumPicker.selectDialog.showProgress(false);
        if (AlbumPicker.selectDialog != null)
            AlbumPicker.selectDialog.showEmpty(true);
    }
}
