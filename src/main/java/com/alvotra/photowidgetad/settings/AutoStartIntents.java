/*
 * Builds, once at class initialization, a list of explicit intents. Each intent targets one
 * settings activity, given as a package name and class name pair. The list keeps the table's
 * order, and one package may appear with several activities.
 */
package com.alvotra.photowidgetad.settings;

import android.content.ComponentName;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone makers' screens where an app may be allowed to start itself or run in the background.
 */
public class AutoStartIntents {
    /**
     * Shared and mutable, so any change to it is seen by every caller.
     */
    public static List<Intent> intents = new ArrayList<Intent>();

    static {
        String[][] screens = {
                {"com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"},
                {"com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity"},
                {"com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"},
                {"com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"},
                {"com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"},
                {"com.oppo.safe", "com.oppo.safe.permission.startup.StartupAppListActivity"},
                {"com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity"},
                {"com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"},
                {"com.samsung.android.lool", "com.samsung.android.sm.ui.battery.BatteryActivity"},
                {"com.htc.pitroad", "com.htc.pitroad.landingpage.activity.LandingPageActivity"},
                {"com.asus.mobilemanager", "com.asus.mobilemanager.MainActivity"}
        };
        for (String[] screen : screens) {
            // Nothing here checks that the component exists. Starting an intent whose activity
            // isn't installed throws ActivityNotFoundException, so callers should resolve each
            // intent first.
            intents.add(new Intent().setComponent(new ComponentName(screen[0], screen[1])));
        }
    }
}
