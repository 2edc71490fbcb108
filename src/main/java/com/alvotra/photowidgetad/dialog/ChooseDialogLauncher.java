/*
 * Starts ChoosePhotoDialog from the PhotoFrameSettings activity and passes that screen's
 * appWidgetId as the standard widget-id extra, so the chooser knows which widget it is choosing
 * for.
 */
package com.alvotra.photowidgetad.dialog;

import android.appwidget.AppWidgetManager;
import android.content.Intent;

import com.alvotra.photowidgetad.settings.PhotoFrameSettings;

/**
 * Opens the photo chooser for the settings screen's widget; the result comes back to
 * PhotoFrameSettings.onActivityResult with request code 10.
 */
public class ChooseDialogLauncher {

    final PhotoFrameSettings settings;

    public ChooseDialogLauncher(PhotoFrameSettings settings) {
        this.settings = settings;
    }

    public void show() {
        Intent intent = new Intent(settings, ChoosePhotoDialog.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, settings.appWidgetId);
        // settings both builds the intent and receives the result, so it must be a live activity
        // when show runs.
        settings.startActivityForResult(intent, 10);
    }
}
