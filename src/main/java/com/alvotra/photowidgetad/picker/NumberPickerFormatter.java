/*
 * Turns a picker value into the text shown for it.
 */
package com.alvotra.photowidgetad.picker;

public interface NumberPickerFormatter {
    String format(int value);
}
