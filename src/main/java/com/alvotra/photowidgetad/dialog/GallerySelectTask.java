/*
 * Moves a GalleryFlow's selection to a position fixed when the task was built, at whatever time
 * the runnable is finally run.
 */
package com.alvotra.photowidgetad.dialog;

import com.alvotra.photowidgetad.settings.GalleryFlow;

class GallerySelectTask implements Runnable {

	final ChooseFrameDialog dialog;
	final int position;
	final GalleryFlow flow;

	GallerySelectTask(ChooseFrameDialog dialog,GalleryFlow flow,int position) {
		this.dialog=dialog;
		this.flow=flow;
		this.position=position;
	}

	@Override
	public void run() {
		flow.setSelection(position);
   	}

	
}
