package com.alvotra.photowidgetad.picker;

/**
 * Callback that receives the changed picker together with its new value.
 */
public interface OnValueChangeListener {
    void onValueChange(NumberPicker picker, int newValue);
}
