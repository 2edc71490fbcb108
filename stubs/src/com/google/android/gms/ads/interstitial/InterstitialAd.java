// Stand-in for the Google Mobile Ads SDK's InterstitialAd: no ad is fetched or drawn. load tells the
// callback's onAdLoaded(ad) on the main looper; show tells the set FullScreenContentCallback, on the
// main looper, that the ad was shown and then that the user closed it. A test may set failNextLoads:
// that many of the next loads end in onAdFailedToLoad (no fill).
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public class InterstitialAd {
    /**
     * Only this stub has it: each load that finds it above zero lowers it by one and fails.
     */
    public static int failNextLoads;
    private FullScreenContentCallback callback;

    /**
     * Any thread may call this, while the SDK's load throws IllegalStateException off the main
     * thread.
     */
    public static void load(Context context, String adUnitId, AdRequest request,
            final InterstitialAdLoadCallback loadCallback) {
        final boolean fail = failNextLoads > 0;
        if (fail) {
            failNextLoads--;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (fail) {
                    loadCallback.onAdFailedToLoad(new LoadAdError("No fill"));
                } else {
                    loadCallback.onAdLoaded(new InterstitialAd());
                }
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onAdShowedFullScreenContent();
                    callback.onAdDismissedFullScreenContent();
                }
            }
        });
    }
}
