package com.alvotra.photowidgetad.settings;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

/**
 * The older per-widget settings screen.
 */
public class PhotoFrameSettings extends Activity {

    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /* Locks the current orientation, taking the device's natural orientation into account. */
    public static int computeOrientation(WindowManager windowManager) {
        boolean isRotation0;
        boolean isRotation180;
        int rotation = windowManager.getDefaultDisplay().getRotation();
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        if (rotation == 0) {
            isRotation0 = true;
        } else {
            isRotation0 = false;
        }
        if (rotation == 2) {
            isRotation180 = true;
        } else {
            isRotation180 = false;
        }
        // Natural orientation is portrait: tall at 0/180 or wide at 90/270. For example, a phone
        // at rotation 0 with 1080x1920 returns 1 (portrait).
        if (((isRotation0 || isRotation180) && height > width) || ((rotation == 1 || rotation == 3) && width > height)) {
            if (rotation == 0) {
                return 1;
            }
            if (rotation == 1) {
                return 0;
            }
            if (rotation == 2) {
                return 9;
            }
            if (rotation != 3) {
                Log.e("AlbumPicker", "Unknown screen orientation. Defaulting to portrait.");
                return 1;
            } else {
                return 8;
            }
        } else if (rotation == 0) {
            return 0;
        } else if (rotation == 1) {
            return 9;
        } else {
            if (rotation == 2) {
                return 8;
            } else if (rotation != 3) {
                Log.e("AlbumPicker", "Unknown screen orientation. Defaulting to landscape.");
                return 0;
            } else {
                return 1;
            }
        }
    }
}
