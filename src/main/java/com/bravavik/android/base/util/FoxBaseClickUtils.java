/*
 * Tap debouncing: isFastClick reports whether it was called within 800 ms of its previous call,
 * using one static timestamp shared by all callers.
 */
package com.bravavik.android.base.util;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * 防重触发类
 */
public class FoxBaseClickUtils {
    /**
     * 最大连续监听 两次点击的时间间隔，单位毫秒
     */
    private static final int MIN_CLICK_DELAY_TIME = 800;
    public static ChangeQuickRedirect changeQuickRedirect;
    private static long lastClickTime;

    public static boolean isFastClick() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 554, new Class[0], Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        boolean z = true;
        long currentTimeMillis = System.currentTimeMillis();
        // The first call compares against zero, so it returns false; a gap of exactly 800 ms still
        // counts as fast.
        if (currentTimeMillis - lastClickTime > 800) {
            z = false;
        }
        // This is updated on every call, including fast ones, so steady rapid tapping keeps
        // returning true.
        lastClickTime = currentTimeMillis;
        return z;
    }
}
