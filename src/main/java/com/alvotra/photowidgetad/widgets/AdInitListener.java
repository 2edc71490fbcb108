/*
 * Receives the callback fired when the Google Mobile Ads SDK finishes initializing; the handler
 * ignores the status, so completion changes nothing on the owning factory.
 */
package com.alvotra.photowidgetad.widgets;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

class AdInitListener implements OnInitializationCompleteListener {

	final PhotoFrameStackFactory owner;
	
	AdInitListener(PhotoFrameStackFactory owner) {
		super();
		this.owner = owner;
	}
	
	@Override
	public void onInitializationComplete(InitializationStatus status) {
	}
}
