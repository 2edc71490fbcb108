/*
 * When the edit field gains focus, all of its text is selected so typing replaces it. When it
 * loses focus, the selection collapses to the start and validateInput checks the typed text.
 */
package com.alvotra.photowidgetad.picker;

import android.view.View;

class NumberPickerFocusChangeListener implements View.OnFocusChangeListener {
    final NumberPicker picker;

    NumberPickerFocusChangeListener(NumberPicker picker) {
        this.picker = picker;
    }

    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus)
            this.picker.editText.selectAll();
        else {
            this.picker.editText.setSelection(0, 0);
            this.picker.validateInput(v);
        }
    }
}
