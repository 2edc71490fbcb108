/*
 * Runnable that sends a SET_ENVIRONMENT broadcast carrying one widget ID to
 * PhotoFrameWidgetProvider. On API 16 and later the foreground receiver flag is added, so the
 * broadcast is handled with foreground priority.
 */
package com.alvotra.photowidgetad.widgets;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

final class SetEnvironmentBroadcast implements Runnable {
	
	final int widgetId;
	final Context context;
	
	SetEnvironmentBroadcast(int widgetId, Context context) {
		this.widgetId = widgetId;
		this.context = context;
	}

	@Override
	public void run() {
		Bundle extras = new Bundle();
		// The ID goes under EXTRA_APPWIDGET_ID, the standard key that app widget receivers read.
		extras.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		Intent intent = new Intent("com.alvotra.photowidgetad.widgets.SET_ENVIRONMENT");
		intent.putExtras(extras);
		intent.setClass(context, PhotoFrameWidgetProvider.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
        	intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
        }
        context.sendBroadcast(intent);
	}
}
