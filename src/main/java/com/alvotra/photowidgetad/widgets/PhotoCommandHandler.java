/*
 * Runs PhotoCommandManager commands on its worker looper. It optionally takes a widget id from
 * arg1, lets queryData classify the command, and then does one of three things: refreshes
 * slideshow widgets, schedules an environment broadcast, or broadcasts with a null action.
 */
package com.alvotra.photowidgetad.widgets;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class PhotoCommandHandler extends Handler {
    final PhotoCommandManager manager;

    public PhotoCommandHandler(PhotoCommandManager manager, Looper looper) {
        super(looper);
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        int cmd = msg.what;
        // An arg1 of 0 keeps the id already in config. The manager's sendCommand sets only what,
        // so the id set by setAlbumPath or setPhotoPath is used.
        if (msg.arg1 != 0) {
            manager.config.widgetId = msg.arg1;
        }
        // -1 returns before queryData, so it does nothing.
        if (cmd == -1) {
            return;
        }
        if (!manager.queryData(cmd))
            return;
        if (manager.queryAllWidgets) {
            // A media change checks every widget of this provider and refreshes only those in
            // slideshow mode.
            if (cmd == PhotoDataManager.MSG_MEDIA_TYPE) {
                ComponentName thisWidget = new ComponentName(manager.context,
                        PhotoFrameWidgetProvider.class);
                int[] ids = AppWidgetManager.getInstance(manager.context)
                        .getAppWidgetIds(thisWidget);
                for (int i = 0; i < ids.length; i++) {
                    if (PhotoCommandManager.photoStore.isSlideshow(ids[i])) {
                        PhotoFrameWidgetProvider.refreshViews(manager.context,
                                new int[]{ids[i]});
                    }
                }
            } else {
                // MSG_PHOTO_TYPE refreshes just the config widget, and only if it plays a
                // slideshow.
                if (PhotoCommandManager.photoStore.isSlideshow(manager.config.widgetId)) {
                    PhotoFrameWidgetProvider.refreshViews(manager.context,
                            new int[]{manager.config.widgetId});
                }
            }

        } else {
            if (cmd == PhotoDataManager.MSG_BUTTON_TYPE) {
                // MSG_BUTTON_TYPE posts SetEnvironmentBroadcast 100 ms later. MSG_MISC_TYPE falls
                // through to the null-action broadcast.
                PhotoFrameWidgetService.registerSetEnvironmentService(manager.context, manager.config.widgetId, 100);
            } else {
                PhotoFrameWidgetProvider.broadcastAction(manager.context, null);
            }
        }
    }
}
