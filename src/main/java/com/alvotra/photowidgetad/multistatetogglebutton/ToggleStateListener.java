/*
 * Callback that receives the index of the state a toggle reports.
 */
package com.alvotra.photowidgetad.multistatetogglebutton;

public interface ToggleStateListener {
    void onStateChanged(int state);
}
