/*
 * Puts a NumberPicker with bounds 10..60 into a bare activity and drives its buttons, long press,
 * edit field and touch drags, checking that every path keeps the value within the bounds. Touch
 * events carry real uptime stamps, with a 10 ms sleep after each, so the picker sees a speed for
 * every move. frames() replaces drawing by advancing the looper and calling computeScroll itself,
 * which is what moves a settle or fling scroll forward.
 */
package com.alvotra.photowidgetad.picker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.alvotra.photowidgetad.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The picker's own controls: buttons, long press, typing and dragging all keep the value in range. */
@RunWith(RobolectricTestRunner.class)
public class NumberPickerTest {
    private NumberPicker picker;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        picker = new NumberPicker(activity, null);
        activity.setContentView(picker);
        // The value starts at the minimum 10; the first test checks both the value and the field
        // text.
        picker.setMaxValue(60);
        picker.setMinValue(10);
        // Idling lets layout run, so editText has a position and itemHeight is set before the drag
        // test uses them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void touch(int action, float y) {
        // Arguments are down time, event time, action, x = 10, y and meta state. The sleep spaces
        // events 10 ms apart so the speed between them can be measured.
        picker.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 10, y, 0));
        SystemClock.sleep(10);
    }

    /** Runs a second of frames; each drawn frame calls the picker's computeScroll. */
    private void frames() {
        // 60 steps of 16 ms, about a second, are enough for a settle or fling scroll to finish.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            picker.computeScroll();
        }
    }

    @Test
    public void buttonsAndTypingKeepTheValueInRange() {
        assertEquals(10, picker.getValue());
        assertEquals("10", picker.editText.getText().toString());
        picker.findViewById(R.id.np_decrement).performClick();
        // Decrement at the minimum keeps 10, and increment at the maximum keeps 60.
        assertEquals(10, picker.getValue());
        picker.setValue(60);
        picker.findViewById(R.id.np_increment).performClick();
        assertEquals(60, picker.getValue());
        // Lowering the max below the current value clamps 60 to 24 and rewrites the field.
        picker.setMaxValue(24);
        assertEquals("24", picker.editText.getText().toString());

        picker.editText.requestFocus();
        // With max 24, typing 99 is rejected as it is typed and the field is left empty.
        picker.editText.setText("99");
        assertEquals("", picker.editText.getText().toString());
        // "7" stays in the field but is below the minimum, so losing focus commits a clamped 10
        // and rewrites the text.
        picker.editText.setText("7");
        picker.editText.clearFocus();
        assertEquals(10, picker.getValue());
        assertEquals("10", picker.editText.getText().toString());
    }

    @Test
    public void longPressStepsUntilThePressEnds() {
        picker.setValue(20);
        // Two repeat delays after the long press the value has risen by three, from 20 to 23.
        picker.findViewById(R.id.np_increment).performLongClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2 * picker.repeatDelay));
        assertEquals(23, picker.getValue());
        // An up touch ends the repeats; two more seconds must not change the value.
        touch(MotionEvent.ACTION_UP, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(23, picker.getValue());
    }

    @Test
    public void dragStepsOneValuePerItemAndSettlesOnTheNearestAndAFlickStepsOneMore() {
        int[] reported = {0};
        picker.setOnValueChangedListener((p, value) -> reported[0] = value);
        picker.setValue(30);
        // The drag starts 5 px inside the edit field.
        float y = picker.editText.getTop() + 5;
        touch(MotionEvent.ACTION_DOWN, y);
        touch(MotionEvent.ACTION_MOVE, y - 20);
        // After the first 20 px move, a further 2.7 item heights upward steps two whole values, 30
        // to 32, during the drag.
        touch(MotionEvent.ACTION_MOVE, y - 20 - picker.itemHeight * 2.7f);
        assertEquals(32, picker.getValue());
        // The one-second pause makes the release nearly still, so the picker settles on the
        // nearest item: the 0.7 left over rounds on to 33, currentY returns to 0, and the listener
        // reports 33.
        SystemClock.sleep(1000);
        touch(MotionEvent.ACTION_UP, y - 20 - picker.itemHeight * 2.7f);
        frames();
        assertEquals(33, picker.getValue());
        assertEquals(0, picker.currentY);
        assertEquals(33, reported[0]);

        // a quick flick down carries it one value further down
        touch(MotionEvent.ACTION_DOWN, y);
        // Three quick downward moves of 20, 5 and 5 px, then a release with no pause, must end one
        // value lower, at 32.
        touch(MotionEvent.ACTION_MOVE, y + 20);
        touch(MotionEvent.ACTION_MOVE, y + 25);
        touch(MotionEvent.ACTION_MOVE, y + 30);
        touch(MotionEvent.ACTION_UP, y + 30);
        frames();
        assertEquals(32, picker.getValue());
        assertEquals(0, picker.currentY);
        assertEquals(32, reported[0]);
    }
}
