/*
 * Reads the app's own version name from the PackageManager.
 */
package com.robot.voice.lib.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class VersionTools {
    /**
     * 应用的versionName，取不到时为 ""
     */
    public static String getAppVersion(Context context) {
        try {
            // The package name comes from the same context, so the lookup always names this app;
            // flags 0 ask for no extra package data.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            MLog.e("getAppVersion", e);
            return "";
        }
    }
}
