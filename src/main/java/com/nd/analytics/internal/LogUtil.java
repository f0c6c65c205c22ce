/*
 * Enables debug logging when checkDebugEnabled finds, on mounted external storage, a file named
 * after the current UTC day's start in epoch milliseconds with every zero removed, e.g. 172800000
 * gives "1728"; debug then logs null messages as empty.
 */
package com.nd.analytics.internal;

import android.os.Environment;
import android.util.Log;

import java.io.File;

public class LogUtil {
    private static boolean debugEnabled = false;

    public static void checkDebugEnabled() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            long now = System.currentTimeMillis();
            now -= now % (86400 * 1000);
            File flag = new File(Environment.getExternalStorageDirectory(), String.valueOf(now).replace("0", ""));
            if (flag.exists()) {
                debugEnabled = true;
            }
        }
    }

    public static void debug(String tag, String msg) {
        if (debugEnabled) {
            Log.d(tag, msg == null ? "" : msg);
        }
    }
}
