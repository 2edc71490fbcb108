package com.alvotra.photowidgetad.settings;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.alvotra.photowidgetad.R;
import com.alvotra.photowidgetad.widgets.PhotoDataManager;

/**
 * Shows the available frames in a grid and saves the chosen frame index for one widget.
 */
public class FrameChooserFragment extends Fragment {

    /**
     * Static, so every instance of this fragment shares one adapter; the most recent load replaces
     * it, and onDestroy drops it.
     */
    static FrameAdapter frameAdapter;
    GridView frameGrid;
    int widgetId = 0;
    Handler handler = new Handler();

    /**
     * One flag per frame, allocated by FrameAdapter's constructor. It stays null until the adapter
     * exists.
     */
    Boolean[] frameSelected = null;



    private int selectedFrame = 0;

    PhotoDataManager widgetStore = null;




    /**
     * Create a new instance for the given app widget id.
     */
    public static FrameChooserFragment newInstance(int appWidgetId) {
        FrameChooserFragment fragment = new FrameChooserFragment();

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


    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        if (widgetStore!=null)
            widgetStore.cancelPending();
        // The shared adapter holds this fragment and its views; it goes with them.
        frameAdapter = null;

    }



    @Override
    public void onResume()
    {
        super.onResume();

        // An id of 0 falls back to the widget id held statically by the activity.
        if (widgetId==0)
            widgetId = PhotoFragmentActivity.getAppWidgetId();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // Grid setup is posted so it runs after the current message, once the fragment's view
        // exists.
        handler.post(new FrameLoadRunnable(this));
    }



    /**
     * Requires frameSelected to be allocated, which the FrameAdapter constructor does.
     */
    public void clearSelection()
    {
        for (int i=0; i<frameSelected.length; i++)
            frameSelected[i] = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.choose_frame_layout, null);
    }

}
