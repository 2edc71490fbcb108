/*
 * Receives the callback that fires when Google Mobile Ads initialization finishes, for a
 * BatteryOptimizeDialog. It keeps the dialog it was given but does nothing when the callback
 * fires.
 */
package com.alvotra.photowidgetad.dialog;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

class BatteryOptimizeAdInitListener  implements OnInitializationCompleteListener {

    final BatteryOptimizeDialog dialog;

    BatteryOptimizeAdInitListener(BatteryOptimizeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onInitializationComplete(InitializationStatus initializationStatus) {}
}
