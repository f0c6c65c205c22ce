// Stand-in: a part of the sprite ad SDK (com.dranemex) that is not in the tree, written from its callers.
package com.dranemex.sdk.util;

import android.util.Log;

/**
 * SDK log: writes to logcat under the caller's class name while enabled (DraneMexSDK.setEnableLog).
 */
public class LogUtils2 {

    private static boolean sEnable = true;

    public static void setEnable(boolean enable) {
        sEnable = enable;
    }

    public static void log(Class<?> cls, String msg) {
        debug(cls, msg);
    }

    public static void a(Class<?> cls, String msg) {
        debug(cls, msg);
    }

    public static void debug(Class<?> cls, String msg) {
        if (sEnable) {
            Log.d(cls.getSimpleName(), msg);
        }
    }

    public static void info(Class<?> cls, String msg) {
        if (sEnable) {
            Log.i(cls.getSimpleName(), msg);
        }
    }

    public static void error(Class<?> cls, String msg) {
        if (sEnable) {
            Log.e(cls.getSimpleName(), msg);
        }
    }
}
