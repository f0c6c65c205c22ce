/*
 * Keeps one shared HuangliCache holding a string map that clear() empties; the instance is created
 * lazily with double-checked locking on the WeatherCache class.
 */
package com.ralrazo.UI.huangli.cache;

import com.ralrazo.UI.cache.WeatherCache;

import java.util.HashMap;

public class HuangliCache {
	public static HuangliCache instance;
	private HashMap<String, String> cache = new HashMap<String, String>();

	public static HuangliCache getInstance() {
		if (null == instance) {
			synchronized (WeatherCache.class) {
				if (null == instance) {
					instance = new HuangliCache();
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
