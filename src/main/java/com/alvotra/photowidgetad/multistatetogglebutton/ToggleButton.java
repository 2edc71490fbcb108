/*
 * Abstract LinearLayout base for a toggle with several states: it holds the state range, current
 * state and sizing fields for subclasses, and forwards state changes to one optional listener.
 */
package com.alvotra.photowidgetad.multistatetogglebutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public abstract class ToggleButton extends LinearLayout {
    ToggleStateListener stateListener;
    int minState;
    int maxState;
    int stateCount;
    int selectedState;
    int stateWidth;
    int stateHeight;
    int stateSpacing;
    int stateGravity;
    Context context;

    public ToggleButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
    }

    public void setStateListener(ToggleStateListener toggleStateListener) {
        this.stateListener = toggleStateListener;
    }

    public void notifyStateChanged(int state) {
        // Without a listener set, the change is dropped silently.
        if (this.stateListener != null) {
            this.stateListener.onStateChanged(state);
        }
    }
}
