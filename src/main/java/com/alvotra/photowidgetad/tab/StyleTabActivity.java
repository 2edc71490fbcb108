/*
 * Lists the animation effects of the animations_tran_for_collect array as single-choice rows and
 * checks the row stored for the widget. A tap stores that row as the widget's new animation. The
 * photo store is fetched once in onCreate and used again by onItemClick.
 */
package com.alvotra.photowidgetad.tab;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alvotra.photowidgetad.R;
import com.alvotra.photowidgetad.picker.PhotoWidgetDatabase;
import com.alvotra.photowidgetad.widgets.PhotoDataManager;

/**
 * The Animation tab of FrameStyleDialog and FrameStyleConfigureDialog. A tab returns no result,
 * so a tapped effect is stored for the widget at once.
 */
public class StyleTabActivity extends Activity implements AdapterView.OnItemClickListener {

    private int widgetId;
    /**
     * Set in onCreate. onItemClick relies on it being set there before any tap can arrive.
     */
    private PhotoWidgetDatabase photoStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_style_list);
        widgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        photoStore = PhotoDataManager.getInstance(getApplicationContext()).getPhotoStore();
        ListView list = findViewById(R.id.style_list);
        list.setAdapter(ArrayAdapter.createFromResource(this, R.array.animations_tran_for_collect,
                android.R.layout.simple_list_item_single_choice));
        // The stored animation number doubles as the list position, so a stored 2 checks the third
        // entry of the array.
        list.setItemChecked(photoStore.getAnimation(widgetId), true);
        list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row position is written as it is, so the order of the string array defines what each
        // stored number means.
        photoStore.setAnimation(widgetId, position);
    }
}
