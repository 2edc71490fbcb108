/*
 * Receives the completion callback of mobile ads SDK initialization for a ChooseFrameDialog; the
 * callback body is empty, so completion changes nothing in the dialog.
 */
package com.alvotra.photowidgetad.dialog;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

class ChooseFrameInitListener implements OnInitializationCompleteListener  {
	
	final ChooseFrameDialog dialog;
	
	ChooseFrameInitListener(ChooseFrameDialog dialog) {
		this.dialog=dialog;
	}

	@Override
	public void onInitializationComplete(InitializationStatus initializationStatus) {

	}

	
}
