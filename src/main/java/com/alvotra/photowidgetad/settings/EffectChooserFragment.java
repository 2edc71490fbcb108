/*
 * Fragment that lets the user pick the photo transition animation for one app widget. onCreate
 * resolves the widget id and makes sure an animation index is stored, so the radio list built
 * later in onActivityCreated always has a saved value to reflect. onDestroy cancels pending store
 * work and releases the adapter.
 */
package com.alvotra.photowidgetad.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.alvotra.photowidgetad.R;
import com.alvotra.photowidgetad.widgets.PhotoDataManager;

import java.util.ArrayList;

public class EffectChooserFragment extends Fragment {


    private int effectIndex = 0;

    /**
     * Built in onActivityCreated, so it stays null if the fragment is destroyed before then;
     * onDestroy checks for that.
     */
    private RadioOptionAdapter radioAdapter;


    private int widgetId = 0;

    private PhotoDataManager widgetStore = null;

    public static EffectChooserFragment newInstance(int appWidgetId) {
        EffectChooserFragment fragment = new EffectChooserFragment();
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
        // An id of 0 falls back to the widget id held statically by the activity, before the
        // default is stored and the list is built for it.
        if (widgetId==0)
            widgetId = PhotoFragmentActivity.getAppWidgetId();

        // The application context is used so the shared store does not hold on to this fragment's
        // activity.
        widgetStore = PhotoDataManager.getInstance(getActivity().getApplicationContext());

        // A negative result means no animation has been saved yet for this widget.
        int index = widgetStore.getPhotoStore().getAnimation(widgetId);

        // Index 1 lines up with the fade entry at position 1 of the list built in
        // onActivityCreated.
        if (index<0) index = 1; //default to fade


        // The index is written back even when it was already stored, so a first visit persists the
        // fade default.
        widgetStore.getPhotoStore().setAnimation(widgetId, index);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        if (widgetStore!=null)
            widgetStore.cancelPending();

        if (radioAdapter!=null)
            radioAdapter.release();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // The argument can be 0 when the fragment was created before the activity knew its widget
        // id, so it is looked up again on each resume.
        if (widgetId==0)
            widgetId = PhotoFragmentActivity.getAppWidgetId();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        ListView listView = getView().findViewById(R.id.radio_list);


        // The list order is the animation index: none is 0, fade 1, slide 2, scale 3, rotate 4,
        // rotate_x 5, slide_down 6.
        ArrayList<String> items = new ArrayList<String>();
        items.add(getResources().getString(R.string.none));
        items.add(getResources().getString(R.string.fade));
        items.add(getResources().getString(R.string.slide));
        items.add(getResources().getString(R.string.scale));
        items.add(getResources().getString(R.string.rotate));
        items.add(getResources().getString(R.string.rotate_x));
        items.add(getResources().getString(R.string.slide_down));


        // The adapter gets the widget id so the radio rows are tied to this widget's stored
        // animation.
        radioAdapter = new RadioOptionAdapter(getActivity(), R.layout.fragment_radio_listview,
                android.R.id.text1, items, widgetId);

        // Single choice mode keeps at most one effect checked at a time.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(radioAdapter);
        listView.setItemsCanFocus(false);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.choose_effect_layout, null);
    }

}
