/*
 * Applies a chosen power-saving value to NumberPickerDialog and adjusts the seconds range. It then
 * logs the value and saves it as 1 or 0 for the widget.
 */
package com.alvotra.photowidgetad.dialog;

import android.content.DialogInterface;

class PowerSavingClickListener implements DialogInterface.OnClickListener {
    final NumberPickerDialog dialog;
    final boolean enabled;
    PowerSavingClickListener(NumberPickerDialog dialog, boolean enabled) {
        this.dialog = dialog;
        this.enabled = enabled;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.dialog.stopPlayEnabled = enabled;
        if (!this.dialog.hourMode && !this.dialog.minuteMode) {
            // This applies in seconds mode only. Enabled allows values down to 7; disabled sets
            // the minimum to 10 and raises a value such as 8 up to 10.
            if (this.dialog.stopPlayEnabled) {
                this.dialog.picker.setMinValue(7);
            } else {
                this.dialog.picker.setMinValue(10);
                if (this.dialog.picker.getValue() < 10) {
                    this.dialog.picker.setValue(10);
                }
            }
        }
        this.dialog.picker.invalidate();
        this.dialog.analytics.logEvent("power_saving", String.valueOf(this.dialog.stopPlayEnabled));
        // The value is stored under the dialog's appWidgetId.
        this.dialog.widgetSettings.getPhotoStore().updateStopPlayBackground(this.dialog.appWidgetId, this.dialog.stopPlayEnabled ? 1 : 0);
    }
}
