/*
 * Reacts to storage broadcasts for the AlbumPicker activity: a volume being unmounted or mounted,
 * the system media scanner finishing, or an app-specific scanner-finished action. Each of these
 * four actions runs the same two steps, initStorageScan and then scheduleReload, so the album list
 * is rebuilt after storage changes. Any other action is ignored.
 */
package com.alvotra.photowidgetad.picker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class AlbumPickerMediaReceiver extends BroadcastReceiver {
    final AlbumPicker picker;

    AlbumPickerMediaReceiver(AlbumPicker picker) {
        this.picker = picker;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The action is compared branch by branch, and only the first match runs.
        if (intent.getAction().equals(Intent.ACTION_MEDIA_UNMOUNTED)) {
            // Logging happens only while debugLogging is set.
            if (AlbumPicker.debugLogging)
                Log.v("AlbumPicker", "get ACTION_MEDIA_UNMOUNTED");
            this.picker.initStorageScan();
            this.picker.scheduleReload();
        } else if (intent.getAction().equals(Intent.ACTION_MEDIA_MOUNTED)) {
            if (AlbumPicker.debugLogging)
                Log.v("AlbumPicker", "get ACTION_MEDIA_MOUNTED");
            this.picker.initStorageScan();
            this.picker.scheduleReload();
        } else if (intent.getAction().equals(Intent.ACTION_MEDIA_SCANNER_FINISHED)) {
            if (AlbumPicker.debugLogging)
                Log.v("AlbumPicker", "get ACTION_MEDIA_SCANNER_FINISHED");
            this.picker.initStorageScan();
            this.picker.scheduleReload();
        } else if (intent.getAction().equals("android.alvotra.action.MEDIA_SCANNER_FINISHED")) {
            if (AlbumPicker.debugLogging)
                Log.v("AlbumPicker", "get INTENT_MEDIA_SCAN_FINISHED");
            this.picker.initStorageScan();
            this.picker.scheduleReload();
        }
    }
}
