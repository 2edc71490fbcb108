/*
 * One step of settling the number picker onto an item. It resets previousScrollY, and if currentY
 * already equals targetY it finishes the scroll and reports pendingValue. Otherwise it starts an
 * 800 ms scroll over the remaining offset and invalidates the view.
 */
package com.alvotra.photowidgetad.picker;

class NumberPickerScrollToTargetRunnable implements Runnable {
    final NumberPicker picker;

    NumberPickerScrollToTargetRunnable(NumberPicker picker) {
        this.picker = picker;
    }

    @Override
    public void run() {
        this.picker.previousScrollY = 0;
        if (this.picker.currentY == this.picker.targetY) {
            this.picker.finishScroll();
            this.picker.notifyValueChanged(this.picker.pendingValue);
        } else {
            int delty = this.picker.currentY - this.picker.targetY;
            // Scroll the shorter way when the offset exceeds half an item
            if (Math.abs(delty) > this.picker.itemHeight / 2) {
                // Example: with itemHeight 40 and an offset of 30, which is more than 20, the
                // offset becomes 30 - 40 = -10.
                delty += (delty > 0) ? -this.picker.itemHeight : this.picker.itemHeight;
            }
            this.picker.scroller.startScroll(0, 0, 0, delty, 800);
            this.picker.invalidate();
        }
    }
}
