package com.ralrazo.anim;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/** Small view animations of the tool screens. */
public class ViewAnimUtils {

	/** Stops the view's animation and puts the view back as it was before it. */
	public static void resetAnimation(View view) {
		view.clearAnimation();
	}

	/** Fades the view out over duration ms, then hides it. */
	public static void fadeOut(final View view, long duration) {
		AlphaAnimation out = new AlphaAnimation(1f, 0f);
		out.setDuration(duration);
		out.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				view.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		view.startAnimation(out);
	}
}
