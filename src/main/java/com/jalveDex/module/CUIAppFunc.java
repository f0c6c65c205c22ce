/*
 * Declares app-level services that the UI delegates: submitting events and push results, reporting
 * and logging errors, encoding parameters, running work behind storage permission, the version
 * code, downloads and cache clearing.
 */
package com.jalveDex.module;

import android.content.Context;

import java.util.HashMap;

public interface CUIAppFunc {
    void submitEvent(Context context, int id, String str);

    /**
     * Turns a map of string parameters into one encoded string, in a format left to the
     * implementation.
     */
    String encodeParams(
            HashMap<String, String> params
    );

    void submitPushResult(Context context, int id, String str);

    void reportError(Context context, Throwable th);

    void logError(Context context, Throwable th);

    void runWithStoragePermission(Context context, Runnable runnable);

    int getVersionCode();

    void download(Context context, String url, boolean force);

    void clearCache();
}
