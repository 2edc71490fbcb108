/*
 * Handles a button of the frame style dialog by cancelling the FrameStyleConfigureDialog it holds.
 */
package com.alvotra.photowidgetad.dialog;

import android.content.DialogInterface;

class FrameStyleCancelListener implements DialogInterface.OnClickListener {

	final FrameStyleConfigureDialog dialog;
	
	FrameStyleCancelListener(FrameStyleConfigureDialog dialog) {
		this.dialog=dialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The parameter named dialog hides the field, so this.dialog is needed to cancel the held
		// dialog rather than the passed interface.
		this.dialog.cancel();		
	}

}
