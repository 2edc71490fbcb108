/*
 * Runs as an activity that shows a managed AlertDialog holding a GalleryFlow of frame thumbnails
 * and a banner ad, for picking one widget's frame. onCreate starts both ad SDKs, reads the widget
 * id from the extras and, on first creation, calls showDialog so the framework invokes
 * onCreateDialog. That method builds the banner, fills the adapter, moves the gallery to the frame
 * stored for the widget and hands item clicks to FrameItemClickListener. Cancel or a released Back
 * key finishes the activity, and onDestroy destroys the static ad views.
 */
package com.alvotra.photowidgetad.dialog;

import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.alvotra.photowidgetad.R;
import com.alvotra.photowidgetad.settings.GalleryFlow;
import com.alvotra.photowidgetad.settings.PhotoFragmentActivity;
import com.alvotra.photowidgetad.settings.AppUtils;
import com.alvotra.photowidgetad.widgets.PhotoFrameWidgetProvider;

public class ChooseFrameDialog extends AppCompatActivity implements
        OnClickListener, OnKeyListener {
    public static int SCROLL_OFFSET = -30;

    DisplayMetrics displayMetrics;
    private WindowManager windowManager;
    /**
     * The application context, passed to the thumbnail adapter alongside the activity itself.
     */
    private Context context;

    FirebaseAnalytics analytics;

    static AdView bannerAd;
    static com.facebook.ads.AdView audienceBannerAd;

    private int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

    static int bannerRetryCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getApplicationContext();

        try {
            MobileAds.initialize(ChooseFrameDialog.this, new ChooseFrameInitListener(ChooseFrameDialog.this));
            AudienceNetworkAds.initialize(getApplicationContext());
        } catch (Exception e) {
        }

        analytics = FirebaseAnalytics.getInstance(this);

        displayMetrics = new DisplayMetrics();
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // Without extras, appWidgetId stays INVALID_APPWIDGET_ID.
            appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        // A null state means first creation; on recreation the activity restores the managed
        // dialog from the saved state instead.
        if (savedInstanceState == null) {
            showDialog(8192);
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
        AlertDialog.Builder builder = new AlertDialog.Builder(ChooseFrameDialog.this, R.style.MyAppCompatDialogTheme);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.frame_dialog, null);

        // Any failure while building the banner is swallowed, which leaves the dialog without an
        // ad.
        try {
            LinearLayout bannerLayout = layout.findViewById(R.id.banner_container);
            LinearLayout.LayoutParams bannerParams = (LinearLayout.LayoutParams) bannerLayout.getLayoutParams();

            bannerAd = new AdView(this);
            int width = PhotoFragmentActivity.getScreenDpWidth(getApplicationContext());

            // Screen dp width picks the container and ad size. Below 600 gives 320 dp with BANNER;
            // 600 to 799 gives 500 dp and 800 and up gives 730 dp, both with SMART_BANNER. Exactly
            // one branch runs for any width.
            if (width < 600) {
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
            bannerAd.setAdListener(new ChooseFrameAdListener(ChooseFrameDialog.this, adRequest, width, bannerLayout));
            bannerAd.loadAd(adRequest);
        } catch (Exception e) {
        }

        FrameThumbnailAdapter adapter = new FrameThumbnailAdapter(ChooseFrameDialog.this, context);
        // Called before the adapter is attached to the gallery.
        adapter.loadThumbnails();

        GalleryFlow gallery = layout.findViewById(R.id.choosegallery);
        // A fading edge length of zero draws no fade at the gallery's ends.
        gallery.setFadingEdgeLength(0);
        gallery.setAdapter(adapter);

        // Unlike the banner block, this lookup is not inside a try, so an exception here escapes
        // onCreateDialog.
        int frameIndex = PhotoFrameWidgetProvider.initEnvironment(getApplicationContext()).getPhotoStore().getBackground(appWidgetId);
        // Posted so the selection runs after the current UI message, once the gallery has been
        // attached; frameIndex is passed exactly as read.
        gallery.post(new GallerySelectTask(ChooseFrameDialog.this, gallery, frameIndex));

        gallery.setOnItemClickListener(new FrameItemClickListener(ChooseFrameDialog.this));

        builder.setView(layout);

        builder.setTitle(R.string.frame_style);
        builder.setNegativeButton(R.string.cancel, ChooseFrameDialog.this);
        builder.setOnKeyListener(ChooseFrameDialog.this);

        AlertDialog mAlertDialog = builder.create();

        // Set on the dialog's own window.
        mAlertDialog.getWindow().setWindowAnimations(R.style.DialogAnimation);

        mAlertDialog.setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams attributes = mAlertDialog.getWindow().getAttributes();
        // An alpha of 0.95 leaves the whole dialog window slightly see-through.
        attributes.alpha = 0.95f;
        mAlertDialog.getWindow().setAttributes(attributes);

        return mAlertDialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_NEGATIVE) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                finish();
                return true;
            }
        }
        return false;
    }

}
