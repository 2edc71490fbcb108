/*
 * Handles full-screen events for the interstitial kept in InterstitialDialog1.oldInterstitialAd.
 * When the ad shows, it clears that static field and dismisses dialog id 20481. When the ad is
 * dismissed or fails to show, it finishes the InterstitialDialog1 reached through the load
 * callback, not currentActivity as FullScreenCallback does.
 */
package com.alvotra.photowidgetad.dialog;

import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

class OldFullScreenCallback extends FullScreenContentCallback {

    final OldInterstitialLoadCallback loadCallback;
    OldFullScreenCallback(OldInterstitialLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        if (InterstitialDialog1.debugLogging) {
            Log.d("AdDebug", "Old onAdDismissedFullScreenContent");
        }
        loadCallback.dialog.finish();
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        super.onAdFailedToShowFullScreenContent(adError);
        if (InterstitialDialog1.debugLogging) {
            Log.d("AdDebug", "Old onAdFailedTo show = " + adError);
        }
        // An ad that cannot show is dropped, and the dialog closes as after a dismissed ad.
        InterstitialDialog1.oldInterstitialAd = null;
        loadCallback.dialog.finish();
    }

    @Override
    public void onAdShowedFullScreenContent() {
        // Cleared as soon as the ad shows, so the same ad object is never shown twice.
        InterstitialDialog1.oldInterstitialAd = null;
        if (InterstitialDialog1.debugLogging) {
            Log.d("AdDebug", "Old onAdShowedFullScreenContent");
        }
        // The dismissDialog call runs on the owning dialog while the ad is on screen.
        loadCallback.dialog.dismissDialog(20481);
    }
}
