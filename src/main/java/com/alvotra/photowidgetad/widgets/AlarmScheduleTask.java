/*
 * Schedules the next slideshow step for one widget. When the store says the widget plays a
 * slideshow, it computes the next play time from the stored interval and records it. It then
 * builds the NEXTPHOTO broadcast for that widget and hands it to
 * PhotoFrameWidgetService.registerService, which posts a NextPhotoAlarm to the service's shared
 * handler. The static PhotoFrameWidgetProvider.slideshowPlaying flag is overwritten on each run,
 * so it reflects the last widget checked.
 */
package com.alvotra.photowidgetad.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

class AlarmScheduleTask implements Runnable {
    final PhotoFrameWidgetProvider provider;
    final int widgetId;
    final Context context;

    AlarmScheduleTask(PhotoFrameWidgetProvider provider, int widgetId, Context context) {
        this.provider = provider;
        this.widgetId = widgetId;
        this.context = context;
    }

    @Override
    public void run() {
        // Below API 22 nothing is read or scheduled, and run does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            try {
                PhotoFrameWidgetProvider.slideshowPlaying = PhotoFrameWidgetProvider.environment
                        .getPhotoStore().isSlideshow(widgetId);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            if (PhotoFrameWidgetProvider.slideshowPlaying) {
                int interval = PhotoFrameWidgetProvider.environment.getPhotoStore()
                        .getInterval(widgetId);
                long now = System.currentTimeMillis();
                // playAt always uses the stored interval, even when the one-photo case below
                // changes the interval passed on. For example, interval 5000 gives playAt = now +
                // 5000, while registerService may receive 150000.
                long playAt = now + interval;
                PhotoFrameWidgetProvider.environment.getPhotoStore().setNextPlayTime(
                        widgetId, playAt);
                Bundle extras = new Bundle();
                extras.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                        widgetId);
                Intent intent = new Intent(
                        "com.alvotra.photowidgetad.widgets.NEXTPHOTO_ACTION");
                intent.putExtras(extras);
                intent.setClass(context, PhotoFrameWidgetProvider.class);
                // Using widgetId as the request code gives one PendingIntent per widget.
                // FLAG_UPDATE_CURRENT replaces the extras of an existing match instead of creating
                // another.
                PendingIntent alarmTask = PendingIntent.getBroadcast(
                        context, widgetId, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                int count = PhotoFrameWidgetProvider
                        .initEnvironment(context).getPhotoStore()
                        .getCount(widgetId);
                // A widget with exactly one photo gets 150000 ms (2.5 minutes), whatever its
                // stored interval.
                if (count == 1) {
                    interval = 150000;
                }
                // The allowWhileIdle argument is true unless the store marks background playback
                // as stopped for this widget.
                PhotoFrameWidgetService.registerService(context,
                        alarmTask, interval, count, !PhotoFrameWidgetProvider.environment
                                .getPhotoStore().isStopPlayBackground(widgetId),
                        playAt, widgetId);
            }
        }
    }
}
