package com.alvotra.photowidgetad.dialog;

import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * Full-screen events for interstitialAd: dismissal finishes the dialog and a show failure moves on
 * to the next ad.
 */
class InterstitialFullScreenCallback extends FullScreenContentCallback {

	final InterstitialShowOnLoadCallback loader;
	
	InterstitialFullScreenCallback(InterstitialShowOnLoadCallback loader) {
		this.loader=loader;
	}

	@Override
	public void onAdDismissedFullScreenContent() {
		// Called when fullscreen content is dismissed.
		if (InterstitialDialog.debugLog) {
			Log.d("Robin", "onAdDismissedFullScreenContent");
		}
		loader.dialog.finish();
		
	}

	@Override
	public void onAdFailedToShowFullScreenContent(AdError adError) {
		// Called when fullscreen content failed to show.
		super.onAdFailedToShowFullScreenContent(adError);
		if (InterstitialDialog.debugLog) {
			Log.d("Robin", "onAdFailedToShowFullScreenContent = " + adError);
		}
		// The static reference is left set on a show failure, and only loadAdSequence is called.
		loader.dialog.loadAdSequence();
		

	}

	@Override
	public void onAdShowedFullScreenContent() {
		// Called when fullscreen content is shown.
		// The shown ad is released.
		InterstitialDialog.interstitialAd = null;
		if (InterstitialDialog.debugLog) {
			Log.d("Robin", "onAdShowedFullScreenContent");
		}
		// The managed dialog with id 20480 is removed once the ad is on screen.
		loader.dialog.dismissDialog(20480);
		
	}

}
