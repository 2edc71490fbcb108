/*
 * Listener for the Audience Network interstitial of InterstitialDialog. A finished load shows the
 * ad held in the static facebookInterstitialAd. Once the ad is displayed, the managed dialog 20480
 * is removed. Both the user closing the ad and an error finish the activity, so every outcome that
 * calls back ends the dialog. Clicks and impressions only write log lines.
 */
package com.alvotra.photowidgetad.dialog;

import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

/**
 * Event listener for the com.facebook.ads interstitial. It shows the ad as soon as it loads and
 * closes the dialog when it is dismissed.
 */
class InterstitialShowOnLoadListener implements InterstitialAdListener {

	final InterstitialDialog dialog;
	
	InterstitialShowOnLoadListener(InterstitialDialog dialog) {
		this.dialog=dialog;
	}

	/**
	 * Activity.dismissDialog throws if dialog 20480 was never opened with showDialog, so the
	 * activity must have shown it before the ad loads.
	 */
	@Override
	public void onInterstitialDisplayed(Ad ad) {
            // Logging in these callbacks happens only when InterstitialDialog.debugLog is set.
            if (InterstitialDialog.debugLog) {
                Log.e("Robin", "Interstitial ad displayed.");
            }
            // The managed dialog with id 20480 is removed once the ad covers the screen.
            dialog.dismissDialog(20480);
        
	}

	/**
	 * Closing the ad is the normal end: the activity finishes and control returns to whatever
	 * started it.
	 */
	@Override
	public void onInterstitialDismissed(Ad ad) {
            if (InterstitialDialog.debugLog) {
                    Log.e("Robin", "Interstitial ad dismissed.");
                }
            		dialog.finish();
    	
	}

	@Override
	public void onError(Ad ad, AdError adError) {
            // The Audience Network ad is the last in the sequence: when it fails too, the dialog
            // closes.
            if (InterstitialDialog.debugLog) {
                Log.e("Robin", "Interstitial ad failed to load: " + adError.getErrorMessage());
            }
            dialog.finish();
	
	}

	/**
	 * facebookInterstitialAd must still hold the loading ad when this fires; if the field is null
	 * here, show throws.
	 */
	@Override
	public void onAdLoaded(Ad ad) {
        // Interstitial ad is loaded and ready to be displayed
        if (InterstitialDialog.debugLog) {
            Log.d("Robin", "Interstitial ad is loaded and ready to be displayed!");
        }
            // The ad is shown straight after loading, through the static field rather than the ad
            // argument.
            InterstitialDialog.facebookInterstitialAd.show();


		
	}

	/**
	 * Clicks and impressions change no state; they are only reported when debugLog is on.
	 */
	@Override
	public void onAdClicked(Ad ad) {
		
        // Interstitial ad clicked callback
        if (InterstitialDialog.debugLog) {
            Log.d("Robin", "Interstitial ad clicked!");
        }	
	}

	@Override
	public void onLoggingImpression(Ad ad) {
        // Interstitial ad impression logged callback
        if (InterstitialDialog.debugLog) {
            Log.d("Robin", "Interstitial ad impression logged!");
        }
	}
}
