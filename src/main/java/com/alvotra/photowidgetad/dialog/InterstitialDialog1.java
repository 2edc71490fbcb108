/*
 * Shows a slightly translucent dialog that cannot be cancelled, with a confirm button and a
 * loading indicator, while it starts the Google and Audience Network ad SDKs and begins loading an
 * AdMob interstitial. Loaded ads, retry counters and flags are static, so they are shared with the
 * load callbacks and listeners built here and outlive any one activity instance.
 * loadAdsWithFallback walks a retry chain from the main AdMob unit to the fallback unit and then
 * to Audience Network, and onResume resets the AdMob counters so each resume starts the chain
 * over. showInterstitial shows the first ad that is ready in that same order, or dismisses the
 * dialog when none is.
 */
package com.alvotra.photowidgetad.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.alvotra.photowidgetad.R;
import com.wang.avi.AVLoadingIndicatorView;

public class InterstitialDialog1 extends AppCompatActivity {
    TextView confirmButton;
    /**
     * Read by showInterstitial: a non-null main ad is shown ahead of both other sources.
     */
    public static InterstitialAd interstitialAd, oldInterstitialAd;
    public static com.facebook.ads.InterstitialAd fbInterstitialAd;

    /**
     * Attempt limit for each AdMob unit. With 3, loadAdsWithFallback requests the main unit on its
     * first three calls and moves to the fallback unit on the fourth.
     */
    public static int maxLoadAttempts=3;
    public static int googleLoadAttempts, oldLoadAttempts;
    public static boolean googleLoadDone, oldLoadDone;
    AVLoadingIndicatorView loadingIndicator;
    boolean initialized = true;
    static final boolean debugLogging = false;
    static Activity currentActivity;
    /** An ad is loaded and waits for the confirm tap. */
    static boolean adPending;
    private static AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentActivity = this;
        // Cleared on each creation so that a value left by an earlier instance does not carry
        // over.
        adPending = false;
        // Initialization errors are only printed. Loading still runs, because the init listener
        // does not gate it.
        try {
            MobileAds.initialize(this, new InterstitialAdInitListener(this));
            MobileAds.setAppVolume(0.1f);
            AudienceNetworkAds.initialize(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only on a fresh start; after recreation, the managed dialog is restored from the saved
        // state.
        if(savedInstanceState == null) {
            showDialog(20481);
        }
        // This first request is not counted in googleLoadAttempts.
        loadGoogleInterstitial();
    }

    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static boolean stopped;

    // Retries the main AdMob unit, then the fallback unit, then Audience Network.
    public void loadAdsWithFallback() {
	    if(!googleLoadDone) {
            if(googleLoadAttempts < maxLoadAttempts) {
                loadGoogleInterstitial();
                googleLoadAttempts++;
            } else {
                googleLoadDone = true;
            }
        }
        // Checked again after the block above, so the call that marks the main unit done also
        // makes the first fallback request.
        if(googleLoadDone) {
            if(oldLoadAttempts < maxLoadAttempts) {
                loadOldInterstitial();
                oldLoadAttempts++;
            } else {
                // Each call past both limits replaces fbInterstitialAd with a freshly built ad.
                fbInterstitialAd = new com.facebook.ads.InterstitialAd(getApplicationContext(), "YOUR_FB_INTERSTITIAL_PLACEMENT_ID");
                fbInterstitialAd.loadAd(fbInterstitialAd.buildLoadAdConfig()
                        .withAdListener(new InterstitialAdEventListener(this))
                        .build());
            }
        }
    }

    /**
     * Returns at once; the outcome is delivered to OldInterstitialLoadCallback.
     */
    public void loadOldInterstitial() {
        InterstitialAd.load(this, "YOUR_ADMOB_FALLBACK_INTERSTITIAL_UNIT_ID", new AdRequest.Builder().build(), new OldInterstitialLoadCallback(this));
    }

    /**
     * Takes the first source in priority order. The AdMob fields are shown whenever they are
     * non-null, while the Audience Network ad must also report isAdLoaded.
     */
    public void showInterstitial() {
        if (interstitialAd != null) {
            if (debugLogging) Log.d("Morgan", "interstitial show");
            interstitialAd.show(InterstitialDialog1.this);
        } else if (oldInterstitialAd != null) {
            if(debugLogging) Log.d("Morgan","oldInterstitialAd show");
            oldInterstitialAd.show(InterstitialDialog1.this);
        }else if (fbInterstitialAd != null && fbInterstitialAd.isAdLoaded()) {
            if(debugLogging) Log.d("Morgan","mFBInterstitial show");
            fbInterstitialAd.show();
        } else {
            if (debugLogging) Log.d("Morgan", "dismissDialog");
            // With no ad ready, only the dialog closes; the activity itself is not finished here.
            dismissDialog(20481);
        }
    }

    public void loadGoogleInterstitial() {
        InterstitialAd.load(this, "YOUR_ADMOB_INTERSTITIAL_UNIT_ID", new AdRequest.Builder().build(), new InterstitialLoadCallback(this));
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(debugLogging) Log.d("Morgan","InterstitialDialog1 onStop");
        stopped = true;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Each resume restarts both AdMob counts at zero and reopens the main unit; oldLoadDone is
        // left unchanged.
        googleLoadAttempts = 0;
        oldLoadAttempts = 0;
        googleLoadDone = false;
    }

    /**
     * Builds the same dialog for any id. The window animation and the transparent decor are
     * applied to the activity's own window, not to the dialog's.
     */
    @Override
    public Dialog onCreateDialog(int id) {
        stopped = false;
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogStyle);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.interstitial_dialog_1, null);
        confirmButton = view.findViewById(R.id.ad_confirm);
        confirmButton.setOnClickListener(new InterstitialClickListener(this));
        loadingIndicator = view.findViewById(R.id.avi);
        builder.setView(view);
        dialog = builder.create();
        getWindow().setWindowAnimations(R.style.DialogAnimation);
        // Neither an outside tap nor Back closes it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        WindowManager.LayoutParams attr = dialog.getWindow().getAttributes();
        attr.alpha = 0.95f;
        dialog.getWindow().setAttributes(attr);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
        return dialog;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(debugLogging) Log.d("Morgan","InterstitialDialog1 onDestroy");
        // Only the Audience Network ad is destroyed; the static AdMob fields keep their ads.
        if(fbInterstitialAd != null) {
            fbInterstitialAd.destroy();
        }
    }
}
