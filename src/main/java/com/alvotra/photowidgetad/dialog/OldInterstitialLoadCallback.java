/*
 * Load result handler for the second interstitial slot, InterstitialDialog1.oldInterstitialAd. A
 * loaded ad is stored with an OldFullScreenCallback attached, adPending is set, and the confirm
 * button and loading indicator are updated as in InterstitialLoadCallback. A failure calls
 * loadAdsWithFallback and clears the slot, with no ad-blocker toast.
 */
package com.alvotra.photowidgetad.dialog;

import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.alvotra.photowidgetad.R;

class OldInterstitialLoadCallback extends InterstitialAdLoadCallback {
    final InterstitialDialog1 dialog;
    OldInterstitialLoadCallback(InterstitialDialog1 dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        onInterstitialLoaded(interstitialAd);
    }

    public void onInterstitialLoaded(InterstitialAd interstitialAd){
        if (InterstitialDialog1.debugLogging) {
            Log.d("AdDebug", "Old onAdLoaded");
        }
        InterstitialDialog1.oldInterstitialAd = interstitialAd;
        InterstitialDialog1.oldInterstitialAd.setFullScreenContentCallback(
                new OldFullScreenCallback(this));
        // adPending is shared with the main slot, so a load in either slot enables
        // InterstitialClickListener.
        InterstitialDialog1.adPending = true;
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
            Log.d("AdDebug", "Old onAdFailedToLoad : " + loadAdError.getMessage());
        }
        dialog.loadAdsWithFallback();
        // The slot is cleared only after loadAdsWithFallback returns.
        InterstitialDialog1.oldInterstitialAd = null;
    }
}
