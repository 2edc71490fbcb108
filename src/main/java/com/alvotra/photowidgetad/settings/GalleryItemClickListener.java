/*
 * On a click on any gallery item, opens the photo chooser dialog activity for the settings
 * activity's widget. The clicked position is not passed on, and the result comes back to the
 * settings activity's onActivityResult.
 */
package com.alvotra.photowidgetad.settings;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class GalleryItemClickListener implements AdapterView.OnItemClickListener
{
	final PhotoFrameSettings settings;

	GalleryItemClickListener(PhotoFrameSettings settings)
	{
		this.settings = settings;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{		
		ComponentName componentName = new ComponentName("com.alvotra.photowidgetad", "com.alvotra.photowidgetad.dialog.ChoosePhotoDialog");
		Intent intent = new Intent();
		intent.setComponent(componentName);
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, settings.appWidgetId);
		// Uses request code 10, like ChoosePhotoClickListener, but without the fullscreen-mode
		// extra.
		settings.startActivityForResult(intent, 10);
	}
}
