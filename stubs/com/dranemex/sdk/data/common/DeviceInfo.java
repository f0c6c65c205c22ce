// Stand-in: a part of the sprite ad SDK (com.dranemex) that is not in the tree, written from its callers.
package com.dranemex.sdk.data.common;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

/**
 * The device facts the SDK reports: model, system version and screen size.
 */
public class DeviceInfo {
    public String model;
    public String osVersion;
    public int screenWidth;
    public int screenHeight;

    public void init(Context context) {
        model = Build.MODEL;
        osVersion = Build.VERSION.RELEASE;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }
}
