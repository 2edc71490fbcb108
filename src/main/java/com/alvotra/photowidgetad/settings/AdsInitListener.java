/*
 * Completion callback that IntroActivity passes to MobileAds.initialize. It holds the activity but
 * does nothing when initialization finishes, so the intro goes on without waiting for it.
 */
package com.alvotra.photowidgetad.settings;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * Callback for the Mobile Ads SDK initialization; completion triggers no further action.
 */
class AdsInitListener implements OnInitializationCompleteListener {

    final IntroActivity activity;

    AdsInitListener(IntroActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInitializationComplete(InitializationStatus initializationStatus) {

    }
}
