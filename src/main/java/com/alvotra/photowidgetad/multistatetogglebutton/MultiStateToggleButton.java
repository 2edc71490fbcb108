/*
 * Builds a horizontal segmented selector on top of ToggleButton, with one Button per label, each
 * wired to a ToggleClickListener that carries its index. setState repaints every segment from the
 * selected index, and notifyStateChanged repaints first and then passes the index on to the base
 * class.
 */
package com.alvotra.photowidgetad.multistatetogglebutton;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Button;

import com.alvotra.photowidgetad.R;

/**
 * Three segments, "Sec", "Min" and "Hour" (states 0, 1 and 2), side by side; the selected one is
 * highlighted. A tap selects its segment and then tells the state listener.
 */
public class MultiStateToggleButton extends ToggleButton {
    private static final String[] LABELS = {"Sec", "Min", "Hour"};

    public MultiStateToggleButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setOrientation(HORIZONTAL);
        // stateCount and maxState belong to ToggleButton; deriving them from LABELS keeps the
        // child count and the state range in step, e.g. three labels give states 0 to 2.
        stateCount = LABELS.length;
        maxState = stateCount - 1;
        for (int i = 0; i < stateCount; i++) {
            Button button = new Button(context);
            button.setText(LABELS[i]);
            button.setOnClickListener(new ToggleClickListener(this, i));
            addView(button);
        }
        // The start state goes through setState, not notifyStateChanged, so building the view
        // never fires the listener.
        setState(0);
    }

    /** Selects and highlights a segment without telling the listener. */
    public void setState(int state) {
        selectedState = state;
        for (int i = 0; i < stateCount; i++) {
            // Relies on the segment buttons being the first stateCount children, in label order,
            // exactly as the constructor adds them.
            Button button = (Button) getChildAt(i);
            button.setSelected(i == state);
            button.setBackgroundColor(getResources().getColor(i == state ? R.color.menu_color_enable : R.color.item_background_color));
            button.setTextColor(i == state ? Color.WHITE : Color.BLACK);
        }
    }

    @Override
    public void notifyStateChanged(int state) {
        // The highlight is updated before the base class handles the change.
        setState(state);
        super.notifyStateChanged(state);
    }
}
