/*
 * Installs a process-wide uncaught-exception handler. When reporting is on, it uploads crashes
 * whose stack trace starts with a bad-notification RemoteServiceException through CrabSDK and
 * waits a second. It then swallows such a crash off the main thread, or otherwise passes the crash
 * to the handler that was default when install ran, if there was one.
 */
package com.ralrazo.utils;

import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.crabsdk.CrabSDK;

public class BadNotificationCrashHandler implements Thread.UncaughtExceptionHandler {
    private boolean reportEnabled;
    private Thread.UncaughtExceptionHandler defaultHandler = null;

    private BadNotificationCrashHandler() {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    public static void install(boolean reportEnabled) {
        BadNotificationCrashHandler handler = new BadNotificationCrashHandler();
        handler.reportEnabled = reportEnabled;
        Thread.setDefaultUncaughtExceptionHandler(handler);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        boolean handled = false;
        if (reportEnabled && null != ex) {
            String error = Log.getStackTraceString(ex);
            if (!TextUtils.isEmpty(error)
                    && error.startsWith("android.app.RemoteServiceException: Bad notification")) {
                // Only a crash off the main thread counts as handled, so a main-thread crash still
                // reaches the previous handler after the upload.
                handled = thread != Looper.getMainLooper().getThread();
                CrabSDK.uploadException(ex);
                // give the upload a moment before the thread goes on
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        // Any crash that is not reporting-enabled and matching goes straight here.
        if (!handled && null != defaultHandler) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
