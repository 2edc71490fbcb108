/*
 * When run, closes BatteryOptimizeDialog with RESULT_CANCELED; the result is set before finish so
 * the caller receives it.
 */
package com.alvotra.photowidgetad.dialog;

import android.app.Activity;

class BatteryCancelRunnable implements Runnable {
    final BatteryOptimizeDialog dialog;
    BatteryCancelRunnable(BatteryOptimizeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.setResult(Activity.RESULT_CANCELED);
        dialog.finish();
    }
}
