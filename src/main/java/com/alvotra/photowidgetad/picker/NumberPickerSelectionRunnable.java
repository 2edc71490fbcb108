/*
 * Holds a selection range that callers fill in, and applies it to the picker's edit field when
 * run.
 */
package com.alvotra.photowidgetad.picker;

class NumberPickerSelectionRunnable implements Runnable {
    int selectionEnd;
    int selectionStart;

    final NumberPicker picker;

    NumberPickerSelectionRunnable(NumberPicker picker) {
        this.picker = picker;
    }

    @Override
    public void run() {
        this.picker.editText.setSelection(this.selectionStart, this.selectionEnd);
    }
}
