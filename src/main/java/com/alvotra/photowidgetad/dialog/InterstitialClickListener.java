/*
 * Ignores clicks until an ad is pending, then sets the shared stopped flag and asks
 * InterstitialDialog1 to show its interstitial.
 */
package com.alvotra.photowidgetad.dialog;

import android.view.View;

class InterstitialClickListener implements View.OnClickListener {
    final InterstitialDialog1 dialog;
    InterstitialClickListener(InterstitialDialog1 dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (!InterstitialDialog1.adPending) {
            return;
        }
        InterstitialDialog1.stopped = true;
        dialog.showInterstitial();
    }
}
