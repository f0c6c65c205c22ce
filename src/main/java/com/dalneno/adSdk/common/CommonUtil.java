/*
 * Main-thread and density helpers: work runs at once on the main looper, or is posted to one
 * shared handler.
 */
package com.dalneno.adSdk.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class CommonUtil {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }

    public static int dip2px(Context context, float dp) {
        // Rounds to the nearest pixel, for example 10dp at density 2.75 gives 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
