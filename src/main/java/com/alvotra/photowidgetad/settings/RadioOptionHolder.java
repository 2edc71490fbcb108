/*
 * Caches one row's radio button so RadioOptionAdapter.getView can reuse it.
 */
package com.alvotra.photowidgetad.settings;

import android.widget.RadioButton;

class RadioOptionHolder
{
	final RadioOptionAdapter adapter;
    RadioButton radio;
    
    RadioOptionHolder(RadioOptionAdapter adapter)
    {
    	this.adapter = adapter;
    }
}
