/*
 * Holds the icon and label views of one animation dropdown row, with the adapter that built it.
 */
package com.alvotra.photowidgetad.settings;

import android.widget.ImageView;
import android.widget.TextView;

class AnimationItemHolder
{
	final AnimationListAdapter adapter;
	ImageView icon;
	TextView label;
	
	AnimationItemHolder(AnimationListAdapter adapter)
	{
		this.adapter = adapter;
	}
}
