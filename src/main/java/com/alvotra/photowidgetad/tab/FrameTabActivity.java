/*
 * Shows every frame thumbnail in a grid and stores the tapped one as the widget's background.
 * onCreate reads the widget id from the launching intent, builds one single-key map per drawable
 * id in FrameThumbnailAdapter.drawableIds and binds them to the grid through a SimpleAdapter.
 * onItemClick then writes the tapped grid position to the shared photo store.
 */
package com.alvotra.photowidgetad.tab;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.alvotra.photowidgetad.R;
import com.alvotra.photowidgetad.dialog.FrameThumbnailAdapter;
import com.alvotra.photowidgetad.widgets.PhotoDataManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The Frame tab of FrameStyleDialog and FrameStyleConfigureDialog. A tab returns no result, so a
 * tapped frame is stored for the widget at once.
 */
public class FrameTabActivity extends Activity implements AdapterView.OnItemClickListener {


    /**
     * The widget a tap changes. It is INVALID_APPWIDGET_ID when the intent carries no id, and taps
     * are then stored under that id as it is.
     */
    private int widgetId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_frame_grid);
        widgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        // The list keeps the order of drawableIds, so grid position n shows drawableIds[n].
        // onItemClick depends on this order.
        for (int id : FrameThumbnailAdapter.drawableIds) {
            Map<String, Object> item = new HashMap<String, Object>();
            // The key "frame" must match the from-array passed to the SimpleAdapter, or the
            // thumbnail view stays empty.
            item.put("frame", id);
            items.add(item);
        }
        GridView grid = findViewById(R.id.frame_grid);
        grid.setAdapter(new SimpleAdapter(this, items, R.layout.frame_list_item,
                new String[]{"frame"}, new int[]{R.id.choose_thumbnail}));
        grid.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The grid position is stored as the background index, not the drawable id. Tapping the
        // third cell, for example, stores 2.
        PhotoDataManager.getInstance(getApplicationContext()).getPhotoStore().setBackground(widgetId, position);
    }
}
