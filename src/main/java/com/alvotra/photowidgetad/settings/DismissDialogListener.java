/*
 * Dialog button listener that only dismisses the dialog it is attached to; the stored activity is
 * kept but never read here.
 */
package com.alvotra.photowidgetad.settings;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {

    final AboutActivity activity;

    DismissDialogListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

    }
}
