/*
 * Rebuilds and pushes one widget's RemoteViews. The layout comes from the stored animation and
 * background, the contents from PhotoFrameWidgetProvider.updateViews, and the result goes out
 * through AppWidgetManager.updateAppWidget.
 */
package com.alvotra.photowidgetad.widgets;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.widget.RemoteViews;

import com.alvotra.photowidgetad.picker.PhotoWidgetDatabase;

final class SingleWidgetUpdateTask implements Runnable {
    final Context context;
    final int widgetId;
    final String action;

    SingleWidgetUpdateTask(Context context, int widgetId, String action) {
        this.context = context;
        this.widgetId = widgetId;
        this.action = action;
    }

    @Override
    public void run() {
        RemoteViews views;
        // The store is fetched through initEnvironment with this task's context, and that call
        // sits outside the try.
        PhotoWidgetDatabase photoStore = PhotoFrameWidgetProvider.initEnvironment(context).getPhotoStore();
        try {
            int anim = photoStore.getAnimation(widgetId);
            int border = photoStore.getBackground(widgetId);
            // A background above 0 picks the framed table, otherwise the frameless one. A negative
            // anim uses index 1; for example, border 0 with anim 2 gives noFrameLayouts[2].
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
            // updateViews fills the views before the push. An exception anywhere in the try is
            // printed, and updateAppWidget is not reached when an earlier step throws.
            PhotoFrameWidgetProvider.updateViews(context, views, widgetId, action, border, photoStore);
            AppWidgetManager.getInstance(context).updateAppWidget(
                    widgetId, views);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
