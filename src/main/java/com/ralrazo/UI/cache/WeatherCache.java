/*
 * Keeps a single process-wide map of string keys to string values. The map is reached through a
 * lazily created singleton, and clear empties it.
 */
package com.ralrazo.UI.cache;

import java.util.HashMap;

/**
 * 天气缓存
 */
public class WeatherCache {

    public static WeatherCache instance;
    private HashMap<String, String> cache = new HashMap<>();

    /**
     * Checks instance again inside the class lock, so two threads racing on the first call build
     * only one object.
     */
    public static WeatherCache getInstance() {
        if (null == instance) {
            synchronized (WeatherCache.class) {
                if (null == instance) {
                    instance = new WeatherCache();
                }
            }
        }
        return instance;
    }

    public void clear() {
        if (null != cache) {
            cache.clear();
        }
    }
}
