/*
 * Watches the banner load for RecommendFragment. The first failure requests the same ad again, and
 * a second failure in a row puts the other ad view into the layout and loads it. A success resets
 * the count and adds the banner view to the layout.
 */
package com.alvotra.photowidgetad.settings;

import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

class BannerAdFallbackListener extends AdListener // Google 광고 리스너 
{
	final BannerAdLoader loader;
	/**
	 * Kept so that the retry sends the identical request.
	 */
	final AdRequest request;
	final LinearLayout layout;

	BannerAdFallbackListener(BannerAdLoader loader, AdRequest request, LinearLayout layout)
	{
		this.loader = loader;
		this.request = request;
		this.layout = layout;
	}

	@Override
	public void onAdFailedToLoad(LoadAdError error)
	{
		super.onAdFailedToLoad(error);
		
		// retryCount is static and is reset only by a successful load. The second failure in a row
		// switches to Facebook.
		if(RecommendFragment.retryCount < 1) // 1번 재요청
		{
			// 구글 배너 재요청
    		RecommendFragment.googleAdView.loadAd(request);
    		RecommendFragment.retryCount++;
		}
		else
		{
			try
			{
				// addView throws if the ad view already has a parent. That exception is dropped.
				layout.addView(RecommendFragment.facebookAdView); // facebook으로 링크 변경
				
				RecommendFragment.facebookAdView.loadAd();
			}
			catch(Exception ex)
			{
			}
		}
	}

	@Override
	public void onAdOpened()
	{
		super.onAdOpened();
	}

	@Override
	public void onAdLoaded()
	{
		super.onAdLoaded();
		
		// A successful load resets the retry allowance for the next load.
		RecommendFragment.retryCount = 0;
		try
		{
			// If the view is already in the layout, addView throws and the catch ignores it.
			layout.addView(RecommendFragment.googleAdView);
		}
		catch(Exception ex)
		{
		}
		
	}
}
