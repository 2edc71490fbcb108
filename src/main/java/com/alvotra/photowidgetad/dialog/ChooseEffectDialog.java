/*
 * Runs as an activity that shows a managed AlertDialog of radio buttons for choosing one widget's
 * transition effect, with a banner ad above them. onCreate starts both ad SDKs, reads the widget
 * id and fetches the shared PhotoDataManager. On first creation, showDialog leads the framework to
 * onCreateDialog, which builds the banner, pre-checks the effect stored for the widget and
 * attaches EffectRadioListener. Cancel finishes with RESULT_CANCELED, and onDestroy cancels
 * pending work on the manager and destroys the static ad views.
 */
package com.alvotra.photowidgetad.dialog;

import android.app.ActivityManager;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.alvotra.photowidgetad.R;
import com.alvotra.photowidgetad.settings.PhotoFragmentActivity;
import com.alvotra.photowidgetad.settings.AppUtils;
import com.alvotra.photowidgetad.settings.SystemServiceHolder;
import com.alvotra.photowidgetad.widgets.PhotoDataManager;

import java.util.ArrayList;
import java.util.List;

public class ChooseEffectDialog extends AppCompatActivity implements OnClickListener {

    /**
     * Read with getIntExtra, so a missing extra leaves INVALID_APPWIDGET_ID.
     */
    private int appWidgetId;
    private SystemServiceHolder serviceHolder;

    private PhotoDataManager widgetSettings = null;

    FirebaseAnalytics analytics;

    static AdView bannerAd;
    static com.facebook.ads.AdView audienceBannerAd;

    /**
     * Static, so one counter is shared by every instance of this activity.
     */
    static int bannerRetryCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            MobileAds.initialize(ChooseEffectDialog.this, new ChooseEffectInitListener(ChooseEffectDialog.this));
            AudienceNetworkAds.initialize(getApplicationContext());
        } catch (Exception e) {
        }

        analytics = FirebaseAnalytics.getInstance(this);

        Intent intent = getIntent();
        appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);

        PackageManager packageManager = getPackageManager();
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        serviceHolder = new SystemServiceHolder(packageManager, activityManager);

        widgetSettings = PhotoDataManager.getInstance(getApplicationContext());

        // A null state means first creation; on recreation the activity restores the managed
        // dialog from the saved state instead.
        if (savedInstanceState == null) {
            showDialog(16384);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        serviceHolder = null;
        // Guarded because widgetSettings starts as null; cancelPending runs on each destroy once
        // the manager was fetched.
        if (widgetSettings != null) {
            widgetSettings.cancelPending();
        }

        // Call the AdView's destroy() method.
        if (bannerAd != null) {
            bannerAd.destroy();
        }

        if (audienceBannerAd != null) {
            audienceBannerAd.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public Dialog onCreateDialog(int id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyAppCompatDialogTheme);
        builder.setTitle(R.string.effect);
        builder.setNegativeButton(R.string.cancel, this);

        // A list position equals the stored effect code: code i selects the radio id at index i,
        // e.g. a stored 2 checks slide_rb.
        List<Pair<Integer, Integer>> radioList = new ArrayList<Pair<Integer, Integer>>();
        radioList.add(new Pair<Integer, Integer>(R.id.no_effect_rb, 0));
        radioList.add(new Pair<Integer, Integer>(R.id.fade_rb, 1));
        radioList.add(new Pair<Integer, Integer>(R.id.slide_rb, 2));
        radioList.add(new Pair<Integer, Integer>(R.id.scale_rb, 3));
        radioList.add(new Pair<Integer, Integer>(R.id.rotate_rb, 4));
        radioList.add(new Pair<Integer, Integer>(R.id.page_turing_rb, 5));
        radioList.add(new Pair<Integer, Integer>(R.id.page_down_rb, 6));

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_choose_effect_layout, null);

        try {
            LinearLayout bannerLayout = layout.findViewById(R.id.banner_container);
            LinearLayout.LayoutParams bannerParams = (LinearLayout.LayoutParams) bannerLayout.getLayoutParams();

            bannerAd = new AdView(this);
            int width = PhotoFragmentActivity.getScreenDpWidth(getApplicationContext());

            // Uses the same dp buckets as the other dialogs (320, 500, 730 dp), but every branch
            // here uses SMART_BANNER.
            if (width < 600) {
                bannerParams.width = (int) AppUtils.getDensityScale(getApplicationContext(), 320);
                bannerLayout.setLayoutParams(bannerParams);
                bannerAd.setAdSize(AdSize.SMART_BANNER);
            } else if (width >= 600 && width < 800) {
                bannerParams.width = (int) AppUtils.getDensityScale(getApplicationContext(), 500);
                bannerLayout.setLayoutParams(bannerParams);
                bannerAd.setAdSize(AdSize.SMART_BANNER);
            } else if (width >= 800) {
                bannerParams.width = (int) AppUtils.getDensityScale(getApplicationContext(), 730);
                bannerLayout.setLayoutParams(bannerParams);
                bannerAd.setAdSize(AdSize.SMART_BANNER);
            }

            bannerAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

            AdRequest adRequest = new AdRequest.Builder().build();
            bannerAd.setAdListener(new ChooseEffectAdListener(ChooseEffectDialog.this, adRequest, width, bannerLayout));
            bannerAd.loadAd(adRequest);
        } catch (Exception e) {
        }

        RadioGroup group = layout.findViewById(R.id.effect_group);

        // A stored code outside 0 to 6 makes radioList.get throw; the exception is printed and no
        // button is checked.
        try {
            int savedEffect = widgetSettings.getPhotoStore().getAnimation(appWidgetId);
            group.check(radioList.get(savedEffect).first);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Attached after the initial check, so restoring the saved effect does not fire
        // EffectRadioListener.
        group.setOnCheckedChangeListener(new EffectRadioListener(ChooseEffectDialog.this));

        builder.setView(layout);

        AlertDialog mAlertDialog = builder.create();

        // Applies to the activity's window, not the dialog's.
        getWindow().setWindowAnimations(R.style.DialogAnimation);

        // Outside touches do not close the dialog.
        mAlertDialog.setCanceledOnTouchOutside(false);

        // Back key handling is delegated to ChooseEffectBackKeyListener.
        mAlertDialog.setOnKeyListener(new ChooseEffectBackKeyListener(ChooseEffectDialog.this));
        return mAlertDialog;
    }

    /**
     * Returns entry which of the animations_tran_for_collect string array; which must lie within
     * the array's bounds or the lookup throws.
     */
    public String getAnimationName(int which) {
        return getApplicationContext().getResources().getStringArray(R.array.animations_tran_for_collect)[which];
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the Cancel button is handled.
        if (which == DialogInterface.BUTTON_NEGATIVE) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }
}
