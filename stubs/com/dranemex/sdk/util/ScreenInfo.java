// Stand-in: a part of the sprite ad SDK (com.dranemex) that is not in the tree, written from its callers.
package com.dranemex.sdk.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The screen size in pixels, as the display reports it when asked.
 */
public class ScreenInfo {

    private final DisplayMetrics mMetrics;

    private ScreenInfo(Context context) {
        mMetrics = context.getResources().getDisplayMetrics();
    }

    public static ScreenInfo getInstance(Context context) {
        return new ScreenInfo(context);
    }

    public int getScreenWidth() {
        return mMetrics.widthPixels;
    }

    public int getScreenHeight() {
        return mMetrics.heightPixels;
    }
}
