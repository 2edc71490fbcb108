/*
 * Lets the user choose the slideshow interval for one widget, named by the appWidgetId extra. The
 * dialog also holds a power-saving switch, a seconds/minutes/hours toggle and an AdMob banner.
 * onCreateDialog reads the stored interval in milliseconds, converts it to whole seconds, picks a
 * unit, and sets the picker's range and value from it. The buttons, switch, toggle, Back key and
 * banner are each handled by a separate listener class that receives this activity. The banner
 * views are static, so onDestroy releases whichever were created last.
 */
package com.alvotra.photowidgetad.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.alvotra.photowidgetad.R;
import com.alvotra.photowidgetad.multistatetogglebutton.MultiStateToggleButton;
import com.alvotra.photowidgetad.picker.NumberPicker;
import com.alvotra.photowidgetad.settings.AppUtils;
import com.alvotra.photowidgetad.settings.PhotoFragmentActivity;
import com.alvotra.photowidgetad.widgets.PhotoDataManager;

public class NumberPickerDialog extends AppCompatActivity implements DialogInterface.OnClickListener {

    NumberPicker picker;
    static int bannerRetryCount;
    boolean minuteMode=false;
    boolean hourMode=false;
    boolean stopPlayEnabled = false;
    int appWidgetId;
    SwitchCompat stopPlayCheck;
    FirebaseAnalytics analytics;
    PhotoDataManager widgetSettings = null;
    /**
     * Static; each onCreateDialog replaces it with a new AdView, and onDestroy destroys it.
     */
    static AdView bannerAd;
    static com.facebook.ads.AdView fbBannerAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Initialization errors are swallowed, so the dialog is still shown.
            MobileAds.initialize(this, new NumberPickerInitListener(this));
            AudienceNetworkAds.initialize(getApplicationContext());
        } catch (Exception e) {}
        analytics = FirebaseAnalytics.getInstance(this);
        // Called before any content is set, as window features must be.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        widgetSettings = PhotoDataManager.getInstance(this);
        // Defaults to 0 when the extra is missing; every store lookup below uses this id.
        appWidgetId = getIntent().getIntExtra("appWidgetId",0);
        // Only on a fresh start; after recreation the managed dialog is restored instead.
        if(savedInstanceState == null) {
            showDialog(24576);
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Runs on every destroy, whether the interval was confirmed or cancelled.
        if(widgetSettings != null)
            widgetSettings.cancelPending();
        if(bannerAd != null) bannerAd.destroy();
        if(fbBannerAd != null) fbBannerAd.destroy();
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
        // The store holds milliseconds, and integer division truncates: 90500 ms becomes 90 s.
        int interval = widgetSettings.getPhotoStore().getInterval(appWidgetId)/1000;
        stopPlayEnabled = widgetSettings.getPhotoStore().isStopPlayBackground(appWidgetId);
        // Up to 60 s selects seconds, up to 3600 s selects minutes, and anything longer selects
        // hours. For example, 90 s gives minutes and 7200 s gives hours.
        if(interval <= 60) {minuteMode = false; hourMode = false;}
        else if(interval > 60 && interval <= 60*60) {minuteMode = true; hourMode = false;}
        else {minuteMode = false; hourMode = true;}
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyAppCompatDialogTheme);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_number_picker, null);
        TextView timeMode = view.findViewById(R.id.time_mode);
        timeMode.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/molesk.ttf"), Typeface.NORMAL);
        picker = view.findViewById(R.id.numberPicker);
        // In seconds mode the maximum is 60. The floor is 7 with power saving on and 10 with it
        // off. With power saving off, a stored 8 s is raised to 10; with it on, the stored value
        // is passed through unchanged.
        if(!minuteMode && !hourMode) {
            picker.setMaxValue(60);
            if(stopPlayEnabled) {
                picker.setMinValue(7);
                picker.setValue(interval);
            } else {
                picker.setMinValue(10);
                if(interval < 10) {
                    picker.setValue(10);
                } else {
                    picker.setValue(interval);
                }
            }
        }
        else if(minuteMode && !hourMode) {
            // Minutes mode, 2 to 60. interval/60 truncates, so 150 s shows as 2.
            picker.setMaxValue(60);
            picker.setMinValue(2);
            picker.setValue(interval/60);
        } else {
            // Hours mode, 1 to 24. 9000 s divides to 2.5 and shows as 2.
            picker.setMaxValue(24);
            picker.setMinValue(1);
            picker.setValue(interval/60/60);
        }

        // Made focusable, including in touch mode, then redrawn with the new range and value.
        picker.setFocusable(true);
        picker.setFocusableInTouchMode(true);
        picker.invalidate();
        stopPlayCheck = view.findViewById(R.id.stop_play_check);
        // Set before the listener is attached, so setting the initial state does not trigger
        // PowerSavingCheckListener.
        stopPlayCheck.setChecked(stopPlayEnabled);
        stopPlayCheck.setOnCheckedChangeListener(new PowerSavingCheckListener(this));
        MultiStateToggleButton timeUnitToggle = view.findViewById(R.id.multi_button);
        // The toggle listener receives the starting interval in seconds and the unit label view.
        timeUnitToggle.setStateListener(new TimeUnitChangeListener(this, interval, timeMode));
        // Repeats the unit choice to set the label and the toggle state. Since 60 matches this
        // first test, the >= 60 test below acts as > 60.
        if(interval <= 60) {
            minuteMode = false; hourMode = false;
            timeMode.setText(" Sec ");
            timeUnitToggle.setState(0);
        }
        else if(interval >= 60 && interval <= 60*60) {
            minuteMode = true; hourMode = false;
            timeMode.setText("Min ");
            timeUnitToggle.setState(1);
        }
        else {
            minuteMode = false; hourMode = true;
            timeMode.setText("Hour ");
            timeUnitToggle.setState(2);
        }

        String positiveText =  getApplicationContext().getResources().getString(android.R.string.ok);
        String negativeText =  getApplicationContext().getResources().getString(R.string.cancel);
        builder.setView(view);
        builder.setTitle(getApplicationContext().getResources().getString(R.string.interval));
        AlertDialog dialog = builder.create();
        // The buttons are attached to the built dialog rather than to the builder, each with its
        // own listener holding this activity.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveText, new IntervalConfirmListener(this));
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeText, new CancelClickListener(this));
        // Outside taps are ignored; key events, including Back, go to NumberPickerBackKeyListener.
        dialog.setCanceledOnTouchOutside(false);
        getWindow().setWindowAnimations(R.style.DialogAnimation);
        dialog.setOnKeyListener(new NumberPickerBackKeyListener(this));
        // Any failure while building the banner is swallowed, and the dialog is returned without
        // an ad.
        try {
            LinearLayout adContainer = view.findViewById(R.id.banner_container);
            LinearLayout.LayoutParams adlayout = (LinearLayout.LayoutParams)adContainer.getLayoutParams();
            bannerAd = new AdView(this);
            int width = PhotoFragmentActivity.getScreenDpWidth(getApplicationContext());
            // Screen width in dp picks the container: under 600 gets 320 and a standard BANNER;
            // 600 to 799 gets 500 and 800 or more gets 730, both with SMART_BANNER. Each width is
            // first passed through AppUtils.getDensityScale.
            if(width < 600)  {
                adlayout.width = (int)AppUtils.getDensityScale(getApplicationContext(), 320f);
                adContainer.setLayoutParams(adlayout);
                bannerAd.setAdSize(AdSize.BANNER);
            } else if(width >= 600 && width < 800)  {
                adlayout.width = (int)AppUtils.getDensityScale(getApplicationContext(), 500f);
                adContainer.setLayoutParams(adlayout);
                bannerAd.setAdSize(AdSize.SMART_BANNER);
            } else if(width >= 800)  {
                adlayout.width = (int)AppUtils.getDensityScale(getApplicationContext(), 730f);
                adContainer.setLayoutParams(adlayout);
                bannerAd.setAdSize(AdSize.SMART_BANNER);
            }
            bannerAd.setAdUnitId("YOUR_ADMOB_BANNER_UNIT_ID");
            AdRequest adRequest = new AdRequest.Builder().build();
            // The ad listener keeps the same request and the container for later use.
            bannerAd.setAdListener(new NumberPickerAdListener(this, adRequest, adContainer));
            bannerAd.loadAd(adRequest);
        } catch (Exception e) {}
        return dialog;
    }

    /**
     * Asks the user to confirm a power-saving change. The same enable value goes to both the OK
     * and the Cancel listener.
     */
    public void showStopPlayPrompt(final boolean enable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(NumberPickerDialog.this, R.style.MyAppCompatDialogTheme);
        builder.setTitle(R.string.stop_play_background_title);
        builder.setMessage(getString(R.string.stop_play_background_msg));
        builder.setPositiveButton(android.R.string.ok, new PowerSavingClickListener(this, enable));
        builder.setNegativeButton(android.R.string.cancel, new PowerSavingUndoListener(this, enable));
        AlertDialog dialog = builder.create();
        getWindow().setWindowAnimations(R.style.DialogAnimation);
        dialog.show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if(which == Dialog.BUTTON_NEGATIVE) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }
}
