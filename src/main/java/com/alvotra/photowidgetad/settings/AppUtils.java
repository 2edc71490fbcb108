/*
 * Static helpers that convert density-independent sizes to pixels and check whether any activity
 * can handle an intent.
 */
package com.alvotra.photowidgetad.settings;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.util.Log;
import android.util.TypedValue;

import java.util.List;

public class AppUtils
{	
	public static int dpToPx(Resources res, int dp)
	{
		 // The cast truncates toward zero: 10 dp at density 1.5 gives 15 px, while 3 dp at density
		 // 1.33 gives 3.99, which becomes 3.
		 return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, res.getDisplayMetrics());
	}
	
	public static float getDensityScale(Context context, float dp)
	{
		// Scales by densityDpi / 160. 320 dp at 320 dpi gives 640 px.
		return dp * (context.getResources().getDisplayMetrics().densityDpi / 160f);
	}	
	
	public static boolean isIntentResolvable(Context ctx, Intent intent) 
	{
      if (intent == null || ctx == null) {
          return false;
      }
      try {
          Log.d("Sam", "intent = " + intent.toString());
          // MATCH_DEFAULT_ONLY keeps only activities that accept CATEGORY_DEFAULT, which is what
          // startActivity needs for an implicit intent. Any exception thrown here falls through to
          // return false.
          List<ResolveInfo> list = ctx.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
          Log.d("Sam", "list.size() = " + list.size());
          return (list.size() > 0);
      } 
      catch (Exception ex) 
      {
      }
      return false;
	}	
}
