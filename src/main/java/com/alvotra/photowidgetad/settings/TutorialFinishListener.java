/*
 * Dialog button callback for the about screen's tutorial that records a finish event with both
 * analytics calls, then schedules FinishActivityTask.
 */
package com.alvotra.photowidgetad.settings;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

class TutorialFinishListener implements MaterialDialog.SingleButtonCallback
{
	final AboutActivity activity;

	TutorialFinishListener(AboutActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(MaterialDialog materialDialog, DialogAction dialogAction)
	{
		// Empty bundle, so the logged event carries no parameters.
		Bundle params = new Bundle();
		activity.analytics.trackEvent("About_activity", "Finish tutorial");
		activity.analytics.logEvent("Finish tutorial", params);
		
		// FinishActivityTask runs once, 300 ms later, on the main thread.
		new Handler(Looper.getMainLooper()).postDelayed(new FinishActivityTask(this), 300);
	}
}
