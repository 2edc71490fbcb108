/*
 * Handles PhotoDataManager commands on its worker looper. It takes an optional widget id from
 * arg1, logs the command, and lets queryData classify it. It then refreshes widgets, schedules an
 * environment broadcast, or broadcasts with a null action.
 */
package com.alvotra.photowidgetad.widgets;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

class PhotoDataHandler extends Handler {
    final PhotoDataManager manager;

    public PhotoDataHandler(PhotoDataManager manager, Looper looper) {
        super(looper);
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        int cmd = msg.what;
        if (msg.arg1 != 0) {
            manager.config.widgetId = msg.arg1;
        }
        // Logging comes before the -1 and unknown checks, so ignored commands still appear in the
        // log.
        Log.w("PhotoData", "handleMessage, what:" + manager.commandName(cmd)
                + " widgetId : " + manager.config.widgetId);
        if (cmd == -1) {
            return;
        }
        if (!manager.queryData(cmd))
            return;
        if (manager.queryAllWidgets) {
            // A media change refreshes all of this provider's widgets in one refreshViews call,
            // without checking slideshow mode.
            if (cmd == PhotoDataManager.MSG_MEDIA_TYPE) {
                ComponentName thisWidget = new ComponentName(manager.context,
                        PhotoFrameWidgetProvider.class);
                int[] ids = AppWidgetManager.getInstance(manager.context)
                        .getAppWidgetIds(thisWidget);
                PhotoFrameWidgetProvider.refreshViews(manager.context, ids);
            } else {
                // MSG_PHOTO_TYPE refreshes only the widget stored in config.
                PhotoFrameWidgetProvider.refreshViews(manager.context,
                        new int[]{manager.config.widgetId});
            }

        } else {
            if (cmd == PhotoDataManager.MSG_BUTTON_TYPE) {
                // The environment broadcast is posted with no delay here.
                PhotoFrameWidgetService.registerSetEnvironmentService(manager.context, manager.config.widgetId, 0);
            } else {
                PhotoFrameWidgetProvider.broadcastAction(manager.context, null);
            }
        }
    }
}
