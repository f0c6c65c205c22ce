package com.ralrazo.scenelib.customeview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that tells a listener its new bounds whenever its layout changes (for example
 * when the soft keyboard resizes the window).
 */
public class ResizeLayout extends RelativeLayout {

	public interface OnLayoutChangeListener {
		void onLayoutChanged(int left, int top, int right, int bottom);
	}

	private OnLayoutChangeListener listener;

	public ResizeLayout(Context context) {
		super(context);
	}

	public ResizeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ResizeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnLayoutChangeListener(OnLayoutChangeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (changed && listener != null) {
			listener.onLayoutChanged(l, t, r, b);
		}
	}
}
