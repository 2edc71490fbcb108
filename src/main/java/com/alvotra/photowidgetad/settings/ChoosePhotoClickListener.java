/*
 * OK-button handler of the select-images dialog. It starts the chooser activity by explicit
 * package and class name, passing the static widget id and a full-screen flag. It then raises the
 * usage counter both in PhotoFragmentActivity and in its preferences.
 */
package com.alvotra.photowidgetad.settings;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 * Dialog button handler that opens the photo chooser in full screen mode for the current widget.
 */
class ChoosePhotoClickListener implements DialogInterface.OnClickListener
{
	final PhotoFragmentActivity activity;

	ChoosePhotoClickListener(PhotoFragmentActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
		ComponentName componentName = new ComponentName("com.alvotra.photowidgetad", "com.alvotra.photowidgetad.dialog.ChoosePhotoDialog");
		Intent intent = new Intent();
		intent.setComponent(componentName);
		// Read from the static field that PhotoFragmentActivity.onCreate sets.
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, PhotoFragmentActivity.appWidgetId);
		intent.putExtra("fullscreen-mode", true);
		// Request code 10 is the same code GalleryItemClickListener uses for the chooser.
		this.activity.startActivityForResult(intent, 10);
		
		// Each press adds one to the stored "Times" counter. commit() writes synchronously, so the
		// count is saved before this method returns.
		SharedPreferences timesPref = activity.getSharedPreferences("PhotoWidgetAd", Context.MODE_PRIVATE);
		// The field and the preference stay equal because onCreate seeds the field from the same
		// "Times" key.
		activity.usageCount++;
		timesPref.edit().putInt("Times", activity.usageCount).commit();
				
	}

	
}
