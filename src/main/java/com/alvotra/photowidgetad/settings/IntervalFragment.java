/*
 * Fragment for choosing how often a widget switches photos and whether playback stops in the
 * background. onActivityCreated finds the views and attaches listeners, onResume reads the stored
 * interval and sets the unit toggle and picker range, and onPause writes the picker value back as
 * milliseconds. The mode flags are static, so the toggle, switch and dialog listeners read them
 * through the class.
 */
package com.alvotra.photowidgetad.settings;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.alvotra.photowidgetad.R;
import com.alvotra.photowidgetad.multistatetogglebutton.MultiStateToggleButton;
import com.alvotra.photowidgetad.picker.NumberPicker;
import com.alvotra.photowidgetad.widgets.PhotoDataManager;

public class IntervalFragment extends Fragment {



    //Textview for Central Section
    TextView modeLabel;
    /**
     * The toggle's states are 0 for seconds, 1 for minutes and 2 for hours; ToggleModeListener
     * applies the matching picker range.
     */
    private MultiStateToggleButton modeToggle;

    /**
     * Both false means seconds mode, and the two are never both true.
     */
    static boolean minuteMode = false;
    static boolean hourMode = false;
    NumberPicker picker;

    /**
     * The stored interval in whole seconds, also read by ToggleModeListener to preset the picker
     * when the unit changes.
     */
    int intervalSeconds = 7;

    SwitchCompat stopPlaySwitch;

    PhotoDataManager widgetStore = null;

    int widgetId = 0;

    FirebaseAnalytics analytics;


    /**
     * When true, seconds mode allows a minimum of 7 instead of 10.
     */
    boolean powerSaving = false;


    /**
     * Create a new instance for the given app widget id.
     */
    public static IntervalFragment newInstance(int appWidgetId) {
        IntervalFragment fragment = new IntervalFragment();

        // Supply the widget id as an argument.
        Bundle args = new Bundle();
        args.putInt("widget_id", appWidgetId);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);


        widgetId = getArguments().getInt("widget_id");

        widgetStore = PhotoDataManager.getInstance(getActivity().getApplicationContext());

        analytics = FirebaseAnalytics.getInstance(getActivity().getApplicationContext());

    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        if (widgetStore!=null)
            widgetStore.cancelPending();


    }

    @Override
    public void onPause() {

        if(widgetStore!=null)
            widgetStore.getPhotoStore().setInterval(widgetId, getIntervalMillis());
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        if (widgetId==0)
            widgetId = PhotoFragmentActivity.getAppWidgetId();



        // The store holds milliseconds; integer division drops any remainder, so 7500 becomes 7.
        intervalSeconds = widgetStore.getPhotoStore().getInterval(widgetId)/1000;

        powerSaving = widgetStore.getPhotoStore().isStopPlayBackground(widgetId);

        if (intervalSeconds==-1)
            intervalSeconds = 15;

        // Stored seconds choose the unit: up to 60 is seconds, 61 to 3600 is minutes, above 3600
        // is hours. For example, 300 is shown as 5 minutes.
        if (intervalSeconds <= 60)
        {
            minuteMode = false;
            hourMode = false;

            modeLabel.setText(" Sec ");

            modeToggle.setState(0);
        }
        else if (intervalSeconds >= 60 && intervalSeconds <= 3600)
        {
            minuteMode = true;
            hourMode = false;

            modeLabel.setText("Min ");
            modeToggle.setState(1);
        }
        else
        {
            minuteMode = false;
            hourMode = true;

            modeLabel.setText("Hour ");
            modeToggle.setState(2);
        }


        if (minuteMode||hourMode)
        {
            //we are in minute or hour mode
            if (minuteMode && !hourMode)
            {
                //preset minute mode
                picker.setMaxValue(60);
                picker.setMinValue(2);
                picker.setValue(intervalSeconds/60);
            }
            else
            {
                //preset hour mode
                picker.setMaxValue(24);
                picker.setMinValue(1);
                // Integer division truncates: 5400 seconds shows as 1 hour, and saving then stores
                // 3,600,000 ms.
                picker.setValue(intervalSeconds/60/60);
            }

        }
        else
        {
            //preset second mode
            picker.setMaxValue(60);
            if (powerSaving)
            {
                picker.setMinValue(7);
                picker.setValue(intervalSeconds);
            }
            else
            {
                picker.setMinValue(10);
                // Stored seconds below 10 are raised to 10; otherwise the stored seconds are
                // shown.
                if (intervalSeconds<10)
                {
                    picker.setValue(10);

                }
                else
                {
                    picker.setValue(intervalSeconds);
                }
            }
        }


        picker.invalidate();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);


        View view =  getView();


        // Loaded here too because the power-saving flag must be known before the switch is set
        // below.
        intervalSeconds = widgetStore.getPhotoStore().getInterval(widgetId)/1000;

        powerSaving = widgetStore.getPhotoStore().isStopPlayBackground(widgetId);



        modeLabel = view.findViewById(R.id.choose_time_mode);

        Typeface font = Typeface.createFromAsset(getActivity().getAssets(),"fonts/molesk.ttf");

        modeLabel.setTypeface(font, Typeface.NORMAL);


        picker = view.findViewById(R.id.choose_numberPicker);

        picker.setFocusable(true);

        picker.setFocusableInTouchMode(true);

        stopPlaySwitch = view.findViewById(R.id.stop_play_check);

        stopPlaySwitch.setChecked(powerSaving);
        // The listener is attached after setChecked, so setting the saved state does not open the
        // confirmation dialog.
        stopPlaySwitch.setOnCheckedChangeListener(new PowerSavingCheckListener(this));

        modeToggle = view.findViewById(R.id.multi_button);


        modeToggle.setStateListener( new ToggleModeListener(this));

    }

    /**
     * Turns the picker value into milliseconds using the current unit, e.g. 3 in hour mode gives
     * 3*3600000 = 10,800,000. The largest, 24 hours, is 86,400,000, which fits in an int.
     */
    public int getIntervalMillis()
    {
        if (picker!=null)
        {
            // Typed text is committed when the field loses focus, so its focus is cleared first.
            picker.clearFocus();
            if (hourMode)
                return picker.getValue()*1000*60*60;
            else if (minuteMode)
                return picker.getValue()*1000*60;
            else
                return picker.getValue()*1000;
        }
        // The picker is null until onActivityCreated has run, so a pause before then stores 7
        // seconds.
        return 7000;
    }


    /**
     * Asks before changing the power-saving setting: OK applies the requested value, and Cancel
     * puts the switch back to its old state.
     */
    public void confirmStopPlay(boolean enable)
    {
        androidx.appcompat.app.AlertDialog.Builder dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(getActivity(), R.style.MyAppCompatDialogTheme);

        dialogBuilder.setTitle(R.string.stop_play_background_title);
        dialogBuilder.setMessage(getString(R.string.stop_play_background_msg));

        dialogBuilder.setPositiveButton(android.R.string.ok, new StopPlayConfirmListener(this, enable));

        dialogBuilder.setNegativeButton(android.R.string.cancel, new StopPlayCancelListener(this, enable));

        androidx.appcompat.app.AlertDialog confirmDialog = dialogBuilder.create();
        confirmDialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
        confirmDialog.show();


    }




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.choose_interval_layout, null);
    }


}
