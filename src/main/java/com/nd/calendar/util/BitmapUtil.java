package com.nd.calendar.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Bitmap helpers.
 */
public class BitmapUtil {

	/** Decodes the picture file at path; null when it is missing or not a picture. */
	public static Bitmap loadBitmap(String path) {
		return BitmapFactory.decodeFile(path);
	}

	/** The size of the drawable's picture, read without decoding it. */
	public static BitmapFactory.Options getBitmapOptions(Context context, int resId) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(context.getResources(), resId, options);
		return options;
	}

	/** Decodes the drawable's picture. */
	public static Bitmap loadBitmap(Context context, int resId) {
		return BitmapFactory.decodeResource(context.getResources(), resId);
	}

	/** Decodes the drawable's picture scaled to width x height. */
	public static Bitmap loadScaledBitmap(Context context, int resId, int width, int height) {
		Bitmap bitmap = loadBitmap(context, resId);
		if (bitmap == null || width <= 0 || height <= 0) {
			return bitmap;
		}
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
