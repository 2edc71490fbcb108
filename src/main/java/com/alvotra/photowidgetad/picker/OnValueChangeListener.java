package com.alvotra.photowidgetad.picker;

/**
 * Callback that receives the changed picker together with an int argument.
 */
public interface OnValueChangeListener {
    void onValueChange(NumberPicker numberPicker, int i);
}
