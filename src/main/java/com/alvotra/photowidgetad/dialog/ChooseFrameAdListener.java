package com.alvotra.photowidgetad.dialog;

import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

/**
 * Banner listener for the frame chooser: retries the shared bannerAd, then falls back to a
 * com.facebook.ads banner.
 */
class ChooseFrameAdListener extends AdListener {

	final ChooseFrameDialog dialog; 
	final AdRequest request;
	final int width;
	final LinearLayout layout;
	
	ChooseFrameAdListener(ChooseFrameDialog dialog,AdRequest request,int width,LinearLayout layout) {
		this.dialog=dialog;
		this.request=request;
		this.width=width;
		this.layout=layout;
	}

	@Override
	public void onAdFailedToLoad(LoadAdError adError) {
		super.onAdFailedToLoad(adError);
		// bannerRetryCount is static and shared by every dialog instance. Counting from 0, bannerAd
		// is reloaded three times before the fallback.
		if (ChooseFrameDialog.bannerRetryCount < 3) {
			ChooseFrameDialog.bannerAd.loadAd(request);
			ChooseFrameDialog.bannerRetryCount++;
		} else {
			// Load a banner ad.
			if (width < 800) {
				ChooseFrameDialog.audienceBannerAd = new com.facebook.ads.AdView(
						dialog.getApplicationContext(),
						"YOUR_PLACEMENT_ID",
						com.facebook.ads.AdSize.BANNER_HEIGHT_50);
			} else {
				ChooseFrameDialog.audienceBannerAd = new com.facebook.ads.AdView(
						dialog.getApplicationContext(),
						"YOUR_PLACEMENT_ID",
						com.facebook.ads.AdSize.BANNER_HEIGHT_90);
			}
			
			// Add the ad view to your activity layout
			try {
				layout.addView(ChooseFrameDialog.audienceBannerAd);
				// Request an ad
				ChooseFrameDialog.audienceBannerAd.loadAd();
			} catch (Exception e) {
			}
		}	}

	@Override
	public void onAdLoaded() {
		super.onAdLoaded();
		// Resetting the counter gives the next run of failures its full retries again.
		ChooseFrameDialog.bannerRetryCount = 0;
		try {
			layout.addView(ChooseFrameDialog.bannerAd);
		} catch (Exception e) {
		}
	}



}
