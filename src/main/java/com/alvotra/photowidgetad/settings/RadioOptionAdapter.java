/*
 * Builds radio rows for a list of option labels and tracks the selected one. The constructor loads
 * the selection from the photo store's animation value for widgetId. Each row's button gets its
 * position as view id plus a RadioClickListener, which uses those ids to uncheck the old row and
 * save the new choice. getView sets the checked state again on every bind, so recycled rows show
 * the right state. release cancels pending store work and drops the context.
 */
package com.alvotra.photowidgetad.settings;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.alvotra.photowidgetad.widgets.PhotoDataManager;

import java.util.ArrayList;

/**
 * Radio list for one stored option. The checked row mirrors the option saved for widgetId in the
 * photo store.
 */
public class RadioOptionAdapter extends ArrayAdapter 
{
	private int layoutResId = 0;
	private int lastIndex = 0;
	
    private LayoutInflater inflater;
    private Context context;
    private ArrayList items;
	
    /**
     * Position of the checked row; RadioClickListener updates it on click.
     */
    int selectedIndex = 0;
    /**
     * The widget whose option this list edits, the key into the photo store.
     */
    int widgetId = -1;
    
    PhotoDataManager widgetStore = null;
    
    public RadioOptionAdapter(Context context, int layoutResourceId, int textViewResourceId,
            ArrayList objects, int widgetId)
	{
		super(context, layoutResourceId, textViewResourceId, objects);
		
        this.context = context;
        layoutResId = layoutResourceId;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        items = objects;
        this.widgetId = widgetId;
        
        widgetStore = PhotoDataManager.getInstance(context.getApplicationContext());
        
        // A stored -1 is replaced by 0, so the first option starts checked.
        selectedIndex = widgetStore.getPhotoStore().getAnimation(widgetId);
        
        if(selectedIndex == -1)
        	selectedIndex = 0;
	}
	
    /**
     * After this, context is null and getView would throw on context.getResources, so call it only
     * once the list is no longer shown.
     */
    public void release()
    {
        if(widgetStore != null)
        	widgetStore.cancelPending();
        
	    context = null;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
         RadioOptionHolder holder;
         
         // 20 dp row padding and a 28 dp offset, converted on every call: at density 2.0 they are
         // 40 px and 56 px.
         final int paddingPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                 20, context.getResources().getDisplayMetrics());
         final int offsetPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                 28, context.getResources().getDisplayMetrics());
         
         // Rows are inflated once and reused; the holder kept in the tag saves the findViewById
         // lookup.
         if (convertView == null)
         {
              convertView = this.inflater.inflate(this.layoutResId, parent, false);
              convertView.setPadding(paddingPixels, 0, 0, 0);
              holder = new RadioOptionHolder(this);
              // The given layout must contain the radio button under android.R.id.text1.
              holder.radio = convertView.findViewById(android.R.id.text1);
              convertView.setTag(holder);
         }
         else 
         {
              holder = (RadioOptionHolder)convertView.getTag();
         }
         
         // Reassigned on every bind, so a recycled button carries the position of the row it now
         // shows, which RadioClickListener relies on.
         holder.radio.setId(position);
     	 holder.radio.setText((CharSequence) this.items.get(position));
     	 
     	 holder.radio.setPadding(-offsetPixels, 0, 0, 0);
     	 
     	 holder.radio.setOnClickListener(new RadioClickListener(this, parent));
     	         
     	 // Cleared first because a recycled button may still be checked from its previous row.
     	 holder.radio.setChecked(false);
         if (this.selectedIndex == position) 
         {
              holder.radio.setChecked(true);
         }
         
         return convertView;
    }
}
