/*
 * Receives the load result of the main interstitial for InterstitialDialog1. A loaded ad is stored
 * in a static field with a FullScreenCallback attached. It also sets adPending and updates the
 * confirm button and loading indicator to show the ad is ready. A failure calls
 * loadAdsWithFallback and clears the static ad. It also shows the ad-blocker toast, once per
 * initialized flag, when the network is available.
 */
package com.alvotra.photowidgetad.dialog;

import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.alvotra.photowidgetad.R;

class InterstitialLoadCallback extends InterstitialAdLoadCallback {
    final InterstitialDialog1 dialog;
    InterstitialLoadCallback(InterstitialDialog1 dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        onInterstitialLoaded(interstitialAd);
    }

    public void onInterstitialLoaded(InterstitialAd interstitialAd){
        if (InterstitialDialog1.debugLogging) {
            Log.d("AdDebug", "onAdLoaded");
        }
        InterstitialDialog1.interstitialAd = interstitialAd;
        InterstitialDialog1.interstitialAd.setFullScreenContentCallback(new FullScreenCallback(this));
        InterstitialDialog1.adPending = true;
        // The null checks let this run whether or not the dialog has set these views yet.
        if (dialog.confirmButton != null) {
            dialog.confirmButton.setTextColor(dialog.getResources().getColor(R.color.menu_color_enable));
        }
        if (dialog.loadingIndicator != null) {
            dialog.loadingIndicator.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        if (InterstitialDialog1.debugLogging) {
            Log.d("AdDebug", "onAdFailedToLoad : " + loadAdError.getMessage());
        }
        dialog.loadAdsWithFallback();
        if (dialog.initialized) {
            // Clearing initialized first means the toast appears at most once until the dialog
            // sets the flag again.
            dialog.initialized = false;
            if (dialog.isNetworkAvailable(dialog.getApplicationContext())) {
                dialog.runOnUiThread(new AdBlockerToastRunnable(this));
            }
        }
        InterstitialDialog1.interstitialAd = null;
    }
}
