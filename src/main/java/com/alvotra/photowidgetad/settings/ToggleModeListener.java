package com.alvotra.photowidgetad.settings;

import com.alvotra.photowidgetad.multistatetogglebutton.ToggleStateListener;

/**
 * Applies a unit change from the three-state toggle. It updates the static mode flags that
 * getIntervalMillis reads, resets the picker's range, and presets the picker from the stored
 * intervalSeconds rather than the value shown.
 */
class ToggleModeListener implements ToggleStateListener
{


    final IntervalFragment fragment;

    ToggleModeListener(IntervalFragment fragment)
    {
        this.fragment = fragment;
    }


    @Override
    public void onStateChanged(int state) {
        switch(state)
        {
            case 0:
                //second mode
                IntervalFragment.minuteMode = false;
                IntervalFragment.hourMode = false;

                // Seconds mode keeps the lower minimum of 7 only while power saving is on.
                if (fragment.powerSaving)
                    fragment.picker.setMinValue(7);
                else
                    fragment.picker.setMinValue(10);
                fragment.picker.setMaxValue(60);
                fragment.picker.invalidate();
                fragment.modeLabel.setText("Sec ");
                break;
            case 1:
                //minute mode
                IntervalFragment.minuteMode = true;
                IntervalFragment.hourMode = false;
                fragment.picker.setMaxValue(60);
                fragment.picker.setMinValue(2);


                // A stored interval outside the minute band falls back to 2; for example, 45
                // seconds gives 2, and 300 seconds gives 5.
                if (fragment.intervalSeconds<=60 || fragment.intervalSeconds>3600)
                    fragment.picker.setValue(2);
                else
                    fragment.picker.setValue(fragment.intervalSeconds/60);
                fragment.picker.invalidate();
                fragment.modeLabel.setText("Min ");
                break;

            case 2:
                //hour mode
                IntervalFragment.minuteMode = false;
                IntervalFragment.hourMode = true;
                fragment.picker.setMaxValue(24);
                fragment.picker.setMinValue(1);
                // Anything up to one hour starts at 1; 7200 seconds gives 2, and 5400 truncates to
                // 1.
                if (fragment.intervalSeconds<=3600)
                    fragment.picker.setValue(1);
                else
                    fragment.picker.setValue(fragment.intervalSeconds/60/60);
                fragment.picker.invalidate();
                fragment.modeLabel.setText("Hour ");
                break;
        }
    }
}
