// Stand-in for the Baidu push SDK's PushManager (obfuscated names as the app calls them): the push service is not
// reachable here, so starting it binds nothing and no message ever arrives.
package com.baidu.android.pushservice;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class PushManager {
    private static final Map<Integer, CustomPushNotificationBuilder> builders = new HashMap<>();

    /** Starts push work with the given login type and API key. */
    public static void a(Context context, int loginType, String apiKey) {
    }

    /** Keeps the notification builder under its id. */
    public static synchronized void a(Context context, int builderId, CustomPushNotificationBuilder builder) {
        builders.put(builderId, builder);
    }
}
