/*
 * A one-method callback that receives the new ellipsized state as a boolean.
 */
package com.alvotra.photowidgetad.picker;

/**
 * Told by EllipsizingTextView when its text becomes, or stops being, ellipsized.
 */
public interface EllipsizeListener {
    void ellipsizeStateChanged(boolean ellipsized);
}
