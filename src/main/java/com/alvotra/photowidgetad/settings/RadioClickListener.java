/*
 * Click handler shared by the option list's radio buttons, each of which carries its row position
 * as its view id. It unchecks the previously chosen button and records the clicked id as the
 * adapter's selection. It then saves that id to the photo store for the adapter's widget.
 */
package com.alvotra.photowidgetad.settings;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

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
			// A selectedIndex of -1 leads to the button with id 0 being unchecked.
			final RadioButton first = this.group.findViewById(0);
        	first.setChecked(false);
		}
	                  
		if(this.adapter.selectedIndex != v.getId())
		{
			// The lookup can return null when no row currently in the list has that id, hence the
			// check.
			final RadioButton previous = this.group.findViewById(this.adapter.selectedIndex);
        	    
        	if(previous != null)
        		previous.setChecked(false);
		}
	         
		this.adapter.selectedIndex = v.getId();		
	         
		this.adapter.widgetStore.getPhotoStore().setAnimation(this.adapter.widgetId, this.adapter.selectedIndex);
	}
}
