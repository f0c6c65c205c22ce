package com.dalneno.corelib.context;

/** The host apps the video plugin can run beside, and the plugin's statistics app id and key. */
public class WidgetSkinManager {
    public static final String PRIMARY_HOST_PACKAGE = "com.nd.android.pandahome2";
    public static final String SECONDARY_HOST_PACKAGE = "com.dalneno.android.launcher91";
    public static final String TERTIARY_HOST_PACKAGE = "cn.com.nd.s";
    public static final int STATS_APP_ID = 0;
    public static final String STATS_APP_KEY = "";
    /** Off: the sign key is chosen from the package and channel. */
    public static final boolean USE_FIXED_SIGN_KEY = false;
}
