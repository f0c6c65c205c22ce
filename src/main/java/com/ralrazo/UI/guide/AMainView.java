/*
 * Abstract holder of a context and a content view that subclasses create. release clears a
 * ViewGroup content view's children, drawing cache and background, then drops both references.
 * After release, getContentView returns null.
 */
package com.ralrazo.UI.guide;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public abstract class AMainView {
	protected View contentView = null;
	protected Context context = null;

	public AMainView(Context context) {
		this.context = context;
	}

	public void release() {
		if (contentView instanceof ViewGroup) {
			((ViewGroup) contentView).removeAllViewsInLayout();
			contentView.setDrawingCacheEnabled(true);
			contentView.destroyDrawingCache();
			contentView.setBackgroundDrawable(null);
			contentView.setDrawingCacheEnabled(false);
		}
		contentView = null;
		context = null;
	}

	public View getContentView() {
		return contentView;
	}

}
