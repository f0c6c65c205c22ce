package com.ralrazo.UI.baidu.push;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

/**
 * Loads the images of a push on a background thread and hands them, by URL, to the callback on the
 * main thread. Images are loaded at their own size, so the three maps hold the same bitmaps; a URL
 * that fails to load is absent from them.
 */
public class PushImageLoader {

	public interface Callback {
		void onLoaded(HashMap<String, Bitmap> small, HashMap<String, Bitmap> mid, HashMap<String, Bitmap> big);
	}

	public void load(final List<String> urls, final Callback callback) {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final HashMap<String, Bitmap> bitmaps = new HashMap<String, Bitmap>();
				for (String url : urls) {
					Bitmap bitmap = download(url);
					if (bitmap != null) {
						bitmaps.put(url, bitmap);
					}
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.onLoaded(bitmaps, bitmaps, bitmaps);
					}
				});
			}
		}, "PushImageLoader").start();
	}

	private static Bitmap download(String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			InputStream in = connection.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
