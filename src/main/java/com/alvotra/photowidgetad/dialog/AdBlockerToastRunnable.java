/*
 * Shows a long toast asking the user to turn off an ad blocker, using the application context of
 * the load callback's dialog.
 */
package com.alvotra.photowidgetad.dialog;

import android.widget.Toast;

class AdBlockerToastRunnable implements Runnable {
    final InterstitialLoadCallback loadCallback;
    AdBlockerToastRunnable(InterstitialLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Override
    public void run() {
        Toast.makeText(loadCallback.dialog.getApplicationContext(), "Please disable AdBlocker to start.", Toast.LENGTH_LONG).show();
    }
}
