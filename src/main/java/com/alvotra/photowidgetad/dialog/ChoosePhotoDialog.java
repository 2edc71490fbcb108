/*
 * Shows a list dialog for choosing where a widget's photos come from and returns the choice to its
 * caller as a result Intent with "album-mode" and "studio-mode" extras. onCreate reads the widget
 * id and fullscreen flag, starts the ad SDKs, fixes the orientation and shows the dialog. onClick
 * either starts a picker for a result or, for the all-photos item, queries the media store itself
 * and returns at once. onActivityResult passes the picker's Intent back with the two flags added,
 * and any result other than RESULT_OK closes the screen. widgetId and fullscreenMode are read once
 * in onCreate and forwarded to the picker.
 */
package com.alvotra.photowidgetad.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;
import com.alvotra.photowidgetad.R;
import com.alvotra.photowidgetad.picker.AlbumLoader;
import com.alvotra.photowidgetad.settings.PhotoFrameSettings;
import com.alvotra.photowidgetad.widgets.PhotoFrameWidgetProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class ChoosePhotoDialog
        extends AppCompatActivity
        implements DialogInterface.OnClickListener, DialogInterface.OnKeyListener
{
    private WindowManager windowManager;
    private DisplayMetrics displayMetrics;
    /**
     * Id from EXTRA_APPWIDGET_ID, or INVALID_APPWIDGET_ID when the extra is missing; onCreate does
     * not reject that value.
     */
    private int widgetId;
    /**
     * Read from the "fullscreen-mode" extra; it hides the title and status bar here and is passed
     * on to the picker.
     */
    private boolean fullscreenMode;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Any exception from ad initialization is caught and ignored, so the chooser still opens.
        try
        {
            // Start initializing the ad SDK
            MobileAds.initialize(this, new ChoosePhotoInitListener(this));
            AudienceNetworkAds.initialize(getApplicationContext());
        }
        catch (Exception e)
        {

        }

        Intent intent = getIntent();
        widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);

        fullscreenMode = getIntent().getBooleanExtra("fullscreen-mode", false);

        // A window feature can only be requested before content is added, which is why this runs
        // before any dialog is shown.
        if (fullscreenMode)
        {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        displayMetrics = new DisplayMetrics();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        // If computing the orientation throws, the activity keeps its default orientation.
        try {
            setRequestedOrientation(PhotoFrameSettings.computeOrientation(windowManager));
        }catch (Exception e)
        {

        }
        // Shown only on first creation, because the framework restores managed dialogs after a
        // configuration change.
        if (savedInstanceState == null) {
            showDialog(4096);
        }
        // The delay is set to 0 and then read back, so the check below sees 0 unless the store
        // changes the value. Since 0 <= 10000, the next photo is sent at once.
        PhotoFrameWidgetProvider.initEnvironment(getApplicationContext()).getPhotoStore().setDelay(widgetId, 0);
        int delay = PhotoFrameWidgetProvider.initEnvironment(getApplicationContext()).getPhotoStore().getDelay(widgetId);
        if(delay <= 10000 )
        {
            PhotoFrameWidgetProvider.sendNextPhotoIfEnabled(getApplicationContext(), new int[] {widgetId}, false);
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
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
    }

    @Override
    public Dialog onCreateDialog(int dialogId)
    {
        // The dialog id is ignored, and every id builds this same list. List taps and the Cancel
        // button both go to onClick, and key events go to onKey.
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this, R.style.MyAppCompatDialogTheme);

        alertBuilder.setTitle(R.string.select_action);
        alertBuilder.setNegativeButton(R.string.cancel, this);
        alertBuilder.setItems(R.array.select_photo_entries_2, this);
        alertBuilder.setOnKeyListener(this);

        AlertDialog alertDialog = alertBuilder.create();
        // Taps outside do not dismiss it, so a list item, Cancel or Back are the only ways out.
        alertDialog.setCanceledOnTouchOutside(false);
        getWindow().setWindowAnimations(R.style.DialogAnimation);
        return alertDialog;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Finishing without calling setResult leaves the caller with RESULT_CANCELED.
        if (resultCode != Activity.RESULT_OK)
        {
            finish();
            return;
        }
        // 0: album picked, 1: single photos picked
        if (requestCode == 0)
        {
            // The picker's own Intent is returned with album-mode set to true. A null Intent just
            // closes the screen.
            if(data != null)
            {
                data.putExtra("album-mode", true);
                data.putExtra("studio-mode", false);
                setResult(Activity.RESULT_OK, data);
                finish();
            }
            finish();
        }
        else if (requestCode == 1)
        {
            if(data != null)
            {
                data.putExtra("album-mode", false);
                data.putExtra("studio-mode", false);
                setResult(Activity.RESULT_OK, data);
                finish();
            }
            finish();
        }
    }

    //=============================================================================================
    public void onClick(DialogInterface dialog, int which)
    {
        // list items: 0 = choose album, 1 = choose photos, 2 = all local photos
        switch (which)
        {
            // BUTTON_NEGATIVE is -2, so it never clashes with list positions 0 to 2.
            case AlertDialog.BUTTON_NEGATIVE:
            {
                setResult(Activity.RESULT_CANCELED);
                finish();
            } break;

            case 0:
            {
                launchAlbumPicker(true);
            } break;

            case 1:
            {
                launchAlbumPicker(false);
            } break;

            case 2:
            {
                ArrayList<String> photoList = new ArrayList<String>();
                // Takes column 0 of AlbumLoader's projection from each row, in AlbumLoader's sort
                // order. Null paths are skipped. A null cursor or an empty query gives an empty
                // list, which is still returned with RESULT_OK.
                Cursor cursor = getApplicationContext().getContentResolver().query(AlbumLoader.getContentUri(), AlbumLoader.projection,
                        null, null, AlbumLoader.sortOrder);
                String photoPath;
                if (cursor != null && cursor.moveToFirst())
                {
                    do
                    {
                        photoPath = cursor.getString(0);
                        if(photoPath != null)
                            photoList.add(photoPath);
                    } while (cursor.moveToNext());
                }
                if(cursor != null)
                    cursor.close();
                // The shuffle uses a time-based seed, so each pick of this item returns the photos
                // in a new order. For example, paths a, b, c may come back as c, a, b.
                long seed = System.nanoTime();
                Collections.shuffle(photoList, new Random(seed));
                Intent intent = new Intent();
                intent.putExtra("album-name", "All photos");
                intent.putStringArrayListExtra(Intent.EXTRA_STREAM, photoList);
                // album-mode false makes this a list of photos rather than a folder, the same
                // shape as the result for item 1.
                intent.putExtra("album-mode", false);
                intent.putExtra("studio-mode", false);
                setResult(Activity.RESULT_OK, intent);
                finish();
            } break;
        }
    }
    //=============================================================================================
    private void launchAlbumPicker(boolean isAlbumMode)
    {
        try {
            // Starts this app's own picker first. Any exception here, such as the activity not
            // being found, falls back to the gallery3d album picker.
            ComponentName component = new ComponentName(
                            "com.alvotra.photowidgetad", "com.alvotra.photowidgetad.picker.AlbumPicker");
            Intent pickerIntent = new Intent();
            pickerIntent.setComponent(component);
            pickerIntent.setAction("android.intent.action.VIEW");
            pickerIntent.putExtra("album-mode", isAlbumMode);
            pickerIntent.putExtra("appWidgetId", widgetId);
            pickerIntent.putExtra("fullscreen-mode", fullscreenMode);
            // Request code 0 means album mode and 1 means single photos, matching the branches in
            // onActivityResult.
            startActivityForResult(pickerIntent, isAlbumMode ? 0 : 1);
        } catch (Exception e) {
            Intent intent = new Intent("com.android.gallery3d.ACTION_PICK_ALBUM");
            intent.setClassName("com.android.gallery3d", "com.android.gallery3d.app.AlbumPicker");
            // The fallback keeps the same request-code mapping but is started without the
            // album-mode, widget id or fullscreen extras.
            startActivityForResult(intent, !isAlbumMode ? 1 : 0);
        }
    }

    //=============================================================================================
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
    {
        // Back closes the screen when the key is released. Returning true stops the dialog from
        // also handling it.
        if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK)
        {
            finish();
            return true;
        }
        return false;
    }
}
