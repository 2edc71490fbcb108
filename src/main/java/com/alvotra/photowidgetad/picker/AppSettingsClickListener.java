/*
 * A dialog button handler that opens the system app-details settings screen for this package,
 * started for result with request code 16.
 */
package com.alvotra.photowidgetad.picker;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

class AppSettingsClickListener implements DialogInterface.OnClickListener {
    final AlbumPicker picker;

    AppSettingsClickListener(AlbumPicker picker) {
        this.picker = picker;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + picker.getPackageName()));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            // If the activity fails to start, for example when nothing handles the intent, the
            // exception is caught and only a stack trace is printed.
            picker.startActivityForResult(intent, 16);
        } catch (Exception e) { e.printStackTrace(); }
    }
}
