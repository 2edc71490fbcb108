/*
 * When run, it calls initStorageScan and then starts MediaScanService, but only if
 * checkPermissions passes for the application context. Without permission it does nothing.
 */
package com.alvotra.photowidgetad.picker;

import android.content.Intent;

class AlbumPickerScanStartRunnable implements Runnable {
    final AlbumPicker picker;

    AlbumPickerScanStartRunnable(AlbumPicker picker) {
        this.picker = picker;
    }

    @Override
    public void run() {
        if (this.picker.checkPermissions(this.picker.getApplicationContext())) {
            this.picker.initStorageScan();
            this.picker.startService(new Intent(this.picker.getApplicationContext(), MediaScanService.class));
        }
    }
}
