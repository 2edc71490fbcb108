/*
 * Turns the picker value into a play interval in milliseconds, using the seconds, minute or hour
 * mode. It logs the interval and returns it as the "interval" extra with RESULT_OK, then finishes
 * NumberPickerDialog.
 */
package com.alvotra.photowidgetad.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

class IntervalConfirmListener implements DialogInterface.OnClickListener {
    final NumberPickerDialog dialog;
    IntervalConfirmListener(NumberPickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent data = new Intent();
        int intervalMillis;
        // Typed text is committed when the field loses focus, so its focus is cleared first.
        this.dialog.picker.clearFocus();
        // Seconds mode means neither flag is set, and any set hourMode lands in the last branch.
        // For example, 5 in minute mode gives 5 * 1000 * 60 = 300000.
        if (!this.dialog.minuteMode && !this.dialog.hourMode) {
            intervalMillis = this.dialog.picker.getValue() * 1000;
        } else if (this.dialog.minuteMode && !this.dialog.hourMode){
            intervalMillis = this.dialog.picker.getValue() * 1000 * 60;
        } else {
            intervalMillis = this.dialog.picker.getValue() * 1000 * 60 * 60;
        }
        this.dialog.analytics.logEvent("play_interval", String.valueOf(intervalMillis));
        data.putExtra("interval", intervalMillis);
        this.dialog.setResult(Activity.RESULT_OK, data);
        this.dialog.finish();
    }
}
