/*
 * Dialog button listener that does nothing, so a press only triggers the dialog's usual dismissal.
 */
package com.alvotra.photowidgetad.settings;

import android.content.DialogInterface;

class EmptyDialogClickListener implements DialogInterface.OnClickListener
{
	final PhotoFrameSettings settings;

	EmptyDialogClickListener(PhotoFrameSettings settings)
	{
		this.settings = settings;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
	}
	
}
