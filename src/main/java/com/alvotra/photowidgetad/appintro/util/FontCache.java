/*
 * Loads typefaces from the app's assets and keeps each one in a static map keyed by asset path, so
 * later requests for the same path reuse the loaded Typeface.
 */
package com.alvotra.photowidgetad.appintro.util;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

public class FontCache {

	private static final String logTag = AppLog.tagFor(FontCache.class);

	private static final Hashtable<String, Typeface> cache = new Hashtable<>();

	public static Typeface loadTypeface(final String path,
			final Context context) {
		Typeface face = cache.get(path);
		// Only successful loads are cached; a failing path is retried on every call and yields
		// null each time.
		if (face == null) {
			try {
				face = Typeface.createFromAsset(context.getAssets(), path);
				if (face != null) {
					cache.put(path, face);
				}
			} catch (Exception e) {
				if ("".equals(path)) {
					AppLog.logWarning(logTag, e, "Empty path");
				} else {
					AppLog.logWarning(logTag, e, path);
				}
				face = null;
			}
		}
		return face;
	}
}
