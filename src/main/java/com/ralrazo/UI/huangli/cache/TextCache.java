/*
 * Single lazily created instance holding a string-to-string map, created under a lock on
 * StringCache's class object. Only clearing the map is offered here.
 */
package com.ralrazo.UI.huangli.cache;

import com.ralrazo.UI.cache.StringCache;

import java.util.HashMap;

/**
 * 文字的缓存
 */
public class TextCache{

	private HashMap<String, String> cache = new HashMap<String, String>();
	
	public static TextCache instance;

	public static TextCache getInstance() {
		if (instance == null) {
			synchronized (StringCache.class) {
				if (instance == null) {
					instance = new TextCache();
		        }
			}
		}
		return instance;
	}
	/**
	 * 清除缓存
	 */
	public void clearCache(){
		if(cache!=null){
			cache.clear();
		}
	}
	
}
