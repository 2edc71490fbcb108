/*
 * Dialog button handler that reports RESULT_CANCELED for NumberPickerDialog and then finishes it,
 * so no interval extra reaches the caller.
 */
package com.alvotra.photowidgetad.dialog;

import android.app.Activity;
import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final NumberPickerDialog dialog;
    CancelClickListener(NumberPickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.dialog.setResult(Activity.RESULT_CANCELED);
        this.dialog.finish();
    }
}
