package com.alvotra.photowidgetad.dialog;

import android.content.DialogInterface;

/**
 * Dialog button handler that applies the chosen frame via applyFrame.
 */
class FrameStyleClickListener implements DialogInterface.OnClickListener {

	final FrameStyleDialog dialog;
	
	FrameStyleClickListener(FrameStyleDialog dialog) {
		this.dialog=dialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.dialog.applyFrame();		
	}


}
