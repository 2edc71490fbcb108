/*
 * Decodes thumbnail bitmaps for picker rows on a serial background executor and keeps them in an
 * LruCache keyed by file path. loadThumbnail answers a cache hit at once on the calling thread. On
 * a miss it decodes the file, stores the bitmap and posts it back to the main thread, where the
 * view's tag decides whether the bitmap still belongs in that view. release and reload both empty
 * the cache.
 */
package com.alvotra.photowidgetad.picker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;

/**
 * Small bitmaps of the pickers' rows, decoded one at a time off the main thread and kept in
 * memory by path.
 */
class ThumbnailCache {
    /**
     * Target for the longest side in pixels. Sampling doubles until the longest side fits: for
     * 4000x3000 the factor goes 1, 2, 4, 8 and stops at 16, which gives about 250x188.
     */
    private static final int SIZE = 256;
    /**
     * Without a sizeOf override the LruCache counts entries, so it holds at most 200 bitmaps
     * whatever their size.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(200);
    private final Handler handler = new Handler(Looper.getMainLooper());

    ThumbnailCache(Context context) {
    }

    /**
     * The bitmap goes to the view only while the view's tag still names the file, since a
     * recycled row may show another photo by then.
     */
    void loadThumbnail(final File file, final ImageView view) {
        final String path = file.getPath();
        // Callers are expected to set the view's tag to this path before calling; without it the
        // bitmap is cached but never shown.
        Bitmap cached = cache.get(path);
        if (cached != null) {
            // A hit touches the view synchronously, so this method must be called on the main
            // thread.
            view.setImageBitmap(cached);
            return;
        }
        // The serial executor runs decodes one at a time, in the order they were requested.
        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // This first pass reads only the image size into outWidth and outHeight. If the
                // file can't be read they stay negative, the loop exits at once and the second
                // decode yields null.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                options.inJustDecodeBounds = false;
                // RGB_565 uses 2 bytes per pixel and keeps no alpha.
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                options.inSampleSize = 1;
                while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > SIZE) {
                    options.inSampleSize *= 2;
                }
                final Bitmap bitmap = BitmapFactory.decodeFile(path, options);
                // A failed decode caches nothing and leaves the view as it was.
                if (bitmap == null) return;
                cache.put(path, bitmap);
                // ImageView may only be touched on the main thread, so the bitmap is handed over
                // through the main-looper handler.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (path.equals(view.getTag())) {
                            view.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    void release() {
        cache.evictAll();
    }

    /**
     * Drops what was decoded without access to storage, so the rows decode again.
     */
    void reload() {
        cache.evictAll();
    }
}
