package com.ralrazo.core;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps a repeated tap on the same control from acting twice within a short time.
 */
public class ClickUtil {
    private static final Map<String, Long> lastClicks = new HashMap<String, Long>();

    /**
     * True when the control named key was not tapped within the last interval ms; the tap is then
     * recorded as the control's last one.
     */
    public static synchronized boolean canClick(String key, long interval) {
        long now = SystemClock.elapsedRealtime();
        Long last = lastClicks.get(key);
        if (last != null && now - last < interval) {
            return false;
        }
        lastClicks.put(key, now);
        return true;
    }
}
