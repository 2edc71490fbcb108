/*
 * Runs a widget's configuration step. It shows a tabbed dialog for frame and animation settings,
 * then stores the photos chosen in ChoosePhotoDialog for that widget. onCreate checks the widget
 * id and makes sure the photo store has rows for it. onCreateDialog hosts FrameTabActivity and
 * StyleTabActivity as embedded activities through localActivityManager. startChoosePhoto opens the
 * chooser with request code 10. When the chooser returns RESULT_OK with data, onActivityResult
 * saves an album path or a photo list and a slideshow flag through the provider's shared
 * environment. applyAndFinish then returns the widget id to the host. The configured flag links
 * that success path to the cleanup in onStop.
 */
package com.alvotra.photowidgetad.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.LocalActivityManager;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.Toast;

import com.alvotra.photowidgetad.R;
import com.alvotra.photowidgetad.tab.FrameTabActivity;
import com.alvotra.photowidgetad.tab.StyleTabActivity;
import com.alvotra.photowidgetad.widgets.PhotoFrameWidgetProvider;

import java.util.ArrayList;

public class FrameStyleConfigureDialog extends Activity implements DialogInterface.OnKeyListener
{
    /**
     * Stays INVALID_APPWIDGET_ID when the launching Intent has no extras; onCreate then finishes
     * with RESULT_CANCELED.
     */
    private int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    /**
     * Set only in applyAndFinish. onStop reads it to decide whether the pending widget id is
     * deleted.
     */
    private boolean configured = false;
    private Context context;
    /**
     * Runs the tab activities inside the dialog. It receives dispatchCreate in onCreate, before
     * onCreateDialog hands it to TabHost.setup.
     */
    LocalActivityManager localActivityManager;
    //=============================================================================================
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.localActivityManager = new LocalActivityManager(this, false);
        this.localActivityManager.dispatchCreate(savedInstanceState);

        context = this.getApplicationContext();

