/*
 * Shows a slightly see-through placeholder dialog and loads interstitial ads over it, moving
 * across ad sources as loads are retried. onCreate starts the ad SDKs and makes a first load from
 * the main AdMob unit, giving the load callback this activity. Each call to loadAdSequence makes
 * one load: from the main unit while adLoadAttempts is below adRetryLimit, then from the second
 * unit the same number of times, then from Audience Network. The ads and counters are static,
 * shared by every instance, and reset in each onResume. Finishing the screen ends the whole
 * process.
 */
package com.alvotra.photowidgetad.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.alvotra.photowidgetad.R;

public class InterstitialDialog
        extends AppCompatActivity
        implements DialogInterface.OnClickListener, DialogInterface.OnKeyListener
{
    /**
     * Static, so these are shared by every instance of this screen and last until the process
     * ends.
     */
    public static InterstitialAd interstitialAd;
    public static InterstitialAd oldInterstitialAd;
    public static com.facebook.ads.InterstitialAd facebookInterstitialAd;
    /**
     * Number of loads per AdMob unit that loadAdSequence makes before moving to the next source.
     */
    public static int adRetryLimit = 3;
    public static int adLoadAttempts = 0;
    public static int oldAdLoadAttempts = 0;
    public static boolean adLoadLimitReached = false;
    /**
     * A constant false, so every debug Log call in this class is skipped.
     */
    static final boolean debugLog = false;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        try
        {
            // Start initializing the ad SDK
            MobileAds.initialize(this, new InterstitialInitListener(this));

            // Sets ad audio to 10% of full volume, on the library's 0 to 1 scale.
            MobileAds.setAppVolume(0.1f);

            AudienceNetworkAds.initialize(getApplicationContext());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // onCreateDialog does not check the id. The dialog is shown only on first creation,
        // because the framework restores managed dialogs.
        if (savedInstanceState == null) {
            showDialog(20480);
        }
        // This first load does not count toward adLoadAttempts.
        loadInterstitial();
    }
    public void loadAdSequence()
    {
        // With adRetryLimit 3, calls 1 to 3 load the main unit. Call 4 finds 3 attempts, sets the
        // flag and, in the same call, loads the second unit. Calls 5 and 6 load the second unit
        // again. Call 7 and every later call load from Audience Network.
        if (!adLoadLimitReached)
        {
            // retry with the main AdMob unit until the limit is reached
            if (adLoadAttempts < adRetryLimit)
            {
                loadInterstitial();
                adLoadAttempts++;
            }
            else // set to true once the limit is reached
            {
                adLoadLimitReached = true;
            }
        }
        if (adLoadLimitReached)
        {
            // then retry with the second AdMob unit until the limit is reached
            if (oldAdLoadAttempts < adRetryLimit)
            {
                loadOldInterstitial();
                oldAdLoadAttempts++;
            }
            else //use fb finally
            {
                // Each call that reaches this branch creates a new Audience Network ad and
                // replaces the static reference.
                facebookInterstitialAd = new com.facebook.ads.InterstitialAd(getApplicationContext(), "YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID");
                com.facebook.ads.InterstitialAd.InterstitialAdLoadConfig interstitialAdLoadConfig = facebookInterstitialAd.buildLoadAdConfig()
                            .withAdListener(new InterstitialShowOnLoadListener(this)).build();
                facebookInterstitialAd.loadAd(interstitialAdLoadConfig);
            }
        }
    }
    public void loadOldInterstitial()
    {
        InterstitialAd.load(this,"YOUR_ADMOB_OLD_INTERSTITIAL_AD_UNIT_ID",
                new AdRequest.Builder().build(), new OldInterstitialShowOnLoadCallback(this));
    }
    public void showOldInterstitial()
    {
        // Does nothing until a load has stored an ad in oldInterstitialAd.
        if (oldInterstitialAd != null)
        {
            if(debugLog) Log.d("Marlo", "mOldInterstitial show");
            oldInterstitialAd.show(this);
        }
    }
    public void showInterstitial()
    {
        // Does nothing until a load has stored an ad in interstitialAd.
        if (interstitialAd != null)
        {
            if(debugLog) Log.d("Marlo", "interstitial show");
            interstitialAd.show(this);
        }
    }
    public void loadInterstitial()
    {
        InterstitialAd.load(this,"YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID",
                new AdRequest.Builder().build(), new InterstitialShowOnLoadCallback(this));
    }
    @Override
    protected void onPause()
    {
        super.onPause();
    }
    @Override
    protected void onStop()
    {
        super.onStop();
        if(debugLog) Log.d("Marlo", "onStop");
        // When the screen closes, the Audience Network ad is destroyed and the process ends. An ad's
        // own screen over this one, or the user leaving, only stops it.
        if(facebookInterstitialAd != null && isFinishing())
        {
            facebookInterstitialAd.destroy();
        }
        if(isFinishing()) System.exit(0);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Resetting on each resume, including when an ad's own screen closes, makes the next
        // loadAdSequence start again from the main unit.
        adLoadAttempts = 0;
        oldAdLoadAttempts = 0;
        adLoadLimitReached = false;
    }

    //=============================================================================================

    @Override
    public Dialog onCreateDialog(int dialogId)
    {
        // The dialog id is ignored. The content is the interstitial_dialog layout, with no buttons
        // or list.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogStyle);

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.interstitial_dialog, null);
        builder.setView(layout);
        AlertDialog alertDialog = builder.create();
        getWindow().setWindowAnimations(R.style.DialogAnimation);
        alertDialog.setCanceledOnTouchOutside(false);

        WindowManager.LayoutParams wmlp = alertDialog.getWindow().getAttributes();
        // A window alpha of 0.95 lets the activity behind show through slightly.
        wmlp.alpha = 0.95f;
        alertDialog.getWindow().setAttributes(wmlp);

        return alertDialog;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();


    }

    /**
     * Not registered with the builder here, and it does nothing.
     */
    public void onClick(DialogInterface dialog, int which)
    {

    }
    //=============================================================================================

    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
    {
        // Returning false leaves every key, Back included, to the dialog's default handling.
        return false;
    }
}
