/*
 * Button handler for FrameStyleConfigureDialog: whatever button it is attached to, a click calls
 * startChoosePhoto on the held activity.
 */
package com.alvotra.photowidgetad.dialog;

import android.content.DialogInterface;

/**
 * Positive button handler that continues to photo selection via startChoosePhoto.
 */
class FrameStyleChoosePhotoListener implements DialogInterface.OnClickListener {

	/**
	 * Shadowed in onClick by the DialogInterface parameter, hence this.dialog.
	 */
	final FrameStyleConfigureDialog dialog;
	
	FrameStyleChoosePhotoListener(FrameStyleConfigureDialog dialog) {
		this.dialog=dialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.dialog.startChoosePhoto();		
	}

	
}
