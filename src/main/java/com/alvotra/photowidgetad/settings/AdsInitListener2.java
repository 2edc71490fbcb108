package com.alvotra.photowidgetad.settings;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * Callback for the Mobile Ads SDK initialization; completion triggers no further action.
 */
class AdsInitListener2 implements OnInitializationCompleteListener {

    final IntroActivity activity;

    AdsInitListener2(IntroActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInitializationComplete(InitializationStatus initializationStatus) {

    }
}
