/*
 * When run, steps the picker's value by one in the direction set through setIncrement, then posts
 * itself again after repeatDelay. It keeps repeating for as long as it stays posted.
 */
package com.alvotra.photowidgetad.picker;

class NumberPickerAutoRepeatRunnable implements Runnable {
    private boolean increment;

    final NumberPicker picker;

    NumberPickerAutoRepeatRunnable(NumberPicker picker) {
        this.picker = picker;
    }

    final void setIncrement(boolean increment) {
        this.increment = increment;
    }

    @Override
    public void run() {
        this.picker.changeValueByOne(this.increment);
        this.picker.postDelayed(this, this.picker.repeatDelay);
    }
}
