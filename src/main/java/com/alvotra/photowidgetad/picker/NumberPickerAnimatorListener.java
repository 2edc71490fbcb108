package com.alvotra.photowidgetad.picker;

class NumberPickerAnimatorListener extends com.nineoldandroids.a.c {
    private boolean skipEnd = false;

    final NumberPicker picker;

    NumberPickerAnimatorListener(NumberPicker picker) {
        this.picker = picker;
    }

    /**
     * Steps the value by one unless b set the flag while the animator was running. The flag is
     * cleared on every call.
     */
    @Override
    public void a(com.nineoldandroids.a.a animation) {
        if (!skipEnd)
            try {
                this.picker.scrollValue(1);
            } catch (Exception ignored) {}
        this.skipEnd = false;
    }

    @Override
    public void b(com.nineoldandroids.a.a animation) {
        // A restart while still running must not trigger the end-of-animation step
        if (this.picker.animator.c())
            this.skipEnd = true;
    }
}
