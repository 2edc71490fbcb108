/*
 * Google banner listener for AlbumSelectFragment, working on static AlbumPicker fields. When a
 * load fails, it reloads the same request on googleAdView until two retries are used up. After
 * that, each failure creates an Audience Network banner, adds it to the container and loads it. A
 * successful Google load resets the retry count and adds googleAdView to the container.
 */
package com.alvotra.photowidgetad.picker;

import android.widget.LinearLayout;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

/**
 * Shares the static bannerRetryCount counter across instances, so retries count per process, not
 * per dialog.
 */
class AlbumBannerAdListener extends com.google.android.gms.ads.AdListener {

    final com.google.android.gms.ads.AdRequest request;
    final LinearLayout container;
    final AlbumSelectFragment fragment;

    /**
     * Each retry reloads exactly this request on the static googleAdView.
     */
    AlbumBannerAdListener(AlbumSelectFragment fragment, com.google.android.gms.ads.AdRequest request, LinearLayout container) {
        this.fragment = fragment;
        this.request = request;
        this.container = container;
    }

    @Override
    public void onAdFailedToLoad(com.google.android.gms.ads.LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);

        // Retry the AdMob banner twice, then fall back to an Audience Network banner
        if (AlbumPicker.bannerRetryCount < 2) {

            // Example from count 0: failure one retries and sets the count to 1, failure two
            // retries and sets it to 2, and failure three finds 2 and takes the fallback with the
            // count left at 2.
            AlbumPicker.googleAdView.loadAd(request);
            // The counter goes up after each retry, so the third failure in a row reaches the
            // fallback branch.
            ++AlbumPicker.bannerRetryCount;

        } else {

            // Each failure past the limit builds and attaches another fallback banner.
            AlbumPicker.facebookAdView = new AdView(fragment.getActivity().getApplicationContext(), "YOUR_FACEBOOK_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);

            // addView and loadAd share one try, so if adding the banner throws, its load is
            // skipped too.
            try {

                container.addView(AlbumPicker.facebookAdView);
                AlbumPicker.facebookAdView.loadAd();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();

        // A successful load resets the counter, so later failures get their retries again.
        AlbumPicker.bannerRetryCount = 0;

        try {
            // Errors are swallowed, for example Android's IllegalStateException when the view
            // already has a parent.
            container.addView(AlbumPicker.googleAdView);
        } catch (Exception e) { }
    }
}
