/*
 * Supplies a gallery with frame thumbnails, each a frame drawable with a faded mirror image below
 * it. loadThumbnails must run before the adapter is shown: it decodes each id in drawableIds,
 * builds the reflected image and fills the thumbnails array, which getView then hands back by
 * position. The array is sized from drawableIds, so it has one slot per id, matching getCount.
 * Thumbnail size comes from the dialog's display density and whether the device is a tablet.
 */
package com.alvotra.photowidgetad.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.alvotra.photowidgetad.R;
import com.alvotra.photowidgetad.settings.PhotoFrameSettings;

public class FrameThumbnailAdapter extends BaseAdapter {
	final ChooseFrameDialog dialog;
	private Context context;
	private ImageView[] thumbnails;

	public FrameThumbnailAdapter(ChooseFrameDialog dialog, Context context) {
		this.dialog=dialog;	
		this.context = context;
		thumbnails = new ImageView[drawableIds.length];
	}

	public static final Integer[] drawableIds = { 
			R.drawable.setting_0,
			R.drawable.setting_1,
			R.drawable.setting_2,
			R.drawable.setting_3,
			R.drawable.setting_4,
			R.drawable.setting_5,
			R.drawable.setting_6,
			R.drawable.setting_7,
			R.drawable.setting_8,
			R.drawable.setting_9,
			R.drawable.setting_10,
			R.drawable.setting_11,
			R.drawable.setting_12,
			R.drawable.setting_13,
			R.drawable.setting_14,
			R.drawable.setting_15,
			R.drawable.setting_16,
			R.drawable.setting_17,
			R.drawable.setting_18,
			R.drawable.setting_19,
			R.drawable.setting_20,
			R.drawable.setting_21,
			R.drawable.black_c,
			R.drawable.setting_22,
			R.drawable.setting_23,
			R.drawable.setting_44
	};

	@Override
	public int getCount() {
		return drawableIds.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
	           // Returns the prebuilt view and ignores convertView, so a slot is null until
	           // loadThumbnails has filled it.
	           return thumbnails[position];
	}

	// Builds a thumbnail with a faded reflection for every frame drawable.
	public boolean loadThumbnails() {
		int height,width;
		// Target size is a fixed dp size times density: a tablet at density 2.0 gets 155×260 dp,
		// which is 310×520 px; a phone uses 145×250 dp.
		if (PhotoFrameSettings.isTablet(dialog.getApplicationContext())) {
			height= (int)(260.0f * dialog.displayMetrics.density);
			width= (int)(155.0f * dialog.displayMetrics.density);

		} else {
			height= (int)(250.0f * dialog.displayMetrics.density);
			width= (int)(145.0f * dialog.displayMetrics.density);

		}
		int count = 0;
		for (Integer id : drawableIds) {
			
			BitmapFactory.Options options = new BitmapFactory.Options();
			// A sample size of 2 decodes at half width and half height; a 400×600 image arrives as
			// 200×300, the numbers used below.
			options.inSampleSize = 2;
			Bitmap bmp = BitmapFactory.decodeResource(dialog.getResources(), id, options);
			if (bmp == null) {
				continue;
			}

			int resourceWidth = bmp.getWidth();
			int resourceHeight = bmp.getHeight();
			if ( resourceHeight<=0 || resourceWidth<=0) {
				continue;
			}
			Matrix matrix = new Matrix();
			// Flips vertically; only the lower half of the bitmap, rows 150 to 299 in the example,
			// is copied, so the reflection is 200×150.
			matrix.preScale(1, -1);
			Bitmap reflectBmp = Bitmap.createBitmap(bmp, 0,
					resourceHeight / 2, resourceWidth, resourceHeight / 2,
					matrix, false);

			// The work bitmap is the original plus half its height, 200×450 in the example.
			Bitmap workBmp = Bitmap.createBitmap(resourceWidth,
					resourceHeight + resourceHeight / 2,
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(workBmp);
			canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
					Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
			canvas.drawBitmap(bmp, 0, 0, null);
			
			// The reflection starts 4 px below the original, at y=304, leaving a transparent gap;
			// its last 4 rows would fall past y=450 and are clipped.
			canvas.drawBitmap(reflectBmp, 0, resourceHeight + 4, null);

			Paint paint = new Paint();
			paint.setAntiAlias(true);
			// The gradient runs from y=300 to 454, fading from alpha 0x70 to 0; under DST_IN only
			// its alpha matters, not the white colour.
			Shader shader = new LinearGradient(0, bmp.getHeight(), 0,
					workBmp.getHeight() + 4, 0x70FFFFFF, 0x00FFFFFF,
					Shader.TileMode.MIRROR);
			paint.setShader(shader);
			// DST_IN keeps the pixels already drawn and scales their alpha by the gradient's, so
			// the reflection fades toward the bottom while the original above y=300 is outside the
			// rectangle and stays untouched.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			canvas.drawRect(0, resourceHeight, resourceWidth,
					workBmp.getHeight() + 4, paint);

			ImageView imageView = new ImageView(context);
			
            Drawable drawable = new BitmapDrawable( workBmp);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                imageView.setBackground(drawable);
            } else {
                imageView.setBackgroundDrawable(drawable);
            }

			// The background drawable is stretched to these pixel dimensions, whatever the size of
			// the bitmap built above.
			Gallery.LayoutParams layoutParams = new Gallery.LayoutParams(width,height);
			imageView.setLayoutParams(layoutParams);
			thumbnails[count++] = imageView;

		}
		return true;
	}


}
