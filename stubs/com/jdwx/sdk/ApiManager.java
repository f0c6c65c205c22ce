// Stand-in for the jdwx SDK's ApiManager (obfuscated names as the app calls them): the service it opens is not
// available here, so registering and sending do nothing.
package com.jdwx.sdk;

import android.content.Context;

public class ApiManager {
    private static final ApiManager INSTANCE = new ApiManager();

    /** The one manager. */
    public static ApiManager a() {
        return INSTANCE;
    }

    /** Registers the app with the SDK. */
    public void a(Context context, String appId, String appKey, boolean debug) {
    }

    /** Hands a URL to the SDK to open. */
    public void a(Context context, String url) {
    }
}
