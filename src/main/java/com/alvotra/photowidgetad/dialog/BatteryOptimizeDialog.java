/*
 * Runs as an activity whose only visible content is a managed AlertDialog with
 * battery-optimization and autorun buttons above a banner ad. onCreate starts both ad SDKs and
 * reads the widget id. Below Android 6.0 it shows a toast and posts BatteryCancelRunnable after
 * one second instead of any dialog; otherwise showDialog makes the framework call onCreateDialog,
 * which builds the banner, wires the two buttons and returns the dialog. Cancel or a released Back
 * key finishes the activity, and onDestroy tears down the banner views held in static fields.
 */
package com.alvotra.photowidgetad.dialog;

import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.alvotra.photowidgetad.R;
import com.alvotra.photowidgetad.settings.PhotoFragmentActivity;
import com.alvotra.photowidgetad.settings.AppUtils;

// 최신 백그라운드 구동을 위해, 배터리 최적화 호출 창 띄우기.
public class BatteryOptimizeDialog extends AppCompatActivity implements
        OnClickListener, OnKeyListener {
    /**
     * Static, so one counter is shared by all instances; onCreateDialog sets it back to 0 each
     * time it starts a new banner.
     */
    static int bannerRetryCount;
    /**
     * Static, so one reference is shared by every instance. Each onCreateDialog replaces it, and
     * any instance's onDestroy destroys the current one and lets it go.
     */
    static AdView bannerAd;
    static com.facebook.ads.AdView audienceBannerAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getApplicationContext();

        // Ad SDK setup failures are swallowed so the dialog still opens, just without ads.
        try {
            MobileAds.initialize(BatteryOptimizeDialog.this, new BatteryOptimizeAdInitListener(BatteryOptimizeDialog.this));
            AudienceNetworkAds.initialize(getApplicationContext());
        } catch (Exception e) {
        }

        displayMetrics = new DisplayMetrics();
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // Without extras, appWidgetId stays INVALID_APPWIDGET_ID.
        if (extras != null) {
            appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        // The battery-optimization exemption calls used here exist only from API 23 (M), so older
        // devices get a toast and no dialog.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Toast.makeText(getApplicationContext(), "This setting is not required for Android 5.0 version and below.", Toast.LENGTH_LONG).show();
            new Handler().postDelayed(new BatteryCancelRunnable(this), 1000);
        } else {
            // A null state means first creation; on recreation the activity restores its managed
            // dialogs from the saved state instead.
            if (savedInstanceState == null) {
                // onCreateDialog ignores this id and always builds the same dialog.
                showDialog(12288);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Call the AdView's destroy() method.
        if (bannerAd != null) {
            bannerAd.destroy();
        }

        if (audienceBannerAd != null) {
            audienceBannerAd.destroy();
        }
        // The AdView was created with this activity as its context, so clearing the static fields
        // after destroy keeps the activity from staying reachable through them.
        bannerAd = null;
        audienceBannerAd = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public Dialog onCreateDialog(int id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyAppCompatDialogTheme);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.battery_dialog, null);

        try {
            // If banner_container is missing or its params are not LinearLayout params, the
            // exception is swallowed and the dialog opens without a banner.
            LinearLayout bannerLayout = layout.findViewById(R.id.banner_container);
            LinearLayout.LayoutParams bannerParams = (LinearLayout.LayoutParams) bannerLayout.getLayoutParams();

            bannerAd = new AdView(this);
            bannerRetryCount = 0;
            // Screen width in dp picks the container width and ad size. Below 600 gives 320 dp and
            // BANNER, 600 to 799 gives 500 dp and SMART_BANNER, and 800 and up gives 730 dp and
            // SMART_BANNER; e.g. a 411 dp phone takes the first branch. The three ranges cover
            // every int, so exactly one branch runs.
            int width = PhotoFragmentActivity.getScreenDpWidth(getApplicationContext());

            if (width < 600) {
                // The dp value passes through AppUtils.getDensityScale and is truncated to int
                // before it becomes the layout width.
                bannerParams.width = (int) AppUtils.getDensityScale(getApplicationContext(), 320);
                bannerLayout.setLayoutParams(bannerParams);
                bannerAd.setAdSize(AdSize.BANNER);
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
            // The listener receives the same request object, the dp width and the container.
            bannerAd.setAdListener(new BatteryAdListener(BatteryOptimizeDialog.this, adRequest, width, bannerLayout));
            bannerAd.loadAd(adRequest);
        } catch (Exception e) {
        }

        try {
            final TextView backgroundButton = layout.findViewById(R.id.battery_background_button);
            final TextView autorunButton = layout.findViewById(R.id.battery_autorun_button);

            // 배터리 사용 허용이 되었으면 비활성처리.
            if (isBatteryOptimizationIgnored()) {
                backgroundButton.setBackgroundResource(R.drawable.round_button_disable);
                backgroundButton.setEnabled(false);
            }
            // Wired even when the button was disabled above; a disabled view does not deliver
            // clicks.
            backgroundButton.setOnClickListener(new BatteryBackgroundClickListener(this, backgroundButton));

            autorunButton.setOnClickListener(new AutorunSettingsClickListener(this));
        } catch (Exception e) {
        }

        builder.setView(layout);

        builder.setTitle(R.string.dialog_persistent);
        builder.setNegativeButton(R.string.cancel, this);

        builder.setOnKeyListener(this);

        AlertDialog mAlertDialog = builder.create();

        // This sets animations on the activity's own window, not on the dialog's window.
        getWindow().setWindowAnimations(R.style.DialogAnimation);

        // Outside touches do not close the dialog; only Cancel or Back end the activity.
        mAlertDialog.setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams attributes = mAlertDialog.getWindow().getAttributes();
        mAlertDialog.getWindow().setAttributes(attributes);
        return mAlertDialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the negative (Cancel) button is handled; it reports RESULT_CANCELED before
        // finishing.
        if (which == DialogInterface.BUTTON_NEGATIVE) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        // Acting on key-up only means one press finishes once; returning true consumes Back, while
        // other keys fall through with false.
        if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                finish();
                return true;
            }
        }
        return false;
    }


    private DisplayMetrics displayMetrics;
    Context context;
    private WindowManager windowManager;
    private int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;


    /**
     * If PowerManager is unavailable this returns false, so the app counts as not exempt and the
     * button stays enabled.
     */
    private boolean isBatteryOptimizationIgnored() {
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (powerManager != null) {
            return powerManager.isIgnoringBatteryOptimizations(getPackageName());
        }
        return false;
    }

    /**
     * Opens the system prompt for this package through a "package:" URI. Any exception, such as no
     * activity handling the action, is printed and ignored. The method is public, so code outside
     * this class can trigger it.
     */
    public void requestIgnoreBatteryOptimizations() {
        try {
            Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
