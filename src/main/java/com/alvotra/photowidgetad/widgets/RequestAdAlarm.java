/*
 * Schedules the alarm that makes the widget provider request a new ad for one widget. It builds a
 * REQUEST_AD_ACTION broadcast addressed to PhotoFrameWidgetProvider, wraps it in a PendingIntent,
 * cancels any earlier alarm for it and sets a new one intervalMillis from now. Below API 22 the
 * alarm repeats on its own; on newer levels it fires once.
 */
package com.alvotra.photowidgetad.widgets;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

final class RequestAdAlarm implements Runnable {
	
	final int widgetId;
	final Context context;
	final int intervalMillis;
	
	RequestAdAlarm(int widgetId, Context context, int intervalMillis) {
		this.widgetId = widgetId;
		this.context = context;
		this.intervalMillis = intervalMillis;
	}

	@Override
	public void run() {
    	// 広告リクエストアラームの設定
		Bundle extras = new Bundle();
		extras.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		Intent requestAdIntent = new Intent("com.alvotra.photowidgetad.widgets.REQUEST_AD_ACTION");
		requestAdIntent.putExtras(extras);
		requestAdIntent.setClass(context, PhotoFrameWidgetProvider.class);
		PendingIntent requestAdPendingIntent 
		    = PendingIntent.getBroadcast(context, widgetId, requestAdIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    	AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
    	if (am == null) {
    		return;
    	}
    	if (requestAdPendingIntent != null) {
    		am.cancel(requestAdPendingIntent);
    	}
    	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
    		long nowTime = System.currentTimeMillis();
			// The repeating wake-up alarm first fires one interval from now, then every interval
			// after that.
			am.setRepeating(AlarmManager.RTC_WAKEUP, nowTime + intervalMillis, intervalMillis, requestAdPendingIntent);
		} else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			am.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + intervalMillis, requestAdPendingIntent);
		} else {
			// From API 23 the alarm may fire during Doze idle; its type is RTC here, not the
			// wake-up type used on older levels.
			am.setExactAndAllowWhileIdle(AlarmManager.RTC, System.currentTimeMillis() + intervalMillis, requestAdPendingIntent);
		}
	}
}
