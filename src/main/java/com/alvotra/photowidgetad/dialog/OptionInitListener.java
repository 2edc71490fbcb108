/*
 * Receives the ads SDK initialization-complete callback for OptionDialog and ignores the status;
 * the dialog reference is kept but never read.
 */
package com.alvotra.photowidgetad.dialog;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

class OptionInitListener implements OnInitializationCompleteListener {
    final OptionDialog dialog;
    OptionInitListener(OptionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onInitializationComplete(InitializationStatus initializationStatus) {}
}
