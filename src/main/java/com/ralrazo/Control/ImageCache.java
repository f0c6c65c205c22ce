/*
 * Two-tier bitmap cache. A byte-bounded LruCache holds strong references, and every bitmap it
 * drops moves into a 15-entry access-ordered map of SoftReferences that the garbage collector may
 * clear. getBitmap looks in the strong tier first, then promotes a still-live soft entry back into
 * it and removes it from the soft map. Both tiers are static, so each constructor call replaces
 * the caches shared by every instance.
 */
package com.ralrazo.Control;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.Map;

public class ImageCache {
	// 软引用备份池, 缓存最大数量15
	private static LinkedHashMap<String, SoftReference<Bitmap>> softCache;
	/**
	 * Both caches are created in the constructor, so using them before the first ImageCache exists
	 * meets null fields.
	 */
	private static LruCache<String, Bitmap> memoryCache;

	public ImageCache(Context context) {
		// 内存缓存配置
		// 获取进程能使用的最大内存
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// getMemoryClass is the per-app heap limit in megabytes.
		final int memClass = am.getMemoryClass(); // 如 16, 32...
		// 设置为内存的1/4
		final int cacheSize = 1024 * 1024 * memClass / 4; // Byte

		// The budget is a quarter of the heap in bytes; for example, memory class 32 gives
		// 1024*1024*32/4 = 8,388,608 bytes.
		memoryCache = new LruCache<String, Bitmap>(cacheSize) {
			/**
			 * 需要返回指定item的占用的内存字节大小, 必须重写
			 */
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmapSize(key, bitmap);
			}

			protected int bitmapSize(String key, Bitmap bmp) {
				// Cost is row bytes times height; a 100x100 ARGB_8888 bitmap counts 400*100 =
				// 40,000 bytes, and null counts 0.
				int byteCount = bmp == null ? 0 : bmp.getRowBytes()
						* bmp.getHeight();
				return byteCount;
			}

			@Override
			protected void entryRemoved(boolean evicted, String key,
					Bitmap oldValue, Bitmap newValue) {
				// LruCache calls this on eviction and also on explicit remove or replacement, so
				// the remove in getBitmap also leaves a soft copy of the bitmap it just found.
				evictToSoft(evicted, key, oldValue, newValue);
			}

			/**
			 * 当item 被移出一般缓存时调用, 将旧值转入软引用缓存
			 */
			protected void evictToSoft(boolean evicted, String key,
					Bitmap oldValue, Bitmap newValue) {
				// 添加到软引用
				if (oldValue != null) {
					// softCache is assigned after memoryCache, but it exists before any entry can
					// be removed, because the new LruCache starts empty.
					softCache.put(key, new SoftReference<Bitmap>(oldValue));
				}
				super.entryRemoved(evicted, key, oldValue, newValue);
			}

		};
		// 定义软引用缓存
		softCache = new LinkedHashMap<String, SoftReference<Bitmap>>(15, 0.75f,
				true) {
			// 缓存数量超过15就删除 
			protected boolean removeEldestEntry(
					Map.Entry<String, SoftReference<Bitmap>> eldest) {
				// Checked after each put; returning true once size reaches 16 drops the least
				// recently accessed entry, holding the map at 15.
				if (size() > 15) {
					return true;
				}
				return false;
			}
		};
	}

	/**
	 * 根据key 优先从一般缓存,后部缓存中取数值 如果都没有,返回null
	 */
	public Bitmap getBitmap(String key) {
		Bitmap result = null;
		// 先一般缓存中取数值
		synchronized (memoryCache) {
			result = memoryCache.get(key);

			if (result != null) {
				// 如果找到的话，将一般缓存中的原值删除,
				// 再次添加,由于最新添加到linkedhashmap的尾部, 这样就保证的最近最少获取的
				// 在linkedhashmap的前面 它将是首先被置换的对象
				memoryCache.remove(key);
				memoryCache.put(key, result);
				return result;
			} 
		}
			// 如果一般缓存中,没有取到,尝试到后部缓存中取数值
		synchronized (softCache) {
			// The strong-tier lock is released before this point, so the two lookups are not
			// atomic together; memoryCache.put below relies on LruCache's own synchronization.
			SoftReference<Bitmap> sr = softCache.get(key);
			if (sr != null) {
				result = sr.get();
				// 如果结果不为空的话,将后部缓存中的值放入一般缓存
				if (result != null) {
					memoryCache.put(key, result);
					softCache.remove(key);
					return result;
				} else {
					// 如果后部缓存中的值也为空的话,删除该对象
					softCache.remove(key);
				}
			}
		}
		return result;
	}

	public void putBitmap(String key, Bitmap value) {
		// Null bitmaps are ignored, since LruCache rejects null values.
		if (value != null) {
			synchronized (memoryCache) {
				memoryCache.put(key, value);
			}
		}
	}
}
