package com.ralrazo.UI.sixhourweather;

/**
 * One frame of the wind chart's shade: it grows by a twentieth of its way to the current time,
 * stops there, and the chart is drawn again.
 */
class AnimationRunnable implements Runnable {
	private final SixHoursWindStrengthCurve view;

	AnimationRunnable(SixHoursWindStrengthCurve view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.animatedWidth += Math.max(1.0F, view.currentX / 20.0F);
		if (view.animatedWidth > view.currentX) {
			view.animatedWidth = view.currentX;
		}
		view.invalidate();
	}
}
