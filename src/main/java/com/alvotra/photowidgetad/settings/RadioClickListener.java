package com.alvotra.photowidgetad.settings;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

/**
 * Keeps a single radio checked across the rows and saves the clicked position as the option.
 */
class RadioClickListener implements View.OnClickListener
{
	final RadioOptionAdapter adapter;
	final ViewGroup group;
	
	RadioClickListener(RadioOptionAdapter adapter,	ViewGroup parent)
	{
		this.adapter = adapter;
		this.group = parent;
	}
		
	@Override
	public void onClick(View v) 
	{
		if(this.adapter.selectedIndex == -1)
		{
			final View pv = this.group.findViewById(0);
        	    
        	final RadioButton pb = (RadioButton) pv;
        	pb.setChecked(false);
		}
	                  
		// The previously checked row is looked up by its id. If it is not currently shown, the
		// null check skips it.
		if(this.adapter.selectedIndex != v.getId())
		{
			final View pv = this.group.findViewById(this.adapter.selectedIndex);
        	    
        	final RadioButton pb = (RadioButton) pv;
        	    
        	if(pb != null)
        		pb.setChecked(false);
		}
	         
		this.adapter.selectedIndex = v.getId();		
	         
		// The option is saved immediately on every click.
		this.adapter.widgetStore.getPhotoStore().setAnimation(this.adapter.index, this.adapter.selectedIndex);
	}
}
