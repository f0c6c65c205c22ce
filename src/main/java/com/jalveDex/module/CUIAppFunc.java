package com.jalveDex.module;

import android.content.Context;

import java.util.HashMap;

public interface CUIAppFunc {
    void showMessage(Context context, int id, String str);

    /**
     * Turns request parameters into one string; CUIAppFuncDefault returns null here.
     */
    String encodeParams(
            HashMap<String, String> params
    );

    void showError(Context context, int id, String str);

    void reportError(Context context, Throwable th);

    void logError(Context context, Throwable th);

    void runTask(Context context, Runnable runnable);

    int getVersionCode();

    void showLoading(Context context, String msg, boolean cancelable);

    void clearCache();
}
