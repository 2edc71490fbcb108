/*
 * Runnable that cancels a previously scheduled alarm through the system AlarmManager, logging the
 * removal when the service log flag is on; a null pending intent makes run do nothing.
 */
package com.alvotra.photowidgetad.widgets;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.util.Log;

final class CancelAlarmTask implements Runnable {
	
	final PendingIntent pendingIntent;
	final Context context;
	
	CancelAlarmTask(PendingIntent pendingIntent, Context context) {
		this.pendingIntent = pendingIntent;
		this.context = context;
	}

	@Override
	public void run() {
    	if (pendingIntent != null) {
    		if (PhotoFrameWidgetService.logEnabled) Log.d("[AD]PhotoWidgetService", "((removeService))");
	    	AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
	    	// AlarmManager cancels alarms whose PendingIntent is equal to this one, so the caller
	    	// must pass the same intent that was used to schedule.
	    	am.cancel(pendingIntent);
    	}
	}
}
