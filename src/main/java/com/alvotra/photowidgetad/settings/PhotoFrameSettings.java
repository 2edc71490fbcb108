/*
 * Older settings screen for one widget. onCreate reads the widget id from the extras, ensures its
 * storage row, loads six in-animators, and wires a frame gallery, an effect spinner, a value
 * spinner and a dialog button to their listeners. The chooser's answer arrives in
 * onActivityResult, which stores the album or photo list, sets the source type, registers the
 * album service and returns RESULT_OK. The static helpers answer questions about screen size and
 * orientation.
 */
package com.alvotra.photowidgetad.settings;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Surface;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextSwitcher;

import com.alvotra.photowidgetad.R;
import com.alvotra.photowidgetad.widgets.PhotoDataManager;
import com.alvotra.photowidgetad.widgets.PhotoFrameWidgetService;

/**
 * The older per-widget settings screen.
 */
public class PhotoFrameSettings extends Activity {

    /**
     * Stays INVALID_APPWIDGET_ID when the intent carries no extras.
     */
    public int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    PhotoDataManager widgetManager;
    TextSwitcher textSwitcher;
    int effectIndex;
    boolean suppressSpinner = false;
    /**
     * Kept as fields, where AnimationListAdapter, which is given this activity, can reach them.
     */
    Animator fadeAnimator, slideAnimator, scaleAnimator, rotateAnimator, rotateXAnimator, slideDownAnimator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_frame_settings);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        widgetManager = PhotoDataManager.getInstance(getApplicationContext());
        // The setters only update an existing row.
        widgetManager.getPhotoStore().ensureWidgetRows(new int[]{appWidgetId});

        // The dropdown rows preview each effect with the widget's own in-animators.
        fadeAnimator = AnimatorInflater.loadAnimator(this, R.animator.fade_in);
        slideAnimator = AnimatorInflater.loadAnimator(this, R.animator.slide_in);
        scaleAnimator = AnimatorInflater.loadAnimator(this, R.animator.scale_in);
        rotateAnimator = AnimatorInflater.loadAnimator(this, R.animator.rotate_in);
        rotateXAnimator = AnimatorInflater.loadAnimator(this, R.animator.rotate_x_in);
        slideDownAnimator = AnimatorInflater.loadAnimator(this, R.animator.slide_down_in);

        GalleryFlow gallery = findViewById(R.id.frame_gallery);
        FrameImageAdapter frameAdapter = new FrameImageAdapter(this, this);
        // The frame views are built before the gallery receives the adapter.
        frameAdapter.buildFrameViews();
        gallery.setAdapter(frameAdapter);
        gallery.setOnItemClickListener(new GalleryItemClickListener(this));

        // The same effect names feed both spinners, so their positions line up.
        String[] effects = getResources().getStringArray(R.array.animations_tran_for_collect);
        Spinner effectSpinner = findViewById(R.id.effect_spinner);
        effectSpinner.setAdapter(new AnimationListAdapter(this, this, effects));
        // Selected before the listener, whose first call then stores the same effect again.
        effectSpinner.setSelection(widgetManager.getPhotoStore().getAnimation(appWidgetId));
        effectSpinner.setOnItemSelectedListener(new EffectSelectedListener(this));

        textSwitcher = findViewById(R.id.text_switcher);
        Spinner valueSpinner = findViewById(R.id.value_spinner);
        // Uses a plain platform row layout, unlike the effect spinner's own adapter.
        valueSpinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, effects));
        valueSpinner.setOnItemSelectedListener(new ValueSelectedListener(this, effects));

        findViewById(R.id.open_dialog_button).setOnClickListener(new OpenDialogClickListener(this));
    }

    Bitmap decodeBitmap(Context context, int resId) {
        // Decodes at full resolution from the given context's resources; BitmapFactory returns
        // null when the resource can't be decoded.
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10 && resultCode == RESULT_OK && data != null) {
            // Stored as OptionDialog stores it: a local album by its path, anything else as a list.
            String albumName = data.getStringExtra("album-name");
            if (data.getBooleanExtra("album-mode", true) && !data.getBooleanExtra("isPicasa", false)
                    && !data.getBooleanExtra("isAsusWebStorage", false)) {
                widgetManager.setAlbumPath(data.getStringExtra("album-path"), albumName, appWidgetId);
            } else {
                widgetManager.setPhotoPath(data.getStringArrayListExtra(Intent.EXTRA_STREAM), albumName, appWidgetId);
            }
            // Source type 1 is set after the album path or photo list has been stored.
            widgetManager.getPhotoStore().setSourceType(appWidgetId, 1);
            PhotoFrameWidgetService.registerSetAlbumService(getApplicationContext(), appWidgetId, 0);
            // The only setResult call in this screen; its extra carries back the widget id.
            setResult(RESULT_OK, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId));
        }
    }

    public static boolean isTablet(Context context) {
        // SCREENLAYOUT_SIZE_MASK keeps only the size bits. Large and xlarge pass the check; small
        // and normal don't.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static int getScreenHeight() {
        // System resources give the display's metrics without needing a context.
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /* Locks the current orientation, taking the device's natural orientation into account. */
    public static int computeOrientation(WindowManager windowManager) {
        // rotation is the display's turn away from its natural orientation; comparing width and
        // height below tells which natural orientation that is.
        int rotation = windowManager.getDefaultDisplay().getRotation();
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        // Natural orientation is portrait: tall at 0/180 or wide at 90/270. For example, a phone
        // at rotation 0 with 1080x1920 is locked to portrait.
        if (((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) && height > width)
                || ((rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) && width > height)) {
            if (rotation == Surface.ROTATION_0) {
                return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            }
            if (rotation == Surface.ROTATION_90) {
                return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            }
            if (rotation == Surface.ROTATION_180) {
                return ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
            }
            if (rotation != Surface.ROTATION_270) {
                // Any rotation value outside the four constants ends up here.
                Log.e("AlbumPicker", "Unknown screen orientation. Defaulting to portrait.");
                return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            } else {
                return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
            }
        } else if (rotation == Surface.ROTATION_0) {
            // Here the natural orientation is landscape. For example, a tablet at rotation 0 with
            // 1920x1200 locks to landscape, and at rotation 90 it locks to reverse portrait.
            return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        } else if (rotation == Surface.ROTATION_90) {
            return ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
        } else {
            // At rotation 180 the natural landscape is upside down; rotation 270 falls through to
            // the last branch and locks to portrait.
            if (rotation == Surface.ROTATION_180) {
                return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
            } else if (rotation != Surface.ROTATION_270) {
                Log.e("AlbumPicker", "Unknown screen orientation. Defaulting to landscape.");
                return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            } else {
                return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            }
        }
    }
}
