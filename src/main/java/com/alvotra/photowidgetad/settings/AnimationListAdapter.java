/*
 * Supplies rows for a list of animation names, each showing a sample bitmap and the name in a font
 * loaded from assets. Each getView call inflates a fresh row and sets the sample image. For
 * positions 1 to 6 it also moves one of the settings activity's shared animators onto that row's
 * icon and restarts it. Position 0 and positions above 6 show a still image. The settings activity
 * supplies the inflater, assets, bitmap decoder and animators.
 */
package com.alvotra.photowidgetad.settings;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alvotra.photowidgetad.R;

public class AnimationListAdapter extends BaseAdapter
{
    private final LayoutInflater inflater;
    
    private Context context;
    private String[] items;
    private Typeface typeface;
    
    final PhotoFrameSettings settings;
    
    public AnimationListAdapter(PhotoFrameSettings settings, Context ctx, String[] items) 
    {
    	this.settings = settings;
        // Bitmap decoding in getView uses the settings activity as its context.
        this.context = settings;
        this.items = items;
        
        inflater = (LayoutInflater) settings.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        // Loaded once here and shared by every label that getView fills.
        this.typeface = Typeface.createFromAsset(settings.getAssets(), "fonts/molesk.ttf");
    }

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, boxed, not the item string.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		View view;
		AnimationItemHolder itemHolder;
		
		// convertView is not reused, so every call inflates a new row and builds a new holder.
		view = inflater.inflate(R.layout.anim_dropdown_items, parent, false);
		
		itemHolder = new AnimationItemHolder(this);
		itemHolder.icon = view.findViewById(R.id.anim_img);
		itemHolder.label = view.findViewById(R.id.anim_text);		
		
   	     	if(itemHolder.icon != null)
   	     	{
   	     		// The comparison is by reference, and String.valueOf builds a new string, so on a
   	     		// freshly inflated icon this test passes.
   	     		if(itemHolder.icon.getTag() != String.valueOf(position))
   	     		{
   	     			itemHolder.icon.setTag(String.valueOf(position));

   	     			// Every row gets the same sample drawable; only the animation differs by
   	     			// position.
   	     			itemHolder.icon.setImageBitmap(settings.decodeBitmap(this.context, R.drawable.example_img));
   	     			
	     			// Positions map to animators: 1 fade, 2 slide, 3 scale, 4 rotate, 5 rotateX, 6
	     			// slideDown. Each is null-checked because the activity may not have created
	     			// it.
	     			if(position == 1)
	     			{
	     				if(settings.fadeAnimator != null)
	     				{
	     					// end() first jumps the animator to its final values on its old
	     					// target, then it is moved here and restarted from the beginning. Each
	     					// animator is a single shared instance, so only the most recently
	     					// built row for a position keeps animating.
	     					settings.fadeAnimator.end();
	     					settings.fadeAnimator.setTarget(itemHolder.icon);
	     					settings.fadeAnimator.start();
	     				}
	     			}
	     			else if(position == 2)
	     			{
	     				if(settings.slideAnimator != null)
	     				{
	     					settings.slideAnimator.end();
	     					settings.slideAnimator.setTarget(itemHolder.icon);
	     					settings.slideAnimator.start();
	     				}	     				
	     			}
	     			else if(position == 3)
	     			{
	     				if(settings.scaleAnimator != null)
	     				{
	     					settings.scaleAnimator.end();
	     					settings.scaleAnimator.setTarget(itemHolder.icon);
	     					settings.scaleAnimator.start();
	     				}
	     			}
	     			else if(position == 4)
	     			{
	     				if(settings.rotateAnimator != null)
	     				{
	     					settings.rotateAnimator.end();
	     					settings.rotateAnimator.setTarget(itemHolder.icon);
	     					settings.rotateAnimator.start();	     					
	     				}
	     			}	  
	     			else if(position == 5)
	     			{
	     				if(settings.rotateXAnimator != null)
	     				{
	     					settings.rotateXAnimator.end();
	     					settings.rotateXAnimator.setTarget(itemHolder.icon);
	     					settings.rotateXAnimator.start();	     					
	     				}
	     			}
	     			else if(position == 6)
	     			{
	     				if(settings.slideDownAnimator != null)
	     				{
	     					settings.slideDownAnimator.end();
	     					settings.slideDownAnimator.setTarget(itemHolder.icon);
	     					settings.slideDownAnimator.start();	     					
	     				}
	     			}
   	     		}
   	     	}
	     	
		if(itemHolder.label != null)
		{
			// position stays below items.length because getCount reports that length.
			itemHolder.label.setText(items[position]);
			itemHolder.label.setTypeface(this.typeface);
		}
		
		return view;
	}
}
