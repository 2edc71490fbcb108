/*
 * Button handler for FrameStyleDialog that ignores which button was pressed and calls applyFrame
 * on the held activity.
 */
package com.alvotra.photowidgetad.dialog;

import android.content.DialogInterface;

/**
 * Dialog button handler that applies the chosen frame via applyFrame.
 */
class FrameStyleApplyFrameListener implements DialogInterface.OnClickListener {

	/**
	 * Shadowed in onClick by the DialogInterface parameter, hence this.dialog.
	 */
	final FrameStyleDialog dialog;
	
	FrameStyleApplyFrameListener(FrameStyleDialog dialog) {
		this.dialog=dialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.dialog.applyFrame();		
	}


}
