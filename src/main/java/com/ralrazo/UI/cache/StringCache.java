/*
 * Process-wide in-memory string map behind a lazily created singleton using double-checked
 * locking. get returns null both for missing keys and for keys stored with null.
 */
package com.ralrazo.UI.cache;

import java.util.HashMap;

/**
 * 字符串缓存
 */
public class StringCache {

    public static StringCache instance;
    /**
     * A plain HashMap, so callers on several threads need their own locking.
     */
    private HashMap<String, String> map = new HashMap<String, String>();

    public static StringCache getInstance() {
        if (instance == null) {
            synchronized (StringCache.class) {
                if (instance == null) {
                    instance = new StringCache();
                }
            }
        }
        return instance;
    }

    public void put(String key, String value) {
        if (map != null) {
            map.put(key, value);
        }
    }

    public String get(String key) {
        if (map != null && map.containsKey(key)) {
            return map.get(key);
        }
        return null;
    }

    /**
     * 清除缓存
     */
    public void clear() {
        if (map != null) {
            map.clear();
        }
    }

}
