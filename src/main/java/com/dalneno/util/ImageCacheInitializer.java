/*
 * Sets up the shared Universal Image Loader once, with an LRU disk cache in the CacheDirs image
 * directory, and then turns off its logging.
 */
package com.dalneno.util;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.core.DefaultConfigurationFactory;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.L;

import java.io.File;

public class ImageCacheInitializer {

	/**
	 * 初始化图片加载器
	 */
	public static void initImageCache(Context appContext) {

		try {

			// The body runs only when isInited() returns false. Any exception is printed and
			// swallowed, so this call never throws.
			ImageLoaderConfiguration config = null;

			if (!ImageLoader.getInstance().isInited()) {

				File cacheDir = new File(CacheDirs.imageCacheDir);

				// The directory is created if missing, before the disk cache opens it.
				if(!cacheDir.exists())
					cacheDir.mkdirs();
				
				// Limits are 200L * 1024 * 1024 = 209,715,200 bytes and 750 files. The null second
				// argument gives no reserve cache directory.
				LruDiskCache diskCache = new LruDiskCache(cacheDir, null, DefaultConfigurationFactory.createFileNameGenerator(), 200L * 1024 * 1024, 750);
				
				config = new ImageLoaderConfiguration.Builder(
						appContext.getApplicationContext())
						.diskCache(diskCache)
						.build();
				
				ImageLoader.getInstance().init(config);

				L.disableLogging();

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
