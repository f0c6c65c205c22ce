/*
 * Runs a Runnable on the main thread: directly when already there, otherwise posted to a Handler
 * on the main looper. Null actions are ignored.
 */
package com.ralrazo.utils;

import android.os.Handler;
import android.os.Looper;

public class MainThreadUtil {

    private static Handler mainHandler = null;

    /**
     * 无论在什么位置调用，只要位于主线程内，就立即执行，否则抛到主线程执行。
     * */
    public static void runOnMainThread(Runnable action) {
        if (action != null) {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                getMainHandler().post(action);
            } else {
                action.run();
            }
        }
    }

    /**
     * Created once, under the class lock, on the first call from another thread.
     */
    private static Handler getMainHandler() {
        if (mainHandler == null) {
            synchronized (MainThreadUtil.class) {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return mainHandler;
    }
}
