/*
 * On each click, builds a new ChooseDialogLauncher for the settings activity and shows it.
 */
package com.alvotra.photowidgetad.settings;

import android.view.View;

import com.alvotra.photowidgetad.dialog.ChooseDialogLauncher;

class OpenDialogClickListener implements View.OnClickListener
{
	final PhotoFrameSettings settings;

	OpenDialogClickListener(PhotoFrameSettings settings)
	{
		this.settings = settings;
	}
	
	@Override
	public void onClick(View v)
	{
		new ChooseDialogLauncher(this.settings).show();
	}	
}
