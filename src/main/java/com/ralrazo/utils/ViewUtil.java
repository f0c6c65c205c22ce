package com.ralrazo.utils;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;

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
}
