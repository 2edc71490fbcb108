/*
 * Listens to a com.facebook.ads interstitial for InterstitialDialog1. A load sets the shared
 * adPending flag and shows the ad at once if the static stopped flag is already set. A dismissal
 * finishes currentActivity, and a load error finishes it only when stopped is set. The other
 * events only log when debugLogging is on.
 */
package com.alvotra.photowidgetad.dialog;

import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

class InterstitialAdEventListener implements InterstitialAdListener {
    final InterstitialDialog1 dialog;
    InterstitialAdEventListener(InterstitialDialog1 dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
        if (InterstitialDialog1.debugLogging) {
            Log.e("AdDebug", "Interstitial ad displayed.");
        }
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        if (InterstitialDialog1.debugLogging) {
            Log.e("AdDebug", "Interstitial ad dismissed.");
        }
        InterstitialDialog1.currentActivity.finish();
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        if (InterstitialDialog1.debugLogging) {
            Log.e("AdDebug", "Interstitial ad failed to load: " + adError.getErrorMessage());
        }
        // InterstitialClickListener sets stopped on a click, so when a load fails after that click
        // the activity ends instead of waiting.
        if (InterstitialDialog1.stopped) {
            InterstitialDialog1.currentActivity.finish();
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        if (InterstitialDialog1.debugLogging) {
            Log.d("AdDebug", "Interstitial ad is loaded and ready to be displayed!");
        }
        InterstitialDialog1.adPending = true;
        // Without stopped the ad stays loaded, and adPending lets a later click show it.
        if (InterstitialDialog1.stopped) {
            InterstitialDialog1.fbInterstitialAd.show();
        }
    }

    @Override
    public void onAdClicked(Ad ad) {
        if (InterstitialDialog1.debugLogging) {
            Log.d("AdDebug", "Interstitial ad clicked!");
        }
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        if (InterstitialDialog1.debugLogging) {
            Log.d("AdDebug", "Interstitial ad impression logged!");
        }
    }
}
