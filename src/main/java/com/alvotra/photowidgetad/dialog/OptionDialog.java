/*
 * Shows a list of actions for one home-screen widget, starts the chosen sub-screen, then applies
 * what that sub-screen returns. Items 0 to 3 start activities in this package with request codes
 * 12, 13, 11 and 10, so onActivityResult can tell effect, interval, frame and photo results apart.
 * Item 4 starts BatteryOptimizeDialog without waiting for a result, and item 5 opens the store
 * listing. For each result, onActivityResult writes the value through the shared PhotoDataManager,
 * asks PhotoFrameWidgetService to refresh the widget, reschedules alarms through
 * PhotoFrameWidgetProvider, and posts a task built with this activity to run after a delay. The
 * cancel button and Back also go through delayed tasks instead of acting at once.
 */
package com.alvotra.photowidgetad.dialog;

import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.FirebaseApp;
import com.alvotra.photowidgetad.R;
import com.alvotra.photowidgetad.widgets.PhotoDataManager;
import com.alvotra.photowidgetad.widgets.PhotoFrameWidgetProvider;
import com.alvotra.photowidgetad.widgets.PhotoFrameWidgetService;

import java.util.ArrayList;

public class OptionDialog extends AppCompatActivity implements DialogInterface.OnClickListener, DialogInterface.OnKeyListener {
    /**
     * Starts out invalid and is replaced in onCreate. Every sub-screen intent and every store call
     * uses it.
     */
    private int appWidgetId=AppWidgetManager.INVALID_APPWIDGET_ID;
    private PhotoDataManager widgetSettings=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A Firebase setup failure is ignored so that the dialog still opens.
        try {
            FirebaseApp.initializeApp(getApplicationContext());
        } catch (Exception e) {

        }
        // Requires an extras bundle. A bundle without this key yields 0, not INVALID_APPWIDGET_ID.
        appWidgetId = getIntent().getExtras().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID);
        widgetSettings = PhotoDataManager.getInstance(getApplicationContext());
        // Only on a fresh start; after recreation the managed dialog is restored from the saved
        // state.
        if(savedInstanceState == null) {
            showDialog(12288);
        }
        // Ad SDK setup runs after the dialog is requested, and its errors are swallowed.
        try {
            MobileAds.initialize(this, new OptionInitListener(this));
            AudienceNetworkAds.initialize(getApplicationContext());
        } catch (Exception e) {}
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every destroy, whichever action was taken.
        if(widgetSettings != null) widgetSettings.release();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart(){
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public Dialog onCreateDialog(int id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyAppCompatDialogTheme);
        builder.setTitle(R.string.select_action);
        builder.setNegativeButton(R.string.cancel, this);
        builder.setItems(R.array.select_action_entries, this);
        builder.setOnKeyListener(this);
        AlertDialog dialog = builder.create();
        // Outside taps are ignored; keys go to onKey.
        dialog.setCanceledOnTouchOutside(false);
        getWindow().setWindowAnimations(R.style.DialogAnimation_Zoom);
        return dialog;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        Context context = getApplicationContext();
        // Runs for every result, including cancels and unknown request codes, before the request
        // code is even checked.
        PhotoFrameWidgetService.registerAdService(context, appWidgetId, 150000);
        boolean albummode = false;
        boolean isPicasa = false;
        boolean isAsus = false;

        switch(requestCode) {
            case 10:
                // An OK result without data matches neither branch, so nothing is saved, scheduled
                // or posted.
                if (resultCode == RESULT_OK && data != null) {
                    // Album mode defaults to true when the extra is absent; the two source flags
                    // default to false.
                    albummode = data.getBooleanExtra("album-mode", true);
                    isPicasa = data.getBooleanExtra("isPicasa", false);
                    isAsus = data.getBooleanExtra("isAsusWebStorage", false);
                    PhotoFrameWidgetService.registerSetAlbumService(context, appWidgetId, 0);
                    // Picasa or Asus albums are saved as an explicit item list, the same way as a
                    // non-album pick; a local album is saved by its path instead.
                    if(albummode) {
                        if(isPicasa || isAsus) {
                            String albumName = data.getStringExtra("album-name");
                            ArrayList<String> itemList = data.getStringArrayListExtra(Intent.EXTRA_STREAM);
                            widgetSettings.setPhotoPath(itemList, albumName, appWidgetId);
                        } else {
                            String albumName = data.getStringExtra("album-name");
                            String path = data.getStringExtra("album-path");
                            widgetSettings.setAlbumPath(path, albumName, appWidgetId);
                        }
                    }
                    else if(!albummode) {
                        String albumName = data.getStringExtra("album-name");
                        ArrayList<String> itemList = data.getStringArrayListExtra(Intent.EXTRA_STREAM);
                        widgetSettings.setPhotoPath(itemList, albumName, appWidgetId);
                    }
                    // Written for album picks and item picks alike, after the paths are stored.
                    widgetSettings.getPhotoStore().setSourceType(appWidgetId, 1);
                    // The interval is in milliseconds. At 10000 or less, the fourth scheduleAlarms
                    // argument is true, so 10 s takes this branch and 15 s takes the other.
                    if(widgetSettings.getPhotoStore().getInterval(appWidgetId) <= 10000) {
                        PhotoFrameWidgetProvider.scheduleAlarms(context, new int[]{appWidgetId}, false, true);
                    } else {
                        PhotoFrameWidgetProvider.scheduleAlarms(context, new int[]{appWidgetId}, false, false);
                    }
                    // Finish is deferred on the main thread: 700 ms after a change, 300 ms after a
                    // cancel.
                    new Handler(Looper.getMainLooper()).postDelayed(new OptionPhotosChosenFinishTask(this), 700L);
                } else if (resultCode == RESULT_CANCELED) {
                    // A cancel saves nothing but still reschedules with the same 10000 ms split.
                    if(widgetSettings.getPhotoStore().getInterval(appWidgetId) <= 10000) {
                        PhotoFrameWidgetProvider.scheduleAlarms(context, new int[]{appWidgetId}, false, true);
                    } else {
                        PhotoFrameWidgetProvider.scheduleAlarms(context, new int[]{appWidgetId}, false, false);
                    }
                    new Handler(Looper.getMainLooper()).postDelayed(new OptionPhotosCanceledFinishTask(this), 300L);
                }
                break;
            case 11:
                if (resultCode == RESULT_OK && data != null) {
                    // Falls back to 0 when the extra is missing. The old value is read first so
                    // that both can be compared below.
                    int background = data.getIntExtra("background", 0);
                    int firstBackground = widgetSettings.getPhotoStore().getBackground(appWidgetId);
                    widgetSettings.getPhotoStore().setBackground(appWidgetId, background);
                    // Only when both the old and the new background are nonzero is a single
                    // refresh with 0 sent. Otherwise the environment refresh passes 500, and is
                    // preceded by an album refresh when animation is on. Going from 0 to 3, for
                    // example, takes one of the later branches.
                    if(background != 0 && firstBackground != 0) {
                        PhotoFrameWidgetService.registerSetEnvironmentService(context, appWidgetId, 0);
                    } else if(widgetSettings.getPhotoStore().isAnimationEnabled(appWidgetId)){
                        PhotoFrameWidgetService.registerSetAlbumService(context, appWidgetId, 0);
                        PhotoFrameWidgetService.registerSetEnvironmentService(context, appWidgetId, 500);
                    } else {
                        PhotoFrameWidgetService.registerSetEnvironmentService(context, appWidgetId, 500);
                    }
                    // Unlike the photo case, the last flag here is false whatever the interval.
                    PhotoFrameWidgetProvider.scheduleAlarms(context, new int[]{appWidgetId}, false, false);
                    // On OK the posted task runs after 1500 ms; on cancel it runs after 300 ms.
                    new Handler(Looper.getMainLooper()).postDelayed(new FrameChosenMediaScanWatchdog(this, context), 1500L);
                }else if(resultCode == RESULT_CANCELED){
                    new Handler(Looper.getMainLooper()).postDelayed(new FrameCanceledMediaScanWatchdog(this, context), 300L);
                }
                break;
            case 12:
                if (resultCode == RESULT_OK && data != null) {
                    int effect = data.getIntExtra("effect", 0);
                    // The effect is saved as given, or 0 if missing. The album refresh runs only
                    // if the store then reports animation as enabled.
                    widgetSettings.getPhotoStore().setAnimation(appWidgetId, effect);
                    if(widgetSettings.getPhotoStore().isAnimationEnabled(appWidgetId)) {
                        PhotoFrameWidgetService.registerSetAlbumService(context, appWidgetId, 0);
                    }
                    PhotoFrameWidgetService.registerSetEnvironmentService(context, appWidgetId, 0);
                    PhotoFrameWidgetProvider.scheduleAlarms(context, new int[]{appWidgetId}, false, false);
                    new Handler(Looper.getMainLooper()).postDelayed(new OptionEffectChosenFinishTask(this), 1500L);
                } else if (resultCode == RESULT_CANCELED) {
                    new Handler(Looper.getMainLooper()).postDelayed(new OptionEffectCanceledFinishTask(this), 300L);
                }
                break;
            case 13:
                if(resultCode == RESULT_OK && data != null){
                    // The interval returns in milliseconds and is saved as is. Only this path
                    // passes true for both scheduleAlarms flags.
                    int intervalMillis = data.getIntExtra("interval", 0);
                    widgetSettings.getPhotoStore().setInterval(appWidgetId, intervalMillis);
                    PhotoFrameWidgetService.registerSetEnvironmentService(context, appWidgetId, 0);
                    PhotoFrameWidgetProvider.scheduleAlarms(context, new int[]{appWidgetId}, true, true);
                    // The task runs 500 ms after an OK and 300 ms after a cancel.
                    new Handler(Looper.getMainLooper()).postDelayed(new OptionIntervalChosenFinishTask(this), 500L);
                } else if (resultCode == RESULT_CANCELED) {
                    new Handler(Looper.getMainLooper()).postDelayed(new OptionIntervalCanceledFinishTask(this), 300L);
                }
                break;
        }
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only the key-up of Back is consumed. Its key-down and every other key return false, so
        // the dialog handles them as usual.
        if(event.getAction() == KeyEvent.ACTION_UP) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Returning true stops the dialog's own Back handling; the posted task runs 300 ms
                // later on the main thread.
                new Handler(Looper.getMainLooper()).postDelayed(new OptionBackKeyFinishTask(this), 300L);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The cancel button posts its task with a 300 ms delay. Any other value is a list
        // position.
        if(which == Dialog.BUTTON_NEGATIVE) {
            new Handler(Looper.getMainLooper()).postDelayed(new OptionCancelFinishTask(this), 300L);
        } else {
            switch(which) {
                case 0:
                    // The component is explicit and names this app's package, so each target
                    // activity must keep the class name given here.
                    ComponentName chooseEffect = new ComponentName(
                            "com.alvotra.photowidgetad",
                            "com.alvotra.photowidgetad.dialog.ChooseEffectDialog"
                    );
                    Intent effectIntent = new Intent();
                    effectIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                    effectIntent.setComponent(chooseEffect);
                    // Request code 12 selects the effect case in onActivityResult.
                    startActivityForResult(effectIntent, 12);
                    break;
                case 1:
                    ComponentName setIntervalComp = new ComponentName(
                            "com.alvotra.photowidgetad",
                            "com.alvotra.photowidgetad.dialog.NumberPickerDialog"
                    );
                    Intent intervalIntent = new Intent();
                    intervalIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                    intervalIntent.setComponent(setIntervalComp);
                    // Request code 13 selects the interval case, which expects milliseconds in the
                    // "interval" extra.
                    startActivityForResult(intervalIntent, 13);
                    break;
                case 2:
                    ComponentName chooseBackgroundComp = new ComponentName(
                            "com.alvotra.photowidgetad",
                            "com.alvotra.photowidgetad.dialog.ChooseFrameDialog"
                    );
                    Intent frameIntent = new Intent();
                    frameIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                    frameIntent.setComponent(chooseBackgroundComp);
                    // Request code 11 selects the frame case, which reads the "background" extra.
                    startActivityForResult(frameIntent, 11);
                    break;
                case 3:
                    ComponentName choosePhoto = new ComponentName(
                            "com.alvotra.photowidgetad",
                            "com.alvotra.photowidgetad.dialog.ChoosePhotoDialog"
                    );
                    Intent photosIntent = new Intent();
                    photosIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                    photosIntent.setComponent(choosePhoto);
                    // Request code 10 selects the photo case, which reads the album and stream
                    // extras.
                    startActivityForResult(photosIntent, 10);
                    break;
                case 4:
                    ComponentName optimize = new ComponentName(
                            "com.alvotra.photowidgetad",
                            "com.alvotra.photowidgetad.dialog.BatteryOptimizeDialog"
                    );
                    Intent optimizeIntent = new Intent();
                    optimizeIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                    optimizeIntent.setComponent(optimize);
                    // Started without a result, so onActivityResult is never called for this item
                    // and this activity stays open.
                    startActivity(optimizeIntent);
                    break;
                case 5:
                    Intent playstoreIntent;
                    try {
                        playstoreIntent = new Intent(Intent.ACTION_VIEW);
                        // The market scheme is tried first. If no app handles it, the web address
                        // is tried with FLAG_ACTIVITY_NEW_TASK, and if that fails too, a toast is
                        // shown.
                        playstoreIntent.setData(Uri.parse("market://details?id=com.alvotra.photowidget"));
                        startActivity(playstoreIntent);
                    } catch (ActivityNotFoundException anfe) {
                        try {
                            playstoreIntent =
                            new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("http://market.android.com/details?id=com.alvotra.photowidget"));
                            playstoreIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(playstoreIntent);
                        } catch (Exception e) {
                            Toast.makeText(getApplicationContext(), "Error happen when directing to Google Play.", Toast.LENGTH_LONG).show();
                        }
                    }
                    // Item 5 closes this activity immediately, whether or not a store page opened;
                    // the other items keep it open to receive the result.
                    finish();
                    break;
            }

        }
    }
}
