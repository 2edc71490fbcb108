/*
 * Cancel handler for the power-saving dialog; it reverts the field and puts the switch back to its
 * previous state.
 */
package com.alvotra.photowidgetad.settings;

import android.content.DialogInterface;

class StopPlayCancelListener implements DialogInterface.OnClickListener
{


    final IntervalFragment fragment;

    final boolean enable;



    StopPlayCancelListener(IntervalFragment fragment, boolean enable)
    {
        this.fragment = fragment;

        this.enable = enable;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog asked to set enable, so cancelling restores its opposite.
        fragment.powerSaving = !enable;

        fragment.stopPlaySwitch.setChecked(fragment.powerSaving);
    }
}
