/*
 * Fragment that shows banner ads on the recommend tab. onCreate creates the Google ad view with
 * its unit id and size. onActivityCreated posts a BannerAdLoader, which builds the Facebook view
 * and starts both loads once the layout exists, and onDestroy destroys both views. The ad views
 * and retryCount are static, so every instance shares them and a new instance replaces the views
 * of the one before.
 */
package com.alvotra.photowidgetad.settings;

import android.appwidget.AppWidgetManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdSize;
import com.alvotra.photowidgetad.R;

public class RecommendFragment	extends Fragment
{
	private int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
	/**
	 * Created when the class loads and bound to that thread's looper, which must exist.
	 */
	private static Handler handler = new Handler();
	static AdView facebookAdView;
	static com.google.android.gms.ads.AdView googleAdView;
	
	static int retryCount = 0;

	public static RecommendFragment newInstance(int widgetId) 
	{
		RecommendFragment fragment = new RecommendFragment();

		Bundle args = new Bundle();
		args.putInt("widget_id", widgetId);
		fragment.setArguments(args);
		
		return fragment;
	}

	/**
	 * Saves nothing and does not call super, so no fragment state is written; the widget id comes
	 * back from the arguments in onCreate.
	 */
	@Override
      public void onSaveInstanceState(Bundle outState) 
	{
      }

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        widgetId = getArguments().getInt("widget_id");        
        
        // The Google view is created here with the application context. BannerAdLoader and
        // BannerAdFallbackListener load it and attach it later.
        googleAdView = new com.google.android.gms.ads.AdView(this.getActivity().getApplicationContext());
        googleAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		googleAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
	}
	
    @Override
    public void onResume() 
    {
        super.onResume();
        
        // When the arguments held INVALID_APPWIDGET_ID, the id is taken from the activity on
        // resume instead.
        if(widgetId == AppWidgetManager.INVALID_APPWIDGET_ID)
        	widgetId = PhotoFragmentActivity.getAppWidgetId();
    }
    
    @Override
    public void onDestroy()
    {
	    // Null-checked because the Facebook view exists only after BannerAdLoader has run.
	    if(facebookAdView != null)
	    	facebookAdView.destroy();

	    if(googleAdView != null)
	    	googleAdView.destroy();
	    
	    super.onDestroy();
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) 
    {
        super.onActivityCreated(savedInstanceState);
        
        // Posted instead of run directly, so loading starts on a later pass of the main loop,
        // after this callback has returned.
        handler.post(new BannerAdLoader(this));        
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
    	return inflater.inflate(R.layout.recommend_layout, null);
    }    
}
