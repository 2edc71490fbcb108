/*
 * Receives the ads SDK initialization-complete callback for NumberPickerDialog and does nothing
 * with it; the dialog reference is held but never read.
 */
package com.alvotra.photowidgetad.dialog;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

class NumberPickerInitListener implements OnInitializationCompleteListener {
    final NumberPickerDialog dialog;
    NumberPickerInitListener(NumberPickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onInitializationComplete(InitializationStatus initializationStatus) {}
}
