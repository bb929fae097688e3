/*
 * Reads this app's own version name and code from the PackageManager, falling back to "" or 0 if
 * its package cannot be found.
 */
package com.telvefen.qy.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class ApkVersionUtils {
    /**
     * The versionName of the installed app, or "" when it can't be read.
     */
    public static String getVerName(Context context) {
        try {
            // A flags value of 0 asks for no extra package details; only the version fields are
            // read.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The versionCode of the installed app, or 0 when it can't be read.
     */
    public static int getVerCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
