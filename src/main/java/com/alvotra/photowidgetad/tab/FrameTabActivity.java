package com.alvotra.photowidgetad.tab;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.alvotra.photowidgetad.R;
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

    /** The thumbnails in the widget's frame order (position = stored frame index). */
    static final int[] thumbnails = {
            R.drawable.setting_0, R.drawable.setting_1, R.drawable.setting_2, R.drawable.setting_3,
            R.drawable.setting_4, R.drawable.setting_5, R.drawable.setting_6, R.drawable.setting_7,
            R.drawable.setting_8, R.drawable.setting_9, R.drawable.setting_10, R.drawable.setting_11,
            R.drawable.setting_12, R.drawable.setting_13, R.drawable.setting_14, R.drawable.setting_15,
            R.drawable.setting_16, R.drawable.setting_17, R.drawable.setting_18, R.drawable.setting_19,
            R.drawable.setting_20, R.drawable.setting_21, R.drawable.black_c, R.drawable.setting_22,
            R.drawable.setting_23, R.drawable.setting_44
    };

    private int widgetId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_frame_grid);
        widgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        for (int id : thumbnails) {
            Map<String, Object> item = new HashMap<String, Object>();
            item.put("frame", id);
            items.add(item);
        }
        GridView grid = (GridView) findViewById(R.id.frame_grid);
        grid.setAdapter(new SimpleAdapter(this, items, R.layout.frame_list_item,
                new String[]{"frame"}, new int[]{R.id.choose_thumbnail}));
        grid.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PhotoDataManager.getInstance(getApplicationContext()).getPhotoStore().setBackground(widgetId, position);
    }
}
