/*
 * On a long press of a step button, clears the edit field's focus and starts onLongPressStep in
 * that button's direction. Returning true consumes the press, so no click follows.
 */
package com.alvotra.photowidgetad.picker;

import android.view.View;

import com.alvotra.photowidgetad.R;

class NumberPickerButtonLongClickListener implements View.OnLongClickListener {
    final NumberPicker picker;

    NumberPickerButtonLongClickListener(NumberPicker picker) {
        this.picker = picker;
    }

    public boolean onLongClick(View v) {
        this.picker.editText.clearFocus();
        if (v.getId() == R.id.np_increment)
            this.picker.onLongPressStep(true);
        else
            this.picker.onLongPressStep(false);
        return true;
    }
}