        Bundle extras = this.getIntent().getExtras();
        if (extras != null)
        {
            widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            Toast.makeText(context, "mAppWidgetId = " +widgetId, Toast.LENGTH_LONG);
        }
        // The return skips both the store update and showDialog, so nothing is written for an
        // invalid id.
        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID)
        {
            Log.d("FrameStyleDialog", "INVALID_APPWIDGET_ID activity finish !!");
            this.setResult(RESULT_CANCELED);
            this.finish();
            return;
        }
        else
        {
            // The result is stored through the static environment, into the widget's own row.
            PhotoFrameWidgetProvider.initEnvironment(context).getPhotoStore().ensureWidgetRows(new int[]{widgetId});
        }
        // Shown only on first creation, because the framework restores managed dialogs after a
        // configuration change.
        if (savedInstanceState == null)
        {
            showDialog(4096);
        }
    }
    //=============================================================================================
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }
    //=============================================================================================
    @Override
    protected void onPause()
    {
        super.onPause();
    }
    //=============================================================================================
    @Override
    protected void onStop()
    {
        // Leaving before the widget was configured: drop the pending widget id
        if (configured == false && isFinishing())
        {
            // Closing (Back, Cancel, a cancelled chooser) before applyAndFinish sets configured
            // deletes the pending widget id through a host with id 1. Home, screen-off and
            // rotation only stop the activity, and the configuration goes on.
            AppWidgetHost appWidgetHost = new AppWidgetHost(this, 1);
            appWidgetHost.deleteAppWidgetId(this.widgetId);
            this.finish();
        }
        super.onStop();
    }
    //=============================================================================================
    public void startChoosePhoto()
    {
        // Request code 10 is the only code onActivityResult handles. The chooser receives only the
        // widget id, so its "fullscreen-mode" extra falls back to false.
        ComponentName comp = new ComponentName(
                "com.alvotra.photowidgetad","com.alvotra.photowidgetad.dialog.ChoosePhotoDialog");
        Intent chooserIntent = new Intent();
        chooserIntent.setComponent(comp);
        chooserIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        startActivityForResult(chooserIntent, 10);
        // A transition override must follow startActivityForResult directly to apply to this
        // launch.
        this.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
    }
    //=============================================================================================
    public void cancel()
    {
        // Finishes with configured still false, so onStop deletes the pending widget id.
        this.setResult(RESULT_CANCELED);
        this.finish();
    }
    //=============================================================================================

    @Override
    public Dialog onCreateDialog(int dialogId)
    {
        AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(this);
        // The Cancel and OK buttons are handled by listener classes that are given this activity.
        // Back goes to onKey.
        dlgBuilder.setNegativeButton(R.string.cancel, new FrameStyleCancelListener(this));
        dlgBuilder.setPositiveButton(R.string.ok, new FrameStyleChoosePhotoListener(this));
        dlgBuilder.setOnKeyListener(this);
        final LayoutInflater factory = this.getLayoutInflater();
        final View dlgContent = factory.inflate(R.layout.frame_style_tabs, null);
        // Both tabs get the same bundle, so each tab activity reads the widget id from
        // EXTRA_APPWIDGET_ID.
        Bundle widgetIdBundle = new Bundle();
        widgetIdBundle.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, this.widgetId);
        TabHost tabhost = dlgContent.findViewById(R.id.tabhost);
        // Setup with the manager is needed because each tab's content is an Intent, started as an
        // embedded activity.
        tabhost.setup(this.localActivityManager);

        tabhost.addTab(tabhost.newTabSpec("tab1")
                .setIndicator("Frame")
                .setContent(new Intent(this,
                        FrameTabActivity.class)
                        .putExtras(widgetIdBundle)));

        tabhost.addTab(tabhost.newTabSpec("tab2")
                .setIndicator("Animation")
                .setContent(new Intent(this,
                        StyleTabActivity.class)
                        .putExtras(widgetIdBundle)));
        dlgBuilder.setView(dlgContent);
        AlertDialog alertDialog = dlgBuilder.create();
        // Taps outside do not dismiss the dialog, leaving the two buttons and Back as the only
        // ways out.
        alertDialog.setCanceledOnTouchOutside(false);
        return alertDialog;
    }
    //=============================================================================================
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Any result other than RESULT_OK, for any request code, cancels the whole configuration.
        // Because configured stays false, onStop then deletes the widget id.
        if (resultCode != RESULT_OK)
        {
            this.setResult(RESULT_CANCELED);
            this.finish();
        }
        else
        {
            switch (requestCode)
            {
                case 10:
                {
                    if (resultCode == RESULT_OK)
                    {
                        if (data != null)
                        {
                            // album-mode defaults to true, so a result without that extra is
                            // treated as an album.
                            boolean isAlbumMode =data.getBooleanExtra("album-mode", true);
                            boolean loadAlbumFromPicasa =
                                     data.getBooleanExtra("isPicasa", false);
                            boolean loadAlbumFromAsusWebStorage =
                                     data.getBooleanExtra("isAsusWebStorage", false);
                            boolean isFromStudio =
                                    data.getBooleanExtra("studio-mode", false);
                            Log.d("FrameStyleDialog", "isAlbumMode : " + isAlbumMode + " isPicasa : " + loadAlbumFromPicasa);
                            Log.d("FrameStyleDialog", "isAsusWebStorage : " + loadAlbumFromAsusWebStorage + " isFromStudio : " + isFromStudio);
                            // A local album, with neither of the two other source flags set, is
                            // stored by its path and always runs as a slideshow. If either flag is
                            // set, the EXTRA_STREAM list is stored as it is.
                            if (isAlbumMode && isFromStudio == false)
                            {
                                if(loadAlbumFromPicasa == false && loadAlbumFromAsusWebStorage == false)
                                {
                                    String albumName = data.getStringExtra("album-name");
                                    String albumPath = data.getStringExtra("album-path");
                                    PhotoFrameWidgetProvider.getEnvironment()
                                            .setAlbumPath(albumPath, albumName, widgetId);
                                    PhotoFrameWidgetProvider.getEnvironment().getPhotoStore()
                                            .setSlideshow(widgetId, 1);
                                }
                                else
                                {
                                    String albumName = data.getStringExtra("album-name");
                                    ArrayList<String> uriList = data.getStringArrayListExtra(Intent.EXTRA_STREAM);
                                    // A list of 0 or 1 entries turns the slideshow off (0), and
                                    // two or more turn it on (1). For example, 5 URIs give 1.
                                    if(uriList.size() <= 1)
                                        PhotoFrameWidgetProvider.getEnvironment().getPhotoStore()
                                                .setSlideshow(widgetId, 0);
                                    else
                                        PhotoFrameWidgetProvider.getEnvironment().getPhotoStore()
                                                .setSlideshow(widgetId, 1);
                                    PhotoFrameWidgetProvider.getEnvironment()
                                            .setPhotoPath(uriList, albumName, widgetId);
                                }
                            }
                            else if(isAlbumMode == false && isFromStudio == false)
                            {
                                    // When album-mode is false, individual photos are stored as a
                                    // list, using the same slideshow rule as above.
                                    String albumName = data.getStringExtra("album-name");
                                    ArrayList<String> uriList = data.getStringArrayListExtra(Intent.EXTRA_STREAM);
                                    if(uriList.size() <= 1)
                                        PhotoFrameWidgetProvider.getEnvironment().getPhotoStore()
                                                .setSlideshow(widgetId, 0);
                                    else
                                        PhotoFrameWidgetProvider.getEnvironment().getPhotoStore()
                                                .setSlideshow(widgetId, 1);
                                    PhotoFrameWidgetProvider.getEnvironment()
                                            .setPhotoPath(uriList, albumName, widgetId);
                            }
                            else if(isFromStudio)
                            {
                                // Studio URIs are resolved to file paths through the "_data"
                                // column, in uriList's order; a URI that resolves to no row is
                                // left out.
                                String albumName = data.getStringExtra("album-name");
                                ArrayList<String> uriList = data.getStringArrayListExtra(Intent.EXTRA_STREAM);
                                ArrayList<String> paths = new ArrayList<String>();
                                // Resolve each content URI to its file path
                                for(int i = 0; i < uriList.size(); i++)
                                {
                                    Cursor cursor = context.getContentResolver().query(Uri.parse(uriList.get(i)), null, null, null, null);
                                    if (cursor == null) continue;
                                    if (cursor.moveToFirst())
                                        paths.add(cursor.getString(cursor.getColumnIndex("_data")));
                                    cursor.close();
                                }
                                // The slideshow flag counts URIs, not resolved paths. For example,
                                // 3 URIs of which 2 resolve still give slideshow 1 with 2 stored
                                // paths.
                                if(uriList.size() <= 1)
                                    PhotoFrameWidgetProvider.getEnvironment().getPhotoStore()
                                        .setSlideshow(widgetId, 0);
                                else
                                    PhotoFrameWidgetProvider.getEnvironment().getPhotoStore()
                                        .setSlideshow(widgetId, 1);
                                PhotoFrameWidgetProvider.getEnvironment()
                                        .setPhotoPath(paths, albumName, widgetId);
                            }
                            // The three branches cover every combination of the flags, so every
                            // non-null OK result completes the configuration.
                            this.applyAndFinish();
                        }
                    }
                    break;
                }
            }
        }
    }
    //=============================================================================================
    private void applyAndFinish()
    {
        // configured is set before finish, so the onStop that follows keeps the widget id.
        this.configured = true;
        // Writes frame type 0 and photo alpha 255 for this widget each time the configuration
        // completes.
        PhotoFrameWidgetProvider.getEnvironment().getPhotoStore().setFrameType(this.widgetId, 0);
        PhotoFrameWidgetProvider.getEnvironment().getPhotoStore().setPhotoAlpha(this.widgetId, 255);
        Intent value = new Intent();
        // A widget host takes RESULT_OK with the id in EXTRA_APPWIDGET_ID as a finished
        // configuration.
        value.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, this.widgetId);
        setResult(RESULT_OK, value);
        finish();
    }
    //=============================================================================================
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
    {
        // Back finishes without setting a result and with configured false, so onStop deletes the
        // pending widget id.
        if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK)
        {
            this.finish();
            return true;
        }
        return false;
    }
}
