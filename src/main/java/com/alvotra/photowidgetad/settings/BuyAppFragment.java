/*
 * Fragment that shows an image and an animated button, which opens a store details page when
 * pressed. newInstance stores the widget id in the arguments, and onCreate reads it back.
 * onActivityCreated runs after onCreateView has inflated the layout; it looks up the views,
 * attaches the button animation and registers this fragment as the click listener.
 */
package com.alvotra.photowidgetad.settings;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.alvotra.photowidgetad.R;

public class BuyAppFragment extends Fragment implements View.OnClickListener
{
	Button okButton;
	ImageView imageView;

	Animation buttonAnim;
	Animation imageAnim;
	
	private int widgetId;
		
	public static BuyAppFragment newInstance(int widgetId) 
	{
		BuyAppFragment fragment = new BuyAppFragment();
		Bundle args = new Bundle();
        args.putInt("widget_id", widgetId);
		fragment.setArguments(args);
		
		return fragment;
	}		

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        // Needs the arguments set by newInstance; the key must match the one written there.
        widgetId = getArguments().getInt("widget_id");
	}
	
    @Override
    public void onActivityCreated(Bundle savedInstanceState) 
    {
        super.onActivityCreated(savedInstanceState);
        
        View view = getView();
        
        buttonAnim = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.button_anim);
        imageAnim = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.img_anim);
        
        // These ids come from the layout inflated in onCreateView. findViewById returns null if an
        // id is absent, and the calls below would then throw.
        okButton = view.findViewById(R.id.choose_OkButton);
    	imageView = view.findViewById(R.id.choose_ImageView01);
        
        okButton.setAnimation(buttonAnim);
        okButton.setOnClickListener(this);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
    	// With a null root the view is not attached here, and layout parameters declared on the
    	// layout's root element are not applied. The fragment manager adds the returned view to
    	// its container.
    	return inflater.inflate(R.layout.buy_app_fragment, null);
    }
    
	@Override
	public void onClick(View v)
	{
		// Compares identity with the button stored in onActivityCreated; clicks from any other
		// view are ignored.
		if(v == okButton)
		{
			Intent browseIntent = new Intent(Intent.ACTION_VIEW) ; 
			// A market scheme URI asks an installed store app to open the details page for that
			// package id. startActivity throws ActivityNotFoundException when no app handles it.
			browseIntent.setData(Uri.parse("market://details?id=com.alvotra.photowidget")) ;
			startActivity(browseIntent) ;
		}
	}
}
