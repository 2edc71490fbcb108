package com.alvotra.photowidgetad.dialog;

import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * Full-screen events for oldInterstitialAd: dismissal finishes the dialog and a show failure moves
 * on to the next ad.
 */
class OldInterstitialFullScreenCallback extends FullScreenContentCallback {

	final OldInterstitialShowOnLoadCallback loader;
	
	OldInterstitialFullScreenCallback(OldInterstitialShowOnLoadCallback loader) {
		this.loader=loader;
	}

	@Override
	public void onAdDismissedFullScreenContent() {
		// Called when fullscreen content is dismissed.
		if (InterstitialDialog.debugLog) {
			Log.d("Robin", "Old onAdDismissedFullScreenContent");
		}
		loader.dialog.finish();
		
	}

	@Override
	public void onAdFailedToShowFullScreenContent(AdError adError) {
		// Called when fullscreen content failed to show.
		super.onAdFailedToShowFullScreenContent(adError);
		if (InterstitialDialog.debugLog) {
			Log.d("Robin", "Old onAdFailedTo show = " + adError);
		}
		// The static reference is left set on a show failure, and only loadAdSequence is called.
		loader.dialog.loadAdSequence();
		

	}

	@Override
	public void onAdShowedFullScreenContent() {
		// Called when fullscreen content is shown.
		// The shown ad is released.
		InterstitialDialog.oldInterstitialAd = null;
		if (InterstitialDialog.debugLog) {
			Log.d("Robin", "Old onAdShowedFullScreenContent");
		}
		// The managed dialog with id 20480 is removed once the ad is on screen.
		loader.dialog.dismissDialog(20480);
		
	}

}
