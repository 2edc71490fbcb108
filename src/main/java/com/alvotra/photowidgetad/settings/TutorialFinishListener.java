package com.alvotra.photowidgetad.settings;

import android.os.Bundle;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.Timer;

/**
 * Button callback for the tutorial dialog. It logs the finish event through both analytics calls,
 * then schedules FinishActivityTask.
 */
class TutorialFinishListener implements MaterialDialog.SingleButtonCallback
{
	final AboutActivity activity;

	TutorialFinishListener(AboutActivity act)
	{
		this.activity = act;
	}
	
	@Override
	public void onClick(MaterialDialog materialDialog, DialogAction dialogAction)
	{
		Bundle params = new Bundle();
		activity.analytics.trackEvent("About_activity", "Finish tutorial");
		activity.analytics.logEvent("Finish tutorial", params);
		
		Timer timer = new Timer();
		// FinishActivityTask runs once, 300 ms later, on a new Timer thread.
		timer.schedule(new FinishActivityTask(this), 300);
	}
}
