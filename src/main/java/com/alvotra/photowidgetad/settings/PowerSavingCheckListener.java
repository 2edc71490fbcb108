/*
 * Reacts to the power-saving switch. Turning it off goes through a confirmation dialog first, and
 * turning it on applies at once.
 */
package com.alvotra.photowidgetad.settings;

import android.widget.CompoundButton;

class PowerSavingCheckListener implements CompoundButton.OnCheckedChangeListener
{



    final IntervalFragment fragment;

    PowerSavingCheckListener(IntervalFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView,
                                 boolean isChecked) {
        // Turning the setting off is only applied if the user confirms the dialog;
        // StopPlayCancelListener flips the switch back otherwise.
        if (!isChecked)
        {
            //nofity user of power usage
            fragment.confirmStopPlay(isChecked);
        }
        else
        {
            fragment.powerSaving = isChecked;

            // Only seconds mode has a lower bound that depends on this setting; the minute and
            // hour ranges stay the same.
            if (!IntervalFragment.hourMode && !IntervalFragment.minuteMode)
            {
                if (fragment.powerSaving)
                {
                    fragment.picker.setMinValue(7);
                }
                else
                {
                    fragment.picker.setMinValue(10);
                    if (fragment.picker.getValue()<10)
                    {
                        fragment.picker.setValue(10);
                    }
                }

                fragment.picker.invalidate();
            }

            // The analytics user property and the stored flag (1 or 0) are kept in step with the
            // fragment's field.
            fragment.analytics.setUserProperty("power_saving", String.valueOf(fragment.powerSaving));
            fragment.widgetStore.getPhotoStore().updateStopPlayBackground(fragment.widgetId, fragment.powerSaving?1:0);
        }

    }

}
