/*
 * Click handler for one button in BatteryOptimizeDialog: it asks the dialog to request exemption
 * from battery optimization, and if that throws, it changes only the background of the button it
 * was built with.
 */
package com.alvotra.photowidgetad.dialog;

import android.view.View;
import android.widget.TextView;

import com.alvotra.photowidgetad.R;

/**
 * If the battery-optimization request throws, the button is greyed to show it is unavailable.
 */
class BatteryBackgroundClickListener implements View.OnClickListener {
    final BatteryOptimizeDialog dialog;
    final TextView button;
    BatteryBackgroundClickListener(BatteryOptimizeDialog dialog, TextView button) {
        this.dialog = dialog;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        // Every exception is caught here, so a failing request never leaves the click handler.
        try {
            dialog.requestIgnoreBatteryOptimizations();
        } catch (Exception ex) {
            button.setBackgroundResource(R.drawable.round_button_disable);
        }
    }
}
