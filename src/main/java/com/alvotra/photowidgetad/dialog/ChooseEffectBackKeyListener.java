/*
 * Key listener for ChooseEffectDialog's window: releasing back sets RESULT_CANCELED and finishes
 * the activity, so whoever started it sees nothing chosen.
 */
package com.alvotra.photowidgetad.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;

class ChooseEffectBackKeyListener implements DialogInterface.OnKeyListener {

	/**
	 * The activity to cancel; the onKey parameter of the same name shadows it, hence this.dialog
	 * below.
	 */
	final ChooseEffectDialog dialog; 
	ChooseEffectBackKeyListener(ChooseEffectDialog dialog) {
		this.dialog=dialog;
	}
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only the key-up of back cancels and closes. Key-down and every other key are ignored.
        if(event.getAction() == KeyEvent.ACTION_UP){
            switch(keyCode){
            case KeyEvent.KEYCODE_BACK:
            	this.dialog.setResult(Activity.RESULT_CANCELED);
                this.dialog.finish();
                break;
            }
        }
        // Returning true for all keys consumes every key event, back key-down included.
        return true;
	}

	
}
