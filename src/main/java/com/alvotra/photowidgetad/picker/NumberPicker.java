/*
 * A vertical number picker built from an inflated layout. Taps and long presses on the buttons,
 * focus loss on the text field and vertical drags all end in setValueInternal or stepPending,
 * which clamp into the range, store value and rewrite the field through the zero-padded formatter.
 * A drag shifts the field by translationY in moveBy. On release, a fast drag hands the offset to
 * the animator and a slow one posts scrollToTarget, and computeScroll drives whichever is running.
 * Helper listeners and runnables in this package call back into the package-private fields and
 * methods.
 */
package com.alvotra.photowidgetad.picker;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.alvotra.photowidgetad.R;
import com.nineoldandroids.animation.ValueAnimator;

/**
 * An increment button, the value in an EditText and a decrement button. The value always stays
 * inside [minValue, maxValue]. A tap on a button steps it by one, holding a button repeats the step
 * every repeatDelay ms until the press ends, typed text is committed when the field loses focus,
 * and a vertical drag steps one value per itemHeight pixels, then settles on the nearest value
 * (a flick carries it one value further).
 */
public class NumberPicker extends LinearLayout {
    static final char[] DIGIT_CHARS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};

    final EditText editText;
    /** Names shown instead of the numbers; null, so the numbers show. */
    String[] displayedValues;
    /**
     * The bounds are not checked against each other: the clamp applies the lower bound first and
     * the upper last, so with min 5 and max 3, setValue(4) gives min(max(4,5),3) = 3.
     */
    int minValue;
    int maxValue;
    int value;
    long repeatDelay = 300;

    /** Settles the drag offset currentY on targetY (one item apart at most). */
    final Scroller scroller;
    /**
     * The scroller position that computeScroll saw last; the gap to the new position is the
     * distance moved.
     */
    int previousScrollY;
    int currentY;
    /**
     * Reset to 0 on every release.
     */
    int targetY;
    /**
     * The text field's height, read at each layout; it is 0 before the first layout, and then
     * moveBy steps nothing.
     */
    int itemHeight;
    /** The value a drag has reached, reported when it settles. */
    int pendingValue;
    /** Carries the offset of a flick to the next item; its end steps the value there. */
    final ValueAnimator animator;

    /**
     * Produces the field's text on every update, including the initial 0.
     */
    private final NumberPickerFormatter formatter = new ZeroPaddedFormatter();
    /**
     * These are posted to this view's queue; autoRepeat is also removed on every up or cancel that
     * reaches the picker.
     */
    private final NumberPickerAutoRepeatRunnable autoRepeat = new NumberPickerAutoRepeatRunnable(this);
    private final NumberPickerSelectionRunnable selection = new NumberPickerSelectionRunnable(this);
    private final NumberPickerScrollToTargetRunnable scrollToTarget = new NumberPickerScrollToTargetRunnable(this);
    /**
     * touchSlop and minFlingVelocity are in pixels and pixels per second, scaled to the screen by
     * ViewConfiguration.
     */
    private final int touchSlop;
    private final int minFlingVelocity;
    /**
     * Obtained on the first touch event and recycled and cleared on up or cancel.
     */
    private VelocityTracker velocityTracker;
    private int lastTouchY;
    private OnValueChangeListener onValueChangeListener;
    private OnScrollListener onScrollListener;

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Inflating with attachToRoot true makes the layout's views children of this picker, so
        // findViewById finds them.
        LayoutInflater.from(context).inflate(R.layout.number_picker, this, true);
        NumberPickerButtonClickListener clickListener = new NumberPickerButtonClickListener(this);
        NumberPickerButtonLongClickListener longClickListener = new NumberPickerButtonLongClickListener(this);
        // Both buttons share one listener pair, which has to tell them apart by view id.
        for (int id : new int[]{R.id.np_increment, R.id.np_decrement}) {
            View button = findViewById(id);
            button.setOnClickListener(clickListener);
            button.setOnLongClickListener(longClickListener);
        }
        editText = findViewById(R.id.np_input);
        editText.setOnFocusChangeListener(new NumberPickerFocusChangeListener(this));
        // This replaces every existing input filter of the field with this single one.
        editText.setFilters(new InputFilter[]{new NumberPickerKeyListener(this)});
        scroller = new Scroller(context);
        // Each fling sets the real start and end with setIntValues before it starts.
        animator = ValueAnimator.ofInt(0, 0);
        animator.setDuration(200);
        animator.addListener(new NumberPickerAnimatorListener(this));
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        updateView();
    }

    public void setOnValueChangedListener(OnValueChangeListener listener) {
        this.onValueChangeListener = listener;
    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.onScrollListener = listener;
    }

    /**
     * Clamps value against this bound only and does not notify the listener.
     */
    public void setMinValue(int minValue) {
        this.minValue = minValue;
        if (value < minValue)
            value = minValue;
        updateView();
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        if (value > maxValue)
            value = maxValue;
        updateView();
    }

    /**
     * A set from code clamps the value but never notifies, unlike changes the user makes.
     */
    public void setValue(int value) {
        setValueInternal(value, false);
    }

    public int getValue() {
        return value;
    }

    /**
     * Text that does not parse, e.g. "12a" or a number past int range, yields minValue.
     */
    static int parseValue(NumberPicker picker, String str) {
        try {
            return Integer.parseInt(str);
        } catch (NumberFormatException e) {
            return picker.minValue;
        }
    }

    private void setValueInternal(int newValue, boolean notify) {
        // Example: with range 1 to 10, 12 becomes 10 and 0 becomes 1; the listener gets the
        // clamped value, even when it equals the old one.
        value = Math.min(Math.max(newValue, minValue), maxValue);
        updateView();
        if (notify)
            notifyValueChanged(value);
    }

    private void updateView() {
        editText.setText(formatter.format(value));
    }

    /** Commits the text typed into v, clamped to the range; an empty field shows the value again. */
    void validateInput(View v) {
        String str = String.valueOf(((TextView) v).getText());
        if ("".equals(str))
            updateView();
        else
            setValueInternal(parseValue(this, str), true);
    }

    /**
     * The range is stored on the runnable and applied later from the message queue, not at once.
     */
    void setMatchSelection(int start, int end) {
        selection.selectionStart = start;
        selection.selectionEnd = end;
        post(selection);
    }

    /**
     * At maxValue an increment clamps back to maxValue, and the listener is still called.
     */
    void changeValueByOne(boolean increment) {
        setValueInternal(increment ? value + 1 : value - 1, true);
    }

    /** Steps at once and every repeatDelay ms after, until the press ends. */
    void onLongPressStep(boolean increment) {
        // Any pending repeat is removed first, so a second long press never runs two repeat
        // chains.
        removeCallbacks(autoRepeat);
        autoRepeat.setIncrement(increment);
        post(autoRepeat);
    }

    void notifyValueChanged(int newValue) {
        if (onValueChangeListener != null)
            onValueChangeListener.onValueChange(this, newValue);
    }

    /** The drag has settled on an item. */
    void finishScroll() {
        // Stops a running scroller and puts the field back at rest with no offset.
        scroller.forceFinished(true);
        editText.setTranslationY(0);
    }

    /** The flick has carried the offset a whole item up or down: steps count values that way. */
    void scrollValue(int count) {
        // Zeroing currentY and calling moveBy(0) moves the field back to rest before the step.
        currentY = 0;
        moveBy(0);
        // The animator's sign gives the direction: a negative offset (upward) raises the value by
        // count, a positive one lowers it, so -itemHeight with count 1 adds one.
        stepPending((Integer) animator.getAnimatedValue() < 0 ? count : -count);
        post(scrollToTarget);
    }

    private void stepPending(int step) {
        // The same clamp as setValueInternal, but with no notification; pendingValue records where
        // the drag has got to.
        value = Math.min(Math.max(value + step, minValue), maxValue);
        pendingValue = value;
        updateView();
    }

    /** Moves the drag offset by dy pixels; each whole item passed steps the value (up = larger). */
    private void moveBy(int dy) {
        currentY += dy;
        // Each pass of a loop takes one itemHeight off the offset and steps once. Example:
        // itemHeight 40, currentY 10, dy 75 gives 85, which steps down twice and leaves 5. The
        // itemHeight > 0 check stops the loops from spinning before layout.
        for (; currentY >= itemHeight && itemHeight > 0; currentY -= itemHeight)
            stepPending(-1);
        for (; currentY <= -itemHeight && itemHeight > 0; currentY += itemHeight)
            stepPending(1);
        // The leftover offset always lies strictly between -itemHeight and itemHeight.
        editText.setTranslationY(currentY);
        if (onScrollListener != null)
            onScrollListener.onScroll(this, currentY, value);
    }

    @Override
    public void computeScroll() {
        // The animator wins over the scroller: its value replaces currentY outright, while
        // scroller positions are applied as differences.
        if (animator.isRunning()) {
            currentY = (Integer) animator.getAnimatedValue();
            moveBy(0);
            invalidate();
        } else if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            // Moving by previous minus current reverses the scroller's direction.
            moveBy(previousScrollY - y);
            previousScrollY = y;
            // Once the scroller ends, scrollToTarget runs from the queue; until then, invalidate
            // brings the next computeScroll.
            if (scroller.isFinished())
                post(scrollToTarget);
            else
                invalidate();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Read after the children are laid out, so it matches the field's current height.
        itemHeight = editText.getHeight();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // Checked here, before any child handles the event, so a held button's repeat stops on
        // release even when the button consumes the up.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
            removeCallbacks(autoRepeat);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A move past the touch slop becomes a drag of the value, measured from there on
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN)
            lastTouchY = (int) ev.getY();
        else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getY() - lastTouchY) > touchSlop) {
            lastTouchY = (int) ev.getY();
            return true;
        }
        // Down is never intercepted, so taps still reach the buttons and the text field.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (velocityTracker == null)
            velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch halts a running fling animation or scroller where it is, and the
                // current offset is kept.
                animator.cancel();
                scroller.forceFinished(true);
                lastTouchY = (int) ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Clearing focus fires the field's focus-change listener while the value moves
                // under the drag.
                editText.clearFocus();
                moveBy((int) ev.getY() - lastTouchY);
                lastTouchY = (int) ev.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Velocity is in pixels per second; a negative value means the finger moved up.
                velocityTracker.computeCurrentVelocity(1000);
                int velocity = (int) velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                pendingValue = value;
                targetY = 0;
                // A fast release animates currentY to one whole item in the fling's direction,
                // which then steps once more, e.g. velocity -3000 with itemHeight 40 animates to
                // -40; a slow release settles through scrollToTarget.
                if (Math.abs(velocity) > minFlingVelocity) {
                    animator.setIntValues(currentY, velocity < 0 ? -itemHeight : itemHeight);
                    animator.start();
                    invalidate();
                } else {
                    post(scrollToTarget);
                }
                break;
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }
}
