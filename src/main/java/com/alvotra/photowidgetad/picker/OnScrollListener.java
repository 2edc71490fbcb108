package com.alvotra.photowidgetad.picker;

/**
 * Callback that receives the scrolling picker and two int arguments.
 */
public interface OnScrollListener {
    void onScroll(NumberPicker numberPicker, int i, int i2);
}
