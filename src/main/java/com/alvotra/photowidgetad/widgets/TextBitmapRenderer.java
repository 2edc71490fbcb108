/*
 * Renders a string into a bitmap in the bundled asset font, as white text over a grey, offset,
 * blurred copy. As a side effect it stores that font in PhotoFrameWidgetProvider.typeface.
 */
package com.alvotra.photowidgetad.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

public class TextBitmapRenderer {
    private static float baselineRatio = 0.93f;

    public static Bitmap createTextBitmap(Context context, String text, float size) {
        // The font is loaded from assets again on every call.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/mfont.ttf");
        PhotoFrameWidgetProvider.typeface = typeface;
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(size);
        paint.setTypeface(typeface);
        // Width is the measured text plus 22 px, covering the 11 px left inset. Height is size
        // plus 6; for example, size 40 gives a 46 px tall bitmap.
        Bitmap bitmap = Bitmap.createBitmap((int) paint.measureText(text) + 22, (int) size + 6, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        // The shadow offset grows with size: size 40 gives 1, size 250 gives 3.
        int offset = (int) (size / 100) + 1;
        paint.setColor(Color.parseColor("#4b4b4b"));
        paint.setShadowLayer(2, 0, 0, Color.parseColor("#4b4b4b"));
        // The grey copy is drawn first, so the white copy drawn next sits on top. The baseline is
        // at 93% of size.
        canvas.drawText(text, offset + 11, offset + baselineRatio * size, paint);
        paint.setColor(Color.WHITE);
        canvas.drawText(text, 11, baselineRatio * size, paint);
        return bitmap;
    }
}
