/*
 * InterstitialDialog1.onCreate passes this listener to MobileAds.initialize. It stores that
 * activity and ignores the completion callback, so ad loading never waits for initialization.
 */
package com.alvotra.photowidgetad.dialog;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

class InterstitialAdInitListener implements OnInitializationCompleteListener {

    final InterstitialDialog1 dialog;

    InterstitialAdInitListener(InterstitialDialog1 dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onInitializationComplete(InitializationStatus initializationStatus) {}
}
