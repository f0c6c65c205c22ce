// Stand-in for the X5 (Tencent TBS) SDK entry: no X5 core is ever present, so every web view here is the platform's.
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {
    private static volatile boolean forceSystemWebView;

    public interface PreInitCallback {
        /** isX5 tells whether the X5 core is used; here it never is. */
        void onViewInitFinished(boolean isX5);

        void onCoreInitFinished();
    }

    /** No X5 core is installed: the init finishes at once with the system web view. */
    public static void initX5Environment(Context context, PreInitCallback callback) {
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }

    public static void preInit(Context context, PreInitCallback callback) {
        initX5Environment(context, callback);
    }

    /** Whether an X5 core is loaded; there is none. */
    public static boolean isTbsCoreInited() {
        return false;
    }

    public static void forceSysWebView() {
        forceSystemWebView = true;
    }

    public static void unForceSysWebView() {
        forceSystemWebView = false;
    }
}
