/*
 * Asks the package manager for the app's own package info, with no flags, and returns its
 * versionName.
 */
package com.example.baoli.yibeis.utils.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class VersionUtils {

    /**
     * The manifest's versionName, or "" when the package can't be read.
     */
    public static String getLocalVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
