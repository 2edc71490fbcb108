/*
 * Handles the outcome of one Google Mobile Ads interstitial load for the second slot,
 * InterstitialDialog.oldInterstitialAd. On success it stores the ad in that static field, attaches
 * an OldInterstitialFullScreenCallback built from this object and asks the dialog to show it with
 * showOldInterstitial. On failure it calls loadAdSequence and then empties the slot.
 */
package com.alvotra.photowidgetad.dialog;

import android.util.Log;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Load callback for the InterstitialDialog.oldInterstitialAd slot. A loaded ad is shown at once,
 * and a failure moves on through loadAdSequence.
 */
class OldInterstitialShowOnLoadCallback extends InterstitialAdLoadCallback {

	final InterstitialDialog dialog;
	
	OldInterstitialShowOnLoadCallback(InterstitialDialog dialog) {
		this.dialog=dialog;
	}

	@Override
	public void onAdLoaded(InterstitialAd interstitialAd) {
		handleLoadedAd(interstitialAd);
	}

	/**
	 * The callback is attached through the static field, not the ad argument, so the store on the
	 * next line must come first.
	 */
	public void handleLoadedAd(InterstitialAd ad) {
		if (InterstitialDialog.debugLog) {
			Log.d("Robin", "Old onAdLoaded");
		}
		// A static slot, separate from interstitialAd, and shared by every InterstitialDialog
		// instance.
		InterstitialDialog.oldInterstitialAd = ad;
		// The content callback is attached before showOldInterstitial, so show, fail and dismiss
		// events reach it.
		InterstitialDialog.oldInterstitialAd.setFullScreenContentCallback(new OldInterstitialFullScreenCallback(this));
		dialog.showOldInterstitial();
	}

	@Override
	public void onAdFailedToLoad(LoadAdError loadAdError) {
		// The previous interstitial failed to load. Need to Load ads into Interstitial Ads
		if (InterstitialDialog.debugLog) {
			Log.d("Robin", "Old onAdFailedToLoad : " + loadAdError.getMessage());
		}
		// Control goes back to the dialog's sequence, which decides what to try after this load
		// fails.
		dialog.loadAdSequence();

		// The static is cleared only after loadAdSequence returns.
		InterstitialDialog.oldInterstitialAd = null;
	}

}
