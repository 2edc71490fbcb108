/*
 * Finishes the effect dialog, reached through the listener's dialog field, when
 * EffectRadioListener posts it after its delay.
 */
package com.alvotra.photowidgetad.dialog;

class FinishActivityTask implements Runnable {

	final EffectRadioListener listener;
	
	FinishActivityTask(EffectRadioListener listener) {
		this.listener=listener;
	}

	@Override
	public void run() {
		listener.dialog.finish();
	}

	
}
