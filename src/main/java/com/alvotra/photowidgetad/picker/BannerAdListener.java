/*
 * Handles banner ad load results for the photo selection dialog, using the shared static
 * PhotoPicker.bannerAd. A failed load reuses the same request until the static retry count reaches
 * 2, and after that it builds an Audience Network banner in the same container. A successful load
 * resets the count and attaches the banner.
 */
package com.alvotra.photowidgetad.picker;

import android.widget.LinearLayout;

import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

/**
 * The retry count lives in the static PhotoPicker.bannerRetryCount, so it persists across dialog
 * instances.
 */
class BannerAdListener extends AdListener {
    /**
     * The same request object is resent on each retry.
     */
    final AdRequest request;
    /**
     * Both the primary and the fallback banner are added to this layout.
     */
    final LinearLayout container;
    /**
     * Supplies the activity whose application context the fallback banner is built with.
     */
    final PhotoSelectionDialogFragment dialog;

    BannerAdListener(PhotoSelectionDialogFragment dialog, AdRequest request, LinearLayout container) {
        this.dialog = dialog;
        this.request = request;
        this.container = container;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);
        // Retry twice, then fall back to an Audience Network banner
        if (PhotoPicker.bannerRetryCount < 2) {
            // The load is issued before the count is raised. Traced: the first failure reloads and
            // the count becomes 1, the second reloads and the count becomes 2, and the third
            // failure builds the fallback.
            PhotoPicker.bannerAd.loadAd(this.request);
            PhotoPicker.bannerRetryCount++;
        } else {
            // The fallback is kept in a static field, like the primary banner.
            PhotoPicker.audienceBannerAd = new AdView(
                    this.dialog.getActivity().getApplicationContext(),
                    "YOUR_PLACEMENT_ID",
                    com.facebook.ads.AdSize.BANNER_HEIGHT_50
            );
            // Exceptions from attaching or loading the fallback are swallowed, so the dialog stays
            // usable without an ad.
            try {
                this.container.addView(PhotoPicker.audienceBannerAd);
                PhotoPicker.audienceBannerAd.loadAd();
            } catch (Exception ignored) {}
        }
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        // Resetting here lets the next run of failures start again from zero retries.
        PhotoPicker.bannerRetryCount = 0;
        try {
            // addView throws if the banner already has a parent; that exception is swallowed here.
            this.container.addView(PhotoPicker.bannerAd);
        } catch (Exception ignored) {}
    }
}
