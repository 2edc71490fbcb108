/*
 * OK handler for the power-saving dialog; it applies the requested value, adjusts the seconds-mode
 * minimum, and records the choice in analytics and the widget store.
 */
package com.alvotra.photowidgetad.settings;

import android.content.DialogInterface;

class StopPlayConfirmListener implements DialogInterface.OnClickListener
{



    final IntervalFragment fragment;

    final boolean enable;



    StopPlayConfirmListener(IntervalFragment fragment, boolean enable)
    {
        this.fragment = fragment;

        this.enable = enable;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.powerSaving = enable;

        if (!IntervalFragment.hourMode && !IntervalFragment.minuteMode)
        {
            if (fragment.powerSaving)
            {
                fragment.picker.setMinValue(7);
            }
            else
            {
                // Raising the minimum to 10 also pulls a current value of 7 to 9 up to 10, so the
                // picker never shows a value outside its range.
                fragment.picker.setMinValue(10);
                if (fragment.picker.getValue()<10)
                {
                    fragment.picker.setValue(10);

                }
            }
        }
        fragment.analytics.setUserProperty("power_saving", String.valueOf(fragment.powerSaving));
        // The store keeps this setting as 1 or 0 rather than a boolean.
        fragment.widgetStore.getPhotoStore().updateStopPlayBackground(fragment.widgetId, fragment.powerSaving?1:0);
    }

}
