/*
 * When its timer fires, this task reads the MediaScanning flag from the PhotoWidgetAd shared
 * preferences and ends the process only if that flag is false.
 */
package com.alvotra.photowidgetad.dialog;

import android.content.Context;

import java.util.TimerTask;

/**
 * Ends the whole process unless a media scan is marked as running.
 */
class FrameCanceledMediaScanWatchdog extends TimerTask {

    final OptionDialog dialog;
    final Context context;
    FrameCanceledMediaScanWatchdog(OptionDialog dialog, Context context) {
        this.dialog = dialog;
        this.context = context;
    }

    @Override
    public void run() {
        // The flag is read when run fires, not when the task is scheduled, so a scan marked as
        // running in between keeps the process alive.
        boolean mediaScanning = context.getSharedPreferences("PhotoWidgetAd", Context.MODE_PRIVATE).getBoolean("MediaScanning", false);
        // A missing key reads as false, so the process exits.
        if (!mediaScanning) {
            System.exit(0);
        }
    }
}
