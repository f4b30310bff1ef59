package com.zalnoza.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The app's version as the manifest declares it.
 */
public class VersionUtils {

    /**
     * versionName of the manifest, "" if it cannot be read.
     */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
