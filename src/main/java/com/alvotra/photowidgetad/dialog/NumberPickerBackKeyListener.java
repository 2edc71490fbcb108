/*
 * Key listener for NumberPickerDialog's window: releasing back sets RESULT_CANCELED and finishes
 * the activity, so the caller gets no number.
 */
package com.alvotra.photowidgetad.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Returning true consumes every key. Only release of back cancels, so one press never fires twice.
 */
class NumberPickerBackKeyListener implements DialogInterface.OnKeyListener {
    /**
     * Shadowed in onKey by the DialogInterface parameter of the same name, hence this.dialog.
     */
    final NumberPickerDialog dialog;
    NumberPickerBackKeyListener(NumberPickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
            this.dialog.setResult(Activity.RESULT_CANCELED);
            this.dialog.finish();
        }
        return true;
    }
}
