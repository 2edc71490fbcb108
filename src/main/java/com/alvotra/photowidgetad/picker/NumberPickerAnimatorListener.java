package com.alvotra.photowidgetad.picker;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

class NumberPickerAnimatorListener extends AnimatorListenerAdapter {
    private boolean skipEnd = false;

    final NumberPicker picker;

    NumberPickerAnimatorListener(NumberPicker picker) {
        this.picker = picker;
    }

    /**
     * Steps the value by one unless onAnimationCancel set the flag while the animator was running.
     * The flag is cleared on every call.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        if (!skipEnd)
            try {
                this.picker.scrollValue(1);
            } catch (Exception ignored) {}
        this.skipEnd = false;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // A run cancelled while still going (a new touch) must not trigger the end-of-animation step
        if (this.picker.animator.isRunning())
            this.skipEnd = true;
    }
}
