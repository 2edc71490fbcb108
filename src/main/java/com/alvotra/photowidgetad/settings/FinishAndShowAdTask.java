/*
 * Timer task that refreshes the configured widget and returns RESULT_OK with its id to the caller.
 * It then closes the settings activity and opens the interstitial dialog activity by explicit
 * component name.
 */
package com.alvotra.photowidgetad.settings;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;

import com.alvotra.photowidgetad.widgets.PhotoFrameWidgetProvider;

import java.util.TimerTask;

class FinishAndShowAdTask extends TimerTask
{
	final PhotoFragmentActivity activity;
			
	FinishAndShowAdTask(PhotoFragmentActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void run()
	{
		// Reads the static PhotoFragmentActivity.appWidgetId, so it must be set before the task
		// runs.
		PhotoFrameWidgetProvider.refreshViews(activity.getApplicationContext(), new int[] { PhotoFragmentActivity.appWidgetId });

		Intent resultValue = new Intent();
		resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 
				PhotoFragmentActivity.appWidgetId);
		// The widget host reads EXTRA_APPWIDGET_ID from this result to confirm that the widget was
		// configured.
		this.activity.setResult(Activity.RESULT_OK, resultValue);
		this.activity.finish();
		
		ComponentName componentName = new ComponentName("com.alvotra.photowidgetad", "com.alvotra.photowidgetad.dialog.InterstitialDialog1");
		Intent intent = new Intent();
		intent.setComponent(componentName);
		this.activity.startActivity(intent);		
		
	}
	
}
