package com.dalneno.util;

import android.content.Context;

import com.c.a.b.a_2;
import com.c.a.b.d_2;
import com.c.a.b.e_2;

import java.io.File;

public class ImageCacheInitializer {

	/**
	 * 初始化图片加载器
	 */
	public static void initImageCache(Context appContext) {

		try {

			// The body runs only when d_2.a().b() returns false. Any exception is printed and
			// swallowed, so this call never throws.
			e_2 config = null;

			if (!d_2.a().b()) {

				File cacheDir = new File(CacheDirs.imageCacheDir);

				if(!cacheDir.exists())
					cacheDir.mkdirs();
				
				// 200L * 1024 * 1024 is 209,715,200. The L suffix keeps the product in long
				// arithmetic.
				com.c.a.a.a.a.a.b_2 diskCache = new com.c.a.a.a.a.a.b_2(cacheDir, null, a_2.b(), 200L * 1024 * 1024, 750);
				
				config = new e_2.a_2(
						appContext.getApplicationContext())
						.a(diskCache)
						.a();
				
				d_2.a().a(config);

				com.c.a.d.c_2.a();

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
