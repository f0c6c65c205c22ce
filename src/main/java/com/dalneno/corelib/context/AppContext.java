/*
 * Holds one process-wide Context and Handler in static fields so any code can reach resources or
 * post work without passing them around. setContext must run before getPackageName,
 * getApplicationContext or getResources, which dereference the stored context directly. post and
 * postDelayed instead silently drop the runnable when it or the handler is null.
 */
package com.dalneno.corelib.context;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;

public class AppContext {

    private static Context context;
    private static Handler handler;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        AppContext.context = context;
    }

    public static Handler getHandler() {
        return handler;
    }

    public static void setHandler(Handler handler) {
        AppContext.handler = handler;
    }

    public static String getPackageName() {
        return context.getPackageName();
    }

    public static Context getApplicationContext() {
        return context.getApplicationContext();
    }

    public static Resources getResources() {
        return context.getResources();
    }

    public static void post(Runnable runnable) {
        if (runnable == null || handler == null) return;
        handler.post(runnable);
    }

    /**
     * timeout is in milliseconds, as Handler.postDelayed expects.
     */
    public static void postDelayed(Runnable runnable, int timeout) {
        if (runnable == null || handler == null) return;
        handler.postDelayed(runnable, timeout);
    }
}
