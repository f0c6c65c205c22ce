package com.dalneno.adSdk.common;

import android.os.Build;

/** Which WebView settings and fixes apply on the running Android version. */
public class WebViewCompat {

    /** setAllowFileAccessFromFileURLs / setAllowUniversalAccessFromFileURLs exist from API 16. */
    public static boolean supportsFileUrlAccess() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    /** setMediaPlaybackRequiresUserGesture exists from API 17. */
    public static boolean lacksMediaGestureSetting() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    /** Below API 17 the accessibility framework injects script objects into every WebView. */
    public static boolean needsAccessibilityFix() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1;
    }
}
