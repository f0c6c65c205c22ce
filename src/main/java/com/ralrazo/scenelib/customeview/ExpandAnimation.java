package com.ralrazo.scenelib.customeview;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Moves a view vertically by offset pixels: mode 0 brings it from offset below into its place,
 * mode 1 takes it from its place down by offset (and keeps it there).
 */
public class ExpandAnimation extends Animation {
	private final View view;
	private final int mode;
	private final int offset;

	public ExpandAnimation(View view, int mode, int offset) {
		this.view = view;
		this.mode = mode;
		this.offset = offset;
		setFillAfter(mode == 1);
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		float progress = mode == 0 ? 1f - interpolatedTime : interpolatedTime;
		t.getMatrix().setTranslate(0, offset * progress);
	}

}
