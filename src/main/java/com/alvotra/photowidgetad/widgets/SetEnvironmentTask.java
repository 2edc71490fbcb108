/*
 * TimerTask form of the SET_ENVIRONMENT broadcast: when it runs it reads the widget ID and context
 * from the owning factory, not at construction. It then sends the intent to
 * PhotoFrameWidgetProvider, with foreground priority on API 16 and later.
 */
package com.alvotra.photowidgetad.widgets;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import java.util.TimerTask;

class SetEnvironmentTask extends TimerTask {

	final PhotoFrameStackFactory owner;
	
	SetEnvironmentTask(PhotoFrameStackFactory owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void run() {
		Bundle extras = new Bundle();
		extras.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, owner.widgetId);
		Intent intent = new Intent("com.alvotra.photowidgetad.widgets.SET_ENVIRONMENT");
		intent.putExtras(extras);
		intent.setClass(owner.context, PhotoFrameWidgetProvider.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
        	intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
        }
        owner.context.sendBroadcast(intent);
	}
}
