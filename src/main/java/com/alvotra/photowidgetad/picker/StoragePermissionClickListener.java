/*
 * Dialog button handler that asks, through ActivityCompat, for WRITE_EXTERNAL_STORAGE on behalf of
 * the AlbumPicker activity. It passes request code 15, which the result callback receives back.
 */
package com.alvotra.photowidgetad.picker;

import android.Manifest;
import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

class StoragePermissionClickListener implements DialogInterface.OnClickListener {
    final AlbumPicker picker;

    StoragePermissionClickListener(AlbumPicker picker) {
        this.picker = picker;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        ActivityCompat.requestPermissions(this.picker, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 15);
    }
}
