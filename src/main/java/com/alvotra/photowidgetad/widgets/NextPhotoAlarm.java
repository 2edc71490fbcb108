/*
 * Schedules the alarm that advances one widget's photo slideshow, choosing the alarm API by
 * platform level. Any earlier alarm for the same intent is cancelled first. Below API 22 a
 * repeating alarm is set; from API 22 on, a one-shot exact alarm is set, so the slideshow
 * continues only if it is scheduled again. In exact mode it may also broadcast NEXTPHOTO_ACTION to
 * the widget provider at once, so the photo changes without waiting for the alarm.
 */
package com.alvotra.photowidgetad.widgets;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

final class NextPhotoAlarm implements Runnable {
	
	final Context context;
	final PendingIntent alarmIntent;
	/**
	 * When true, wake-up alarms aimed at nextPlayTime are used; when false, a plain interval alarm
	 * of type RTC, which does not wake the device.
	 */
	final boolean exact;
	/**
	 * Absolute wall-clock time in milliseconds, compared with System.currentTimeMillis; a value
	 * that is not in the future falls back to now plus intervalMillis.
	 */
	final long nextPlayTime;
	final int intervalMillis;
	final int widgetId;
	
	NextPhotoAlarm(Context context, PendingIntent alarmIntent, boolean exact, long nextPlayTime, int intervalMillis, int widgetId) {
		this.context = context;
		this.alarmIntent = alarmIntent;
		this.exact = exact;
		this.nextPlayTime = nextPlayTime;
		this.intervalMillis = intervalMillis;
		this.widgetId = widgetId;
	}

	@Override
	public void run() {
    	AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
    	// Without an AlarmManager nothing can be scheduled, so the task returns quietly.
    	if (am == null) {
    		return;
    	}
    	if (alarmIntent != null) {
    		// Clears any earlier alarm with an equal intent so the new schedule does not run
    		// alongside a stale one.
    		am.cancel(alarmIntent);
    	}
    	long nowTime = System.currentTimeMillis();
    	// Before API 22 repeating alarms are used, so the system keeps firing every interval
    	// without rescheduling.
    	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
    		if (!exact) {
    			am.setRepeating(AlarmManager.RTC, nowTime + intervalMillis, intervalMillis, alarmIntent);
    		} else {
    			
    			// setExact exists only from API 19, so older devices and a nextPlayTime already
    			// past fall back to a repeating wake-up alarm.
    			if (nextPlayTime > System.currentTimeMillis() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
    				if (PhotoFrameWidgetService.logEnabled) Log.d("[AD]PhotoWidgetService", "set nextPlayTime = " + nextPlayTime);
    				am.setExact(AlarmManager.RTC_WAKEUP, nextPlayTime, alarmIntent);
    			} else {
    				if (PhotoFrameWidgetService.logEnabled) Log.d("[AD]PhotoWidgetService", "set normal nextPlayTime = " + (nowTime + intervalMillis));
    				am.setRepeating(AlarmManager.RTC_WAKEUP, nowTime + intervalMillis, intervalMillis, alarmIntent);
    			}
    		}
    	} else {
    		// From API 22 each branch sets a single exact alarm; exceptions from AlarmManager are
    		// printed and swallowed so the calling thread keeps running.
    		try {
    			if (exact) {
    				if (nextPlayTime > nowTime) {
	    				
	    				if (PhotoFrameWidgetService.logEnabled) Log.d("[AD]PhotoWidgetService", "set nextPlayTime = " + nextPlayTime);
	    				am.setExact(AlarmManager.RTC_WAKEUP, nextPlayTime, alarmIntent);
	    				
		    			// 次の再生までの間隔が設定間隔より広いときはブロードキャストを送信して次の画像へ切り替える。
	    				long nextInterval = nextPlayTime - nowTime;
		    			// Example: with intervalMillis 5000 and nextPlayTime 12000 ms ahead, the
		    			// gap 12000 exceeds 5000, so the photo is switched now instead of after 12
		    			// seconds.
		    			if (nextInterval > intervalMillis) {
			    			if (PhotoFrameWidgetService.logEnabled) Log.d("[AD]PhotoWidgetService", "Send next photo action = " + widgetId);
				    		Bundle extras = new Bundle();
				    		extras.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
				    		Intent intent = new Intent("com.alvotra.photowidgetad.widgets.NEXTPHOTO_ACTION");
				    		intent.putExtras(extras);
				    		intent.setClass(context, PhotoFrameWidgetProvider.class);
				    		context.sendBroadcast(intent);
		    			}
	    			} else {
	    				if (PhotoFrameWidgetService.logEnabled) Log.d("[AD]PhotoWidgetService", "set normal nextPlayTime = " + (nowTime + intervalMillis));
				    	// nextPlayTime has passed, so the alarm is set one interval from now; an
				    	// interval of 10000 ms or more also switches the photo immediately.
				    	am.setExact(AlarmManager.RTC_WAKEUP, nowTime + intervalMillis, alarmIntent);
				    	
		    			// 設定されている間隔が広いときはブロードキャストを送信して次の画像へ切り替える。
		    			if (intervalMillis >= 10000) {
			    			if (PhotoFrameWidgetService.logEnabled) Log.d("[AD]PhotoWidgetService", "Send next photo action = " + widgetId);
				    		Bundle extras = new Bundle();
				    		extras.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
				    		Intent intent = new Intent("com.alvotra.photowidgetad.widgets.NEXTPHOTO_ACTION");
				    		intent.putExtras(extras);
				    		intent.setClass(context, PhotoFrameWidgetProvider.class);
				    		context.sendBroadcast(intent);
		    			}
	    			}
    			} else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
	    			// Non-exact mode on API 22 still uses setExact, with type RTC, so a sleeping
	    			// device is not woken.
	    			am.setExact(AlarmManager.RTC, nowTime + intervalMillis, alarmIntent);
	    		} else {
	    			// From API 23 setExactAndAllowWhileIdle lets the alarm fire even while the
	    			// device is in Doze idle.
	    			am.setExactAndAllowWhileIdle(AlarmManager.RTC, nowTime + intervalMillis, alarmIntent);
	    		}
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    	}
	}
}
