/*
 * Runnable posted by RecommendFragment. It creates the Facebook banner view and gives the Google
 * view a fallback listener holding the request and the container. It then starts loading both ads,
 * storing the views in RecommendFragment's static fields.
 */
package com.alvotra.photowidgetad.settings;

import android.view.View;
import android.widget.LinearLayout;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.alvotra.photowidgetad.R;

class BannerAdLoader implements Runnable
{
	final RecommendFragment fragment;

	BannerAdLoader(RecommendFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void run()
	{			
		try
		{
			// Runs after onActivityCreated, so the fragment's view exists. If it does not,
			// findViewById throws and the empty catch leaves both ads unloaded.
			View view = fragment.getView();
			
			RecommendFragment.facebookAdView = new AdView(fragment.getActivity(), "YOUR_PLACEMENT_ID", AdSize.RECTANGLE_HEIGHT_250);
			
			LinearLayout bannerAdContainer = view.findViewById(R.id.banner_container);

			final AdRequest request =
					new AdRequest.Builder().build();
			
			RecommendFragment.googleAdView.setAdListener(new BannerAdFallbackListener(this, request, bannerAdContainer));

			RecommendFragment.googleAdView.loadAd(request);
			
			RecommendFragment.facebookAdView.loadAd();
		}
		catch(Exception ex)
		{
		}
	}
}
