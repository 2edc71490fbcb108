/*
 * Runs a media scan on the IntentService worker thread, guarded by a "MediaScanning" flag in
 * shared preferences so a request is skipped while the flag is set. onHandleIntent sets the flag
 * and constructs SingleMediaScanner, which does its own time check and connecting, and onDestroy
 * clears the flag.
 */
package com.alvotra.photowidgetad.picker;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class MediaScanService extends IntentService {
    public MediaScanService() {
        super("MediaScanService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("PhotoWidgetAd", Context.MODE_PRIVATE);
        boolean isRunning = prefs.getBoolean("MediaScanning", false);
        if (!isRunning) {
            SharedPreferences.Editor ed = prefs.edit();
            ed.putBoolean("MediaScanning", true);
            ed.apply();
            try {
                // Any exception from the scanner's setup is swallowed; the flag then stays set
                // until onDestroy clears it.
                new SingleMediaScanner(getApplicationContext());
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onDestroy() {
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("PhotoWidgetAd", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = prefs.edit();
        ed.putBoolean("MediaScanning", false);
        ed.apply();
        super.onDestroy();
    }
}
