/*
 * Runs tasks either on the Android main thread, through a Handler bound to the main Looper, or on
 * one shared cached thread pool; each of the two is created lazily on first use.
 */
package com.nd.calendar.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtil {
	public static boolean postToMain(final Runnable runnable) {
        // Returns false when the Handler could not queue the task.
        return getMainHandler().post(runnable);
    }

	private static Handler mainHandler = null;
    private static Handler getMainHandler() {
        if(mainHandler == null) {
            synchronized (ThreadUtil.class) {
                if(mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return mainHandler;
    }

    private static ExecutorService executor;
    public static void runInBackground(final Runnable runnable) {
        synchronized (ThreadUtil.class) {
            if(executor == null) {
                executor = Executors.newCachedThreadPool();
            }
        }
        executor.execute(runnable);
    }
}
