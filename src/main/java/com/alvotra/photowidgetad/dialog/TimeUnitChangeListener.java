/*
 * Switches NumberPickerDialog between seconds, minutes and hours for toggle states 0, 1 and 2.
 * Each state sets the mode flags, the picker range and the unit label. It picks a starting value
 * from the seconds interval given at construction or from the current picker value.
 */
package com.alvotra.photowidgetad.dialog;

import android.widget.TextView;

import com.alvotra.photowidgetad.multistatetogglebutton.ToggleStateListener;

class TimeUnitChangeListener implements ToggleStateListener {
    final NumberPickerDialog dialog;
    final TextView label;
    final int seconds;
    TimeUnitChangeListener(NumberPickerDialog dialog, int seconds, TextView label) {
        this.dialog = dialog;
        this.seconds = seconds;
        this.label = label;
    }

    @Override
    public void onStateChanged(int state) {
        switch (state) {
            case 0: {
                dialog.minuteMode = false;
                dialog.hourMode = false;
                // With power saving on, the picker is set to 7 whenever the stored interval is
                // under 7 seconds, even if it shows more. Without power saving, values under 10
                // are raised to 10.
                if (dialog.stopPlayEnabled) {
                    dialog.picker.setMinValue(7);
                    if (dialog.picker.getValue() < 7 || seconds < 7) {
                        dialog.picker.setValue(7);
                    }
                } else {
                    dialog.picker.setMinValue(10);
                    if (dialog.picker.getValue() < 10) {
                        dialog.picker.setValue(10);
                    }
                }
                dialog.picker.setMaxValue(60);
                dialog.picker.invalidate();
                label.setText("Sec ");
                break;
            }
            case 1: {
                dialog.minuteMode = true;
                dialog.hourMode = false;
                dialog.picker.setMaxValue(60);
                dialog.picker.setMinValue(2);
                // Intervals above one minute and up to an hour convert to whole minutes, so 300
                // gives 5. An interval of 45 or 7200 falls back to 2.
                if (seconds > 60 && seconds <= 3600) {
                    dialog.picker.setValue(seconds / 60);
                } else {
                    dialog.picker.setValue(2);
                }
                dialog.picker.invalidate();
                label.setText("Min ");
                break;
            }
            case 2: {
                dialog.minuteMode = false;
                dialog.hourMode = true;
                dialog.picker.setMaxValue(24);
                dialog.picker.setMinValue(1);
                // Intervals up to an hour start at 1; longer ones use whole hours, so 7200 gives
                // 2.
                if (seconds <= 3600) {
                    dialog.picker.setValue(1);
                } else {
                    dialog.picker.setValue(seconds / 60 / 60);
                }
                dialog.picker.invalidate();
                label.setText("Hour ");
                break;
            }
        }
    }
}
