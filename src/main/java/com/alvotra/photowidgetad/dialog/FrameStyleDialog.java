/*
 * Shows the same frame and animation tabs as the configuration screen, without the photo chooser
 * and without deleting the widget id on exit. onCreate reads the widget id and shows the dialog.
 * The tab activities run embedded through localActivityManager and get the id in their Intent
 * extras. The OK button is handled by FrameStyleApplyFrameListener. applyFrame broadcasts the
 * SET_ENVIRONMENT action for this widget through the provider and then closes the screen.
 */
package com.alvotra.photowidgetad.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.LocalActivityManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;

import com.alvotra.photowidgetad.R;
import com.alvotra.photowidgetad.tab.FrameTabActivity;
import com.alvotra.photowidgetad.tab.StyleTabActivity;
import com.alvotra.photowidgetad.widgets.PhotoFrameWidgetProvider;

//=============================================================================================

public class FrameStyleDialog extends Activity implements DialogInterface.OnKeyListener
{
    /**
     * Stays INVALID_APPWIDGET_ID when the launching Intent has no extras.
     */
    private int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    private Context context;
    LocalActivityManager localActivityManager;
    private boolean configured = false;

    //=============================================================================================
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The manager gets dispatchCreate here, before onCreateDialog passes it to TabHost.setup.
        this.localActivityManager = new LocalActivityManager(this, false);
        this.localActivityManager.dispatchCreate(savedInstanceState);
        context = this.getApplicationContext();

        Bundle extras = this.getIntent().getExtras();
        if (extras != null)
        {
            widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        // finish only schedules the close, and execution goes on to showDialog below.
        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID)
        {
            Log.d("FrameStyleDialog", "INVALID_APPWIDGET_ID activity finish !!");
            this.setResult(RESULT_CANCELED);
            this.finish();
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
        super.onStop();
    }
    //=============================================================================================
    public void applyFrame()
    {

        // Sends the SET_ENVIRONMENT action for this widget through the provider's helper, then
        // closes without setting a result.
        PhotoFrameWidgetProvider.broadcastActionForWidget(context, "com.alvotra.photowidgetad.widgets.SET_ENVIRONMENT", widgetId);
        this.finish();
    }
    //=============================================================================================
    @Override
    public Dialog onCreateDialog(int dialogId)
    {
        AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(this);
        // OK is the only button. It is wired to FrameStyleApplyFrameListener, and Back is handled in
        // onKey.
        dlgBuilder.setPositiveButton(R.string.ok, new FrameStyleApplyFrameListener(this));
        dlgBuilder.setOnKeyListener(this);
        final LayoutInflater factory = this.getLayoutInflater();
        final View dlgContent = factory.inflate(R.layout.frame_style_tabs, null);
        Bundle widgetIdBundle = new Bundle();
        // Both tabs get the widget id through this one bundle, under EXTRA_APPWIDGET_ID.
        widgetIdBundle.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, this.widgetId);
        final TabHost tabhost = dlgContent.findViewById(R.id.tabhost);
        // Setup with the manager is needed because the tab contents are Intents, started as
        // embedded activities.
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
        // Taps outside do not dismiss the dialog, leaving OK and Back as the ways out.
        alertDialog.setCanceledOnTouchOutside(false);
        return alertDialog;
    }
    //=============================================================================================
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
    {
        // Back closes the screen on key release without calling applyFrame, so no broadcast is
        // sent.
        if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK)
        {
            this.finish();
            return true;
        }
        return false;
    }
    //=============================================================================================

}
