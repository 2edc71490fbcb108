/*
 * Reacts to NumberPickerDialog's power-saving checkbox. Unchecking goes to showStopPlayPrompt.
 * Checking applies the setting at once: it lowers the seconds minimum to 7, logs the change and
 * saves 1 for the widget in the photo store.
 */
package com.alvotra.photowidgetad.dialog;

import android.widget.CompoundButton;

class PowerSavingCheckListener implements CompoundButton.OnCheckedChangeListener {
    final NumberPickerDialog dialog;
    PowerSavingCheckListener(NumberPickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (!isChecked) {
            dialog.showStopPlayPrompt(isChecked);
        } else {
            // stopPlayEnabled is true in this branch, so in seconds mode only the minimum of 7 is
            // applied.
            dialog.stopPlayEnabled = isChecked;
            if (!dialog.hourMode && !dialog.minuteMode) {
                if (dialog.stopPlayEnabled) {
                    dialog.picker.setMinValue(7);
                } else {
                    dialog.picker.setMinValue(10);
                    if (dialog.picker.getValue() < 10) {
                        dialog.picker.setValue(10);
                    }
                }
            }
            dialog.picker.invalidate();
            dialog.analytics.logEvent("power_saving", String.valueOf(dialog.stopPlayEnabled));
            dialog.widgetSettings.getPhotoStore().updateStopPlayBackground(dialog.appWidgetId, dialog.stopPlayEnabled ? 1 : 0);
        }
    }
}
