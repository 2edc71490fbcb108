/*
 * Handles load results for NumberPickerDialog's static banner. Success resets the retry count and
 * adds the banner to the layout, and the first failure reloads with the same request. A further
 * failure adds and loads a 50-high com.facebook.ads banner instead.
 */
package com.alvotra.photowidgetad.dialog;

import android.widget.LinearLayout;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

class NumberPickerAdListener extends AdListener {
    final NumberPickerDialog dialog;
    final AdRequest request;
    final LinearLayout layout;
    NumberPickerAdListener(NumberPickerDialog dialog, AdRequest request, LinearLayout layout) {
        this.dialog = dialog;
        this.request = request;
        this.layout = layout;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        // Code to be executed when an ad request fails.
        super.onAdFailedToLoad(loadAdError);
        // Below 1 allows exactly one retry.
        if (NumberPickerDialog.bannerRetryCount < 1) {
            // The count is bumped after the reload, so the next failure goes to the fallback
            // branch.
            NumberPickerDialog.bannerAd.loadAd(request);
            NumberPickerDialog.bannerRetryCount++;
        } else {
            // fall back to an Audience Network banner
            NumberPickerDialog.fbBannerAd = new AdView(dialog.getApplicationContext(), "YOUR_AUDIENCE_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
            // Any exception from adding or loading the fallback view is swallowed so the dialog
            // keeps running.
            try {
                layout.addView(NumberPickerDialog.fbBannerAd);
                NumberPickerDialog.fbBannerAd.loadAd();
            } catch (Exception ex) {
                // ignore
            }
        }
    }

    @Override
    public void onAdLoaded() {
        // Code to be executed when an ad finishes loading.
        super.onAdLoaded();
        // Resetting the count on success gives a later failure its one retry again.
        NumberPickerDialog.bannerRetryCount = 0;
        try {
            layout.addView(NumberPickerDialog.bannerAd);
        } catch (Exception ex) {
            // ignore
        }
    }
}
