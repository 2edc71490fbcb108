/*
 * Receives the completion callback of mobile ads SDK initialization for an InterstitialDialog; the
 * callback body is empty, so completion changes nothing in the dialog.
 */
package com.alvotra.photowidgetad.dialog;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

class InterstitialInitListener implements OnInitializationCompleteListener  {
	final InterstitialDialog dialog; 

	InterstitialInitListener(InterstitialDialog dialog) {
		this.dialog=dialog;
	}

	@Override
	public void onInitializationComplete(InitializationStatus initializationStatus) {

	}

	
}
