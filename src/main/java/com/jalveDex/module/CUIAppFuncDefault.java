package com.jalveDex.module;

import android.content.Context;

import java.util.HashMap;

/**
 * Every method does nothing. runTask never runs the runnable, encodeParams returns null and
 * getVersionCode returns 0.
 */
public class CUIAppFuncDefault implements CUIAppFunc {
    @Override
    public void showMessage(Context context, int type, String content) {

    }

    @Override
    public String encodeParams(HashMap<String, String> params) {
        return null;
    }

    @Override
    public void showError(Context context, int i, String s) {

    }

    @Override
    public void reportError(Context context, Throwable th) {

    }

    @Override
    public void logError(Context context, Throwable th) {

    }

    @Override
    public void runTask(Context context, Runnable runnable) {

    }

    @Override
    public int getVersionCode() {
        return 0;
    }

    @Override
    public void showLoading(Context context, String msg, boolean cancelable) {

    }

    @Override
    public void clearCache() {

    }
}
