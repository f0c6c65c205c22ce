/*
 * Checks whether a package is installed, either through ComfunHelp or against a minimum version
 * code.
 */
package com.dalneno.corelib.util;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.nd.calendar.util.ComfunHelp;

public class PackageUtil {

    public static boolean isAppInstalled(Context context, String packageName) {
        // Passes the question straight to ComfunHelp, with no version check.
        return ComfunHelp.isAppInstalled(context, packageName);
    }

    /** Installed with at least the given version code. */
    public static boolean isAppInstalled(Context context, String packageName, int minVersionCode) {
        try {
            // An uninstalled package makes getPackageInfo throw, and the catch below turns that
            // into false.
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            // The bound is inclusive: installed version 120 with minimum 120 gives true, while 119
            // gives false.
            return info.versionCode >= minVersionCode;
        } catch (Exception e) {
            return false;
        }
    }
}
