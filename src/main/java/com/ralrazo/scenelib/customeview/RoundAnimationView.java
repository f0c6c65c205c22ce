package com.ralrazo.scenelib.customeview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Round button that turns once each time it is asked to draw attention (the weather tab's "add
 * city" button).
 */
public class RoundAnimationView extends RoundRefreshView {

	public RoundAnimationView(Context context) {
		super(context);
	}

	public RoundAnimationView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void startRoundAnimation() {
		start();
	}
}
