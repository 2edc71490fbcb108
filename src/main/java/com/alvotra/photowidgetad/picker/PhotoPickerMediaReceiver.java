/*
 * Reacts to storage broadcasts for the PhotoPicker activity: a volume being unmounted or mounted,
 * the system media scanner finishing, or an app-specific scanner-finished action. Each of these
 * four actions runs initStorage and then refreshList, so the photo list is rebuilt after storage
 * changes. Any other action is ignored.
 */
package com.alvotra.photowidgetad.picker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class PhotoPickerMediaReceiver extends BroadcastReceiver {
    final PhotoPicker picker;

    PhotoPickerMediaReceiver(PhotoPicker picker) {
        this.picker = picker;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The action is compared branch by branch, and only the first match runs.
        if (intent.getAction().equals(Intent.ACTION_MEDIA_UNMOUNTED)) {
            // Logging happens only while debugLogging is set.
            if (PhotoPicker.debugLogging)
                Log.v("PhotoPicker", "get ACTION_MEDIA_UNMOUNTED");
            this.picker.initStorage();
            this.picker.refreshList();
        } else if (intent.getAction().equals(Intent.ACTION_MEDIA_MOUNTED)) {
            if (PhotoPicker.debugLogging)
                Log.v("PhotoPicker", "get ACTION_MEDIA_MOUNTED");
            this.picker.initStorage();
            this.picker.refreshList();
        } else if (intent.getAction().equals(Intent.ACTION_MEDIA_SCANNER_FINISHED)) {
            if (PhotoPicker.debugLogging)
                Log.v("PhotoPicker", "get ACTION_MEDIA_SCANNER_FINISHED");
            this.picker.initStorage();
            this.picker.refreshList();
        } else if (intent.getAction().equals("android.alvotra.action.MEDIA_SCANNER_FINISHED")) {
            if (PhotoPicker.debugLogging)
                Log.v("PhotoPicker", "get INTENT_MEDIA_SCAN_FINISHED");
            this.picker.initStorage();
            this.picker.refreshList();
        }
    }
}
