/*
 * Configure screen for a new widget. onCreate reads the widget id, ensures its storage row, loads
 * the frame thumbnails and builds five tab fragments into static fields that the tabs and
 * listeners share. The choose button opens a confirmation dialog whose OK starts the photo
 * chooser, and the answer comes back through onActivityResult to be stored for this widget. Done
 * saves the second tab's interval, registers the widget service and schedules FinishAndShowAdTask.
 */
package com.alvotra.photowidgetad.settings;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alvotra.photowidgetad.R;
import com.alvotra.photowidgetad.dialog.FrameThumbnailAdapter;
import com.alvotra.photowidgetad.widgets.PhotoDataManager;
import com.alvotra.photowidgetad.widgets.PhotoFrameWidgetService;

import java.util.ArrayList;
import java.util.Timer;

/**
 * The widget's configure screen.
 */
public class PhotoFragmentActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Static so dialog listeners and tabs can read the widget being configured; each onCreate
     * overwrites it.
     */
    static int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

    /**
     * The frame thumbnails, in the widget's frame order: position i shows frame i.
     */
    static Drawable[] settingBitmaps;

    static EffectChooserFragment firstTab;
    static IntervalFragment secondTab;
    static FrameChooserFragment thirdTab;
    static BuyAppFragment fourthTab;
    static RecommendFragment fifthTab;
    static ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();

    /**
     * How often the photo chooser was opened, kept in the "Times" preference.
     */
    int usageCount = 0;

    private PhotoDataManager widgetSettings;


    public static int getAppWidgetId() {
        return appWidgetId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host keeps the widget only when this screen ends with RESULT_OK.
        setResult(RESULT_CANCELED);
        appWidgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        // Finishing before anything else means no storage row and no tabs are made when the host
        // sent no id.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
            return;
        }
        // A widget with a configure screen gets no update before the screen is done, so its row
        // is made here, before the tabs read and write it.
        widgetSettings = PhotoDataManager.getInstance(getApplicationContext());
        widgetSettings.getPhotoStore().ensureWidgetRows(new int[]{appWidgetId});
        // Defaults to 0 when the preference has never been written.
        usageCount = getSharedPreferences("PhotoWidgetAd", MODE_PRIVATE).getInt("Times", 0);

        // Filled in drawableIds order, which keeps index i equal to frame i.
        settingBitmaps = new Drawable[FrameThumbnailAdapter.drawableIds.length];
        for (int i = 0; i < settingBitmaps.length; i++)
            settingBitmaps[i] = getResources().getDrawable(FrameThumbnailAdapter.drawableIds[i]);

        firstTab = EffectChooserFragment.newInstance(appWidgetId);
        secondTab = IntervalFragment.newInstance(appWidgetId);
        thirdTab = FrameChooserFragment.newInstance(appWidgetId);
        fourthTab = BuyAppFragment.newInstance(appWidgetId);
        fifthTab = RecommendFragment.newInstance(appWidgetId);
        // A new list each time, so a recreated activity holds exactly five tabs instead of adding
        // them to the previous ones.
        fragmentList = new ArrayList<Fragment>();
        fragmentList.add(firstTab);
        fragmentList.add(secondTab);
        fragmentList.add(thirdTab);
        fragmentList.add(fourthTab);
        fragmentList.add(fifthTab);

        setContentView(R.layout.activity_photo_fragment);
        ViewPager pager = findViewById(R.id.pager);
        // PhotoTabsAdapter gets this activity along with the fragment manager.
        pager.setAdapter(new PhotoTabsAdapter(this, getSupportFragmentManager()));
        findViewById(R.id.choose_photo_button).setOnClickListener(this);
        findViewById(R.id.done_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.choose_photo_button) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyAppCompatDialogTheme);
            builder.setTitle(R.string.select_images);
            builder.setPositiveButton(android.R.string.ok, new ChoosePhotoClickListener(this));
            builder.setNegativeButton(R.string.cancel, null);
            builder.show();
        } else if (v.getId() == R.id.done_button) {
            // The interval is read from the second tab at the moment Done is pressed.
            widgetSettings.getPhotoStore().setInterval(appWidgetId, secondTab.getIntervalMillis());
            PhotoFrameWidgetService.registerSetEnvironmentService(getApplicationContext(), appWidgetId, 0);
            // Timer runs the task 500 ms later on its own background thread, not on the main
            // thread.
            new Timer().schedule(new FinishAndShowAdTask(this), 500L);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The photo chooser's answer, stored as the widget's option menu stores it.
        if (requestCode == 10 && resultCode == RESULT_OK && data != null) {
            PhotoFrameWidgetService.registerSetAlbumService(getApplicationContext(), appWidgetId, 0);
            String albumName = data.getStringExtra("album-name");
            // A missing album-mode extra counts as album mode, and the two remote-source flags
            // default to false. A plain album result therefore stores one folder path, and any
            // other result stores the EXTRA_STREAM list.
            if (data.getBooleanExtra("album-mode", true) && !data.getBooleanExtra("isPicasa", false)
                    && !data.getBooleanExtra("isAsusWebStorage", false))
                widgetSettings.setAlbumPath(data.getStringExtra("album-path"), albumName, appWidgetId);
            else
                widgetSettings.setPhotoPath(data.getStringArrayListExtra(Intent.EXTRA_STREAM), albumName, appWidgetId);
        }
    }

    /** The screen's width in dp. */
    public static int getScreenDpWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Integer truncation applies: for example, 1080 px at density 2.625 gives 411 dp.
        return (int) (metrics.widthPixels / metrics.density);
    }

    public static boolean isLandscape(Context context) {
        // Reads the current configuration, so the answer changes when the device rotates.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
