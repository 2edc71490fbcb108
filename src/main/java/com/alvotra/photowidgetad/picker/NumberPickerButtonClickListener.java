/*
 * Handles taps on the number picker's step buttons. It hides the soft keyboard if it is active on
 * the edit field, clears that field's focus, and then steps the value by one.
 */
package com.alvotra.photowidgetad.picker;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.alvotra.photowidgetad.R;

class NumberPickerButtonClickListener implements View.OnClickListener {
    final NumberPicker picker;

    NumberPickerButtonClickListener(NumberPicker picker) {
        this.picker = picker;
    }

    @Override
    public void onClick(View v) {
        InputMethodManager imm = (InputMethodManager) this.picker.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && imm.isActive(this.picker.editText))
            imm.hideSoftInputFromWindow(this.picker.getWindowToken(), 0);
        this.picker.editText.clearFocus();
        // Any view id other than np_increment decrements, so this listener belongs only on the two
        // step buttons.
        if (v.getId() == R.id.np_increment)
            this.picker.changeValueByOne(true);
        else
            this.picker.changeValueByOne(false);
    }
}
