package com.alvotra.photowidgetad.dialog;

import android.content.DialogInterface;

/**
 * Positive button handler that continues to photo selection via startChoosePhoto.
 */
class FrameStyleApplyListener implements DialogInterface.OnClickListener {

	final FrameStyleConfigureDialog dialog;
	
	FrameStyleApplyListener(FrameStyleConfigureDialog dialog) {
		this.dialog=dialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.dialog.startChoosePhoto();		
	}

	
}
