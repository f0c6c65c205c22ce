package com.ralrazo.scenelib.customeview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

/**
 * Loading indicator of the weather pages: the round circle turning until it is reset or detached.
 */
public class RoundLoadView extends RoundRefreshView {

	public RoundLoadView(Context context) {
		super(context);
	}

	public RoundLoadView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void startLoading() {
		turn(ValueAnimator.INFINITE);
	}
}
