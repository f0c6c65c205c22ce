/*
 * Reads the API level and matches the device maker by lowercased substring of Build.MANUFACTURER.
 */
package com.dalneno.corelib.util;

import android.os.Build;

public class RomUtil {

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static boolean isHuawei() {
        return isMaker("huawei") || isMaker("honor");
    }

    public static boolean isVivo() {
        return isMaker("vivo");
    }

    public static boolean isOppo() {
        return isMaker("oppo");
    }

    private static boolean isMaker(String name) {
        // "HONOR" or "Huawei Device" both match after lowercasing, and a null manufacturer matches
        // nothing.
        return Build.MANUFACTURER != null && Build.MANUFACTURER.toLowerCase().contains(name);
    }
}
