/*
 * Reacts to full-screen events of the interstitial stored in InterstitialDialog1.interstitialAd.
 * When the ad shows, it clears the static ad and dismisses dialog id 20481. When the ad is
 * dismissed or fails to show, it finishes InterstitialDialog1.currentActivity.
 */
package com.alvotra.photowidgetad.dialog;

import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

class FullScreenCallback extends FullScreenContentCallback {

    final InterstitialLoadCallback loadCallback;
    FullScreenCallback(InterstitialLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        if (InterstitialDialog1.debugLogging) {
            Log.d("AdDebug", "onAdDismissedFullScreenContent");
        }
        InterstitialDialog1.currentActivity.finish();
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        super.onAdFailedToShowFullScreenContent(adError);
        if (InterstitialDialog1.debugLogging) {
            Log.d("AdDebug", "onAdFailedToShowFullScreenContent = " + adError);
        }
        // An ad that cannot show is dropped, and the activity ends as after a dismissed ad.
        InterstitialDialog1.interstitialAd = null;
        InterstitialDialog1.currentActivity.finish();
    }

    @Override
    public void onAdShowedFullScreenContent() {
        // Clearing the static field as soon as the ad shows means a shown ad is never reused; a
        // new load must fill the field again.
        InterstitialDialog1.interstitialAd = null;
        if (InterstitialDialog1.debugLogging) {
            Log.d("AdDebug", "onAdShowedFullScreenContent");
        }
        // Reaches the dialog through the load callback that created this object.
        loadCallback.dialog.dismissDialog(20481);
    }
}
