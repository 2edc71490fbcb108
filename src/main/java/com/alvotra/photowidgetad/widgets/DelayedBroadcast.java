/*
 * TimerTask that sends a prepared broadcast intent from the given context when the timer fires, so
 * a broadcast can be deferred through a java.util.Timer.
 */
package com.alvotra.photowidgetad.widgets;

import android.content.Context;
import android.content.Intent;

import java.util.TimerTask;

final class DelayedBroadcast extends TimerTask {
	
    final Context context;
    final Intent intent;
    
    DelayedBroadcast(Context context, Intent intent) {
    	this.context = context;
    	this.intent = intent;
    }

    @Override
    public void run() {
    	context.sendBroadcast(intent);
    }
}
