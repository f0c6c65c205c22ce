// Stand-in for the Baidu CrabSDK crash reporter: nothing is sent anywhere; reports go to the local log only.
package com.baidu.crabsdk;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class CrabSDK {
    private static final String TAG = "CrabSDK";
    private static final Map<String, String> customKV = new HashMap<>();
    private static String channel;

    public static void setChannel(String value) {
        channel = value;
    }

    public static synchronized void setUsersCustomKV(String key, String value) {
        customKV.put(key, value);
    }

    public static void uploadException(Throwable e) {
        Log.w(TAG, "exception (channel " + channel + ", " + customKV + ")", e);
    }

    public static void uploadCrash(Throwable e) {
        Log.e(TAG, "crash (channel " + channel + ", " + customKV + ")", e);
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }
}
