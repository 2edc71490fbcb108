package com.alvotra.photowidgetad.dialog;

import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

/**
 * Banner listener for the effect chooser: retries the shared bannerAd, then falls back to a
 * com.facebook.ads banner.
 */
class ChooseEffectAdListener extends AdListener {

	final ChooseEffectDialog dialog; 
	final AdRequest request;
	final int width;
	final LinearLayout layout;
	
	ChooseEffectAdListener(ChooseEffectDialog dialog,AdRequest request,int width,LinearLayout layout) {
		this.dialog=dialog;
		this.request=request;
		this.width=width;
		this.layout=layout;
	}

	@Override
	public void onAdFailedToLoad(LoadAdError adError) {
		super.onAdFailedToLoad(adError);
		// bannerRetryCount is static and shared by every dialog instance. Counting from 0, bannerAd is
		// reloaded twice before the fallback banner is used.
		if (ChooseEffectDialog.bannerRetryCount < 2) {
			ChooseEffectDialog.bannerAd.loadAd(request);
			ChooseEffectDialog.bannerRetryCount++;
		} else {
			// Load a banner ad.
			if (width < 800) {
				ChooseEffectDialog.audienceBannerAd = new com.facebook.ads.AdView(
						dialog.getApplicationContext(),
						"YOUR_PLACEMENT_ID",
						com.facebook.ads.AdSize.BANNER_HEIGHT_50);
			} else {
				ChooseEffectDialog.audienceBannerAd = new com.facebook.ads.AdView(
						dialog.getApplicationContext(),
						"YOUR_PLACEMENT_ID",
						com.facebook.ads.AdSize.BANNER_HEIGHT_90);
			}
			
			// Add the ad view to your activity layout
			try {
				layout.addView(ChooseEffectDialog.audienceBannerAd);
				// Request an ad
				ChooseEffectDialog.audienceBannerAd.loadAd();
			} catch (Exception e) {
			}
		}	}

	@Override
	public void onAdLoaded() {
		super.onAdLoaded();
		// Resetting the counter gives the next run of failures its full retries again.
		ChooseEffectDialog.bannerRetryCount = 0;
		try {
			layout.addView(ChooseEffectDialog.bannerAd);
		} catch (Exception e) {
		}
	}



}
