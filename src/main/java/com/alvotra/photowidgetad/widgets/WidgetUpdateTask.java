/*
 * Rebuilds and pushes RemoteViews for several widgets in a row, using the store obtained through
 * PhotoFrameWidgetProvider.initEnvironment. For each id it picks a layout from the stored
 * animation and background, fills it via updateViews for the given action, and sends it with
 * updateAppWidget.
 */
package com.alvotra.photowidgetad.widgets;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.widget.RemoteViews;

import com.alvotra.photowidgetad.picker.PhotoWidgetDatabase;

final class WidgetUpdateTask implements Runnable {
    final Context context;
    final int[] widgetIds;
    final String action;

    WidgetUpdateTask(Context context, int[] widgetIds, String action) {
        this.context = context;
        this.widgetIds = widgetIds;
        this.action = action;
    }

    @Override
    public void run() {
        RemoteViews views;
        // The store is fetched once before the loop and shared by all ids.
        PhotoWidgetDatabase photoStore = PhotoFrameWidgetProvider.initEnvironment(context).getPhotoStore();
        // An empty array does nothing. Each id has its own try, so one failure is printed and the
        // remaining widgets still update.
        for (int i = 0; i < widgetIds.length; i++) {
            try {
                int anim = photoStore.getAnimation(widgetIds[i]);
                int border = photoStore.getBackground(widgetIds[i]);
                // A background above 0 selects photoLayouts, otherwise noFrameLayouts. An anim
                // below 0 falls back to index 1; for example, border 1 with anim 0 gives
                // photoLayouts[0].
                if (border > 0) {
                    if (anim >= 0) {
                        views = new RemoteViews("com.alvotra.photowidgetad",
                                PhotoFrameWidgetProvider.photoLayouts[anim]);
                    } else {
                        views = new RemoteViews("com.alvotra.photowidgetad",
                                PhotoFrameWidgetProvider.photoLayouts[1]);
                    }
                } else {
                    if (anim >= 0) {
                        views = new RemoteViews("com.alvotra.photowidgetad",
                                PhotoFrameWidgetProvider.noFrameLayouts[anim]);
                    } else {
                        views = new RemoteViews("com.alvotra.photowidgetad",
                                PhotoFrameWidgetProvider.noFrameLayouts[1]);
                    }

                }
                PhotoFrameWidgetProvider.updateViews(context, views, widgetIds[i], action,
                        border, photoStore);
                // The push comes after updateViews so the sent views include the filled contents.
                AppWidgetManager.getInstance(context).updateAppWidget(
                        widgetIds[i], views);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
