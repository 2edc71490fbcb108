package com.alvotra.photowidgetad.picker;

/**
 * Callback that receives the scrolling picker, its drag offset in pixels and its value.
 */
public interface OnScrollListener {
    void onScroll(NumberPicker picker, int offset, int value);
}
