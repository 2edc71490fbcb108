/*
 * Spinner listener that shows the title for the chosen position in the settings text switcher and
 * stores that position as effectIndex.
 */
package com.alvotra.photowidgetad.settings;

import android.view.View;
import android.widget.AdapterView;

class ValueSelectedListener implements AdapterView.OnItemSelectedListener
{
	final PhotoFrameSettings settings;
	final String[] titles;

	ValueSelectedListener(PhotoFrameSettings settings, String[] titles)
	{
		this.settings = settings;
		this.titles = titles;
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	{
		// titles needs an entry for every spinner position, or this index throws.
		settings.textSwitcher.setText(titles[position]);
		settings.effectIndex = position;
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent)
	{
	}
}
