/*
 * Satisfies CUIAppFunc with no side effects, so events, push results, errors, downloads and
 * cache-clearing requests are all discarded.
 */
package com.jalveDex.module;

import android.content.Context;

import java.util.HashMap;

/**
 * Every method does nothing. runWithStoragePermission never runs the runnable, encodeParams returns null and
 * getVersionCode returns 0.
 */
public class CUIAppFuncDefault implements CUIAppFunc {
    @Override
    public void submitEvent(Context context, int type, String content) {

    }

    @Override
    public String encodeParams(HashMap<String, String> params) {
        // A caller that concatenates this result into a request string gets the text "null", as
        // Java string concatenation does with a null reference.
        return null;
    }

    @Override
    public void submitPushResult(Context context, int i, String s) {

    }

    @Override
    public void reportError(Context context, Throwable th) {

    }

    @Override
    public void logError(Context context, Throwable th) {

    }

    /**
     * The runnable is dropped, so any work behind the storage-permission check is skipped without
     * a callback or an error.
     */
    @Override
    public void runWithStoragePermission(Context context, Runnable runnable) {

    }

    @Override
    public int getVersionCode() {
        // A version code of 0 compares lower than any positive code.
        return 0;
    }

    @Override
    public void download(Context context, String url, boolean force) {

    }

    @Override
    public void clearCache() {

    }
}
