// Stand-in for the Baidu UfoSDK feedback/FAQ service: its screens are not here, so no FAQ intent is built.
package com.baidu.ufosdk;

import android.content.Context;
import android.content.Intent;

public class UfoSDK {
    private static String userName;
    private static String userId;

    public static void setUserName(String name) {
        userName = name;
    }

    public static void setUserId(String id) {
        userId = id;
    }

    public static void setTitleBarColor(int color) {
    }

    public static void setTitleTextColor(int color) {
    }

    public static void setRightBtnTextColor(int color) {
    }

    public static void setFaceBottomEntrance(int entrance) {
    }

    /** The feedback service is not available: null, so the caller starts nothing. */
    public static Intent getStartFaqIntent(Context context, int from, int channel) {
        return null;
    }
}
