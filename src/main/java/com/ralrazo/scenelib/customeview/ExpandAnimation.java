package com.ralrazo.scenelib.customeview;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Unfolds or folds a view by its height: mode 0 shows the view and grows it from 0 to height
 * pixels, mode 1 shrinks it from height to 0 and hides it (GONE) at the end. Once done, the view
 * has its own layout height back.
 */
public class ExpandAnimation extends Animation {
	private final View view;
	private final int mode;
	private final int height;
	private final int layoutHeight;

	public ExpandAnimation(View view, int mode, int height) {
		this.view = view;
		this.mode = mode;
		this.height = height;
		// a fold started mid-unfold (or the other way) keeps the height the layout gave the view
		Animation running = view.getAnimation();
		layoutHeight = running instanceof ExpandAnimation ? ((ExpandAnimation) running).layoutHeight
				: view.getLayoutParams().height;
		if (mode == 0) {
			// a GONE view is not drawn, so its animation would never start
			view.getLayoutParams().height = 0;
			view.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		boolean done = interpolatedTime >= 1f;
		float shown = mode == 0 ? interpolatedTime : 1f - interpolatedTime;
		view.getLayoutParams().height = done ? layoutHeight : (int) (height * shown);
		if (done && mode == 1) {
			view.setVisibility(View.GONE);
		}
		view.requestLayout();
	}

}
