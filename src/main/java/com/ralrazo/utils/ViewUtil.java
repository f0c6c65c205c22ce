package com.ralrazo.utils;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

public class ViewUtil {
	
	/**
	 * 启动动画
	 */
	public static void startAnimation(Drawable drawable) {
		// Null and non-animation drawables are ignored.
		if (drawable != null && drawable instanceof AnimationDrawable) {
			((AnimationDrawable) drawable).start();
		}
	}

	/**
	 * Pads a tab strip by padding pixels on the left and right, keeping its top and bottom padding.
	 */
	public static void applyTabPadding(View tabStrip, Context context, int padding) {
		tabStrip.setPadding(padding, tabStrip.getPaddingTop(), padding, tabStrip.getPaddingBottom());
	}
}
