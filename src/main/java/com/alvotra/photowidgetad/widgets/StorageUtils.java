/*
 * Derives removable-storage root paths from the app-specific external directories that the
 * platform reports.
 */
package com.alvotra.photowidgetad.widgets;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;

public class StorageUtils {
    /**
     * Root paths of removable storage: every app-specific external directory past the first (the
     * primary storage), cut before "/Android/data". Empty when there is none.
     */
    public static String[] getExternalSdCardPaths(Context context) {
        ArrayList<String> paths = new ArrayList<String>();
        File[] dirs = context.getExternalFilesDirs(null);
        // Index 0 is the primary storage, so the loop starts at 1. An entry can be null for a
        // volume that is not available, and such entries are skipped.
        for (int i = 1; i < dirs.length; i++) {
            if (dirs[i] != null) {
                String path = dirs[i].getAbsolutePath();
                int end = path.indexOf("/Android/data");
                // For example, "/storage/X1/Android/data/p/files" gives "/storage/X1". A path
                // without the marker, or one that starts with it (end is 0), is kept whole.
                paths.add(end > 0 ? path.substring(0, end) : path);
            }
        }
        return paths.toArray(new String[paths.size()]);
    }
}
