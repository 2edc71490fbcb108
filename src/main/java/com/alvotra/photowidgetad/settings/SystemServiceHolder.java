/*
 * Holds a package manager and an activity manager passed in at construction, along with a public
 * key string.
 */
package com.alvotra.photowidgetad.settings;

import android.app.ActivityManager;
import android.content.pm.PackageManager;

public class SystemServiceHolder {

    public final String packageServiceKey = "package";

    private PackageManager packageManager;

    private ActivityManager activityManager;

    public SystemServiceHolder(PackageManager packageManager, ActivityManager activityManager)
    {
        this.packageManager = packageManager;
        this.activityManager = activityManager;

    }

}
