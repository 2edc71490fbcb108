/*
 * On each spinner selection, saves the chosen animation index for the current widget in the photo
 * store. It also shows a long toast for any non-zero choice when suppressSpinner is set on the
 * settings activity.
 */
package com.alvotra.photowidgetad.settings;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.alvotra.photowidgetad.R;

class EffectSelectedListener implements AdapterView.OnItemSelectedListener
{
	final PhotoFrameSettings settings;

	EffectSelectedListener(PhotoFrameSettings settings)
	{
		this.settings = settings;
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	{
		if(position != 0)
		{
			if(this.settings.suppressSpinner)
			{
				Toast.makeText(settings.getApplicationContext(), settings.getResources().getString(R.string.htc_onex_more), Toast.LENGTH_LONG).show();
			}
		}
		
		// The position is stored as given, including 0, so stored values follow the spinner's
		// order.
		settings.widgetManager.getPhotoStore().setAnimation(settings.appWidgetId, position);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent)
	{					
	}
}
