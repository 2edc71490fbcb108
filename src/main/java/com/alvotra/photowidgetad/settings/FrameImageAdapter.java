/*
 * Gallery adapter for a fixed list of frame drawables, each shown with a fading mirror reflection
 * below it. buildFrameViews must run before the adapter is used. It decodes each frame, composes
 * the frame and its reflection into one bitmap, and wraps that in an ImageView sized from the
 * screen height. It then trims the view array to the frames that decoded. getCount and getView
 * serve those prebuilt views and ignore convertView.
 */
package com.alvotra.photowidgetad.settings;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.alvotra.photowidgetad.R;

import java.util.Arrays;

public class FrameImageAdapter extends BaseAdapter
{
	private Context context;
	
    /**
     * Order sets gallery position, with noframe first. Positions match this order only when every
     * frame decodes, since skipped frames shift later ones down.
     */
    private Integer[] frameResIds = {
    		R.drawable.noframe,
    		R.drawable.frame_polaroid,
    		R.drawable.cute_love,
            R.drawable.mm_heart,
            R.drawable.mm_wood,
            R.drawable.white_wood,
            R.drawable.glass_black,
            R.drawable.glass_blue,
            R.drawable.glass_skyblue,
            R.drawable.glass_pink,
            R.drawable.thick_gold,
    		R.drawable.frame_wood_black,
    		R.drawable.frame_wood_blue,
    		R.drawable.frame_wood_red,
    		R.drawable.frame_wood_gray,
    		R.drawable.frame_wood_green,
    		R.drawable.frame_gold,
    		R.drawable.frame_iron,
    		R.drawable.frame_american,
    		R.drawable.class_green,
    		R.drawable.classic_blue,
    		R.drawable.black_c
    };
    
	private ImageView[] frameViews;	
	final PhotoFrameSettings settings;
	
	public FrameImageAdapter(PhotoFrameSettings settings, Context ctx)
	{
		this.settings = settings;
		this.context = ctx;
		// Sized for every frame here; buildFrameViews trims it to the number actually built.
		this.frameViews = new ImageView[frameResIds.length];
	}	

    public boolean buildFrameViews()
    {
    	// Views are half the screen height tall and half that wide: a 1920 px screen gives views
    	// 960 px tall and 480 px wide.
    	int heightPx = (int)(PhotoFrameSettings.getScreenHeight() * 0.5);
    	int widthPx = (int)(heightPx * 0.5);
    	
    	int pos = 0;
    	for(Integer frameResId : this.frameResIds)
    	{
    		Bitmap frameBitmap = this.settings.decodeBitmap(this.context, frameResId);
    		if(frameBitmap == null)
    			continue;
    		
    			int w = frameBitmap.getWidth();
    			int h = frameBitmap.getHeight();
    			
    			// Skipped because createBitmap below throws on a zero or negative width or height.
    			if(h <= 0 || w <= 0)
    				continue;
    			    			
    			Matrix matrixReflect = new Matrix();	    
    			matrixReflect.preScale(1, -1);	    
    			// Takes the bottom half of the frame flipped vertically: for h = 400, rows 200 to
    			// 399 become a 200-row upside-down strip.
    			Bitmap bmpReflectedFrame = Bitmap.createBitmap(frameBitmap, 0, h/2, w, h/2, matrixReflect, false);	 	    
    			
    			// The output holds the frame plus half its height again: a 400-row frame gives a
    			// 600-row ARGB bitmap, so the area below the frame can be partly transparent.
    			Bitmap bitmapWithReflection = Bitmap.createBitmap(w, (h + h/2), Bitmap.Config.ARGB_8888);	    
    			Canvas tempCanvas = new Canvas(bitmapWithReflection);
    			tempCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));
    			tempCanvas.drawBitmap(frameBitmap, 0, 0, null);	    
    			// Drawn 10 px below the frame. For h = 400 the strip spans rows 410 to 610, so its
    			// last 10 rows fall past the 600-row bitmap and are clipped.
    			tempCanvas.drawBitmap(bmpReflectedFrame, 0, h+10, null);
    			
    			Paint paint = new Paint();
    			paint.setAntiAlias(true);
    			// Alpha runs from 0x70 at the frame's bottom edge down to 0 past the bitmap's end.
    			// With DST_IN, the reflection keeps only that much of its own alpha, so it fades
    			// out downward.
    			Shader shader = new LinearGradient(0, frameBitmap.getHeight(), 0, bitmapWithReflection.getHeight()+10, 0x70ffffff, 0x00ffffff, Shader.TileMode.MIRROR);
    			paint.setShader(shader);	    
    			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));	    
    			tempCanvas.drawRect(0, h, w, bitmapWithReflection.getHeight()+10, paint);
    			
    			ImageView frameView = new ImageView(this.context);	
				
    			// Set as the background, so the composed bitmap stretches to the layout size set
    			// below.
    			BitmapDrawable background = new BitmapDrawable(bitmapWithReflection);
				// setBackground exists from API 16; older devices take the setBackgroundDrawable
				// branch.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) 
				{
					frameView.setBackground(background);
				} 
				else 
				{
					frameView.setBackgroundDrawable(background);
				}
    			frameView.setLayoutParams(new Gallery.LayoutParams(widthPx, heightPx));
    			
    			this.frameViews[pos] = frameView;	
    			pos++;	    
    			
    			// The sources can be recycled because their pixels have already been drawn into
    			// bitmapWithReflection.
    			if(frameBitmap != null)
    				frameBitmap.recycle();
    			if(bmpReflectedFrame != null)
    				bmpReflectedFrame.recycle();
		}	
    	// Only the slots that got a view stay.
    	this.frameViews = Arrays.copyOf(this.frameViews, pos);
    	return true;
    }
	
	public int getCount() 
    {	    
        // Counts the views that were actually built.
        return this.frameViews.length;	
    }    	
    
    /**
     * No item object is exposed; callers work with positions.
     */
    public Object getItem(int position) 
    {	    
        return null;	
    }    
    public long getItemId(int position) 
    {		
    	return position;	
    }    	
    
    /**
     * Returns the prebuilt view for the position, so each frame keeps one view for the adapter's
     * lifetime. position must be below getCount.
     */
    public View getView(int position, View convertView, ViewGroup parent) 
    {	    
        return this.frameViews[position];	
    }
}
