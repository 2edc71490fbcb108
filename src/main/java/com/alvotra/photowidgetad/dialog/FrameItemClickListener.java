/*
 * Returns the tapped gallery position to the caller as the "background" extra, logs that position
 * as a string, and finishes the frame dialog at once.
 */
package com.alvotra.photowidgetad.dialog;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class FrameItemClickListener implements AdapterView.OnItemClickListener {

	final ChooseFrameDialog dialog; 

	FrameItemClickListener(ChooseFrameDialog dialog) {
		this.dialog=dialog;
	}

	public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
	    Intent intent = new Intent();
	    intent.putExtra("background", position);
		dialog.setResult(Activity.RESULT_OK, intent);
		dialog.analytics.logEvent("which_frame",String.valueOf(position));

		dialog.finish();
	}
}
