/*
 * Handles load results for the battery dialog's banner. On success the banner is added to the
 * layout. On failure the same request is retried while the static count is below three, and after
 * that a com.facebook.ads banner is built, added and loaded instead. The retry count and both
 * banners live in static fields of BatteryOptimizeDialog.
 */
package com.alvotra.photowidgetad.dialog;

import android.widget.LinearLayout;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

class BatteryAdListener extends AdListener {
    final BatteryOptimizeDialog dialog;
    final LinearLayout layout;
    final AdRequest request;
    final int width;
    BatteryAdListener(BatteryOptimizeDialog dialog, AdRequest request, int width, LinearLayout layout) {
        this.dialog = dialog;
        this.request = request;
        this.width = width;
        this.layout = layout;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);
        // Values 0, 1 and 2 retry, so three attempts follow the
        // first failure.
        if (BatteryOptimizeDialog.bannerRetryCount < 3) {
            BatteryOptimizeDialog.bannerAd.loadAd(request);
            BatteryOptimizeDialog.bannerRetryCount++;
        } else {
            // fall back to an Audience Network banner sized by screen width
            if (width < 800) {
                // Width picks the fallback height: a width below 800, such as 720, gives
                // BANNER_HEIGHT_50, and 800 or more gives BANNER_HEIGHT_90.
                BatteryOptimizeDialog.audienceBannerAd = new AdView(dialog.getApplicationContext(), "YOUR_AUDIENCE_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
            } else {
                BatteryOptimizeDialog.audienceBannerAd = new AdView(dialog.getApplicationContext(), "YOUR_AUDIENCE_PLACEMENT_ID", AdSize.BANNER_HEIGHT_90);
            }
            // An exception from addView or the fallback load is swallowed, for example when the
            // view already has a parent, so the dialog stays open.
            try {
                layout.addView(BatteryOptimizeDialog.audienceBannerAd);
                BatteryOptimizeDialog.audienceBannerAd.loadAd();
            } catch (Exception ex) {
                /* ignore */
            }
        }
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        try {
            layout.addView(BatteryOptimizeDialog.bannerAd);
        } catch (Exception ex) {
            /* ignore */
        }
    }
}
