/*
 * Click handler bound to one fixed state index; each click reports that index to the owning
 * toggle, which passes it to its listener.
 */
package com.alvotra.photowidgetad.multistatetogglebutton;

import android.view.View;

class ToggleClickListener implements View.OnClickListener {
    final int stateIndex;
    final MultiStateToggleButton owner;

    ToggleClickListener(MultiStateToggleButton multiStateToggleButton, int index) {
        this.owner = multiStateToggleButton;
        this.stateIndex = index;
    }

    @Override
    public void onClick(View view) {
        this.owner.notifyStateChanged(this.stateIndex);
    }
}
