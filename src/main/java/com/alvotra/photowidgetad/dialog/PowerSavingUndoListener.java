/*
 * Reverts a power-saving choice: stores the opposite of enabled in stopPlayEnabled and sets the
 * checkbox to match, without logging or saving.
 */
package com.alvotra.photowidgetad.dialog;

import android.content.DialogInterface;

class PowerSavingUndoListener implements DialogInterface.OnClickListener {
    final NumberPickerDialog dialog;
    final boolean enabled;
    PowerSavingUndoListener(NumberPickerDialog dialog, boolean enabled) {
        this.dialog = dialog;
        this.enabled = enabled;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.dialog.stopPlayEnabled = !enabled;
        this.dialog.stopPlayCheck.setChecked(this.dialog.stopPlayEnabled);
    }
}
