/*
 * Base for a list row that plays video behind a cover view. Subclasses supply playback, completion
 * state and the cover view. This class fades the cover out when the row is chosen to play and back
 * in when play moves elsewhere, and tracks whether it is hidden. The two fade animations are built
 * once per item and reused.
 */
package com.ralrazo.UI.vedio.a;

import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public abstract class VideoCoverItem {

	public interface PlayCompleteListener {
		void onComplete(); // 播放完毕
	}

	public abstract void play(PlayCompleteListener l); // 开始播放
	public abstract boolean canAutoPlay();
	public abstract boolean isCompleted();

	public abstract void release(); // 释放资源

	public abstract View getCoverView(); // 封面视图

	/**
	 * Set when a fade starts, not when it ends, so it follows the latest request even
	 * mid-animation.
	 */
	private volatile boolean coverHidden = false;

	private Animation.AnimationListener fadeOutListener = new Animation.AnimationListener() {
		public void onAnimationStart(Animation arg0) {

		}

		public void onAnimationRepeat(Animation animation) {

		}

		// Fill-after already keeps the faded cover transparent; setting GONE at the end also takes
		// it out of layout and touch handling.
		public void onAnimationEnd(Animation animation) {
			if(getCoverView() != null)  getCoverView().setVisibility(View.GONE);
		}
	};

	private Animation.AnimationListener fadeInListener = new Animation.AnimationListener() {
		public void onAnimationStart(Animation arg0) {
			// Made visible as fade-in starts, undoing the GONE set by fade-out.
			if(getCoverView() != null)  getCoverView().setVisibility(View.VISIBLE);

		}

		public void onAnimationRepeat(Animation animation) {

		}

		public void onAnimationEnd(Animation animation) {


		}
	};

	private AlphaAnimation fadeInAnimation = new AlphaAnimation(0f, 1f);
	private AlphaAnimation fadeOutAnimation = new AlphaAnimation(1f, 0f);

	public VideoCoverItem(){
		fadeInAnimation.setDuration(600);
		fadeOutAnimation.setDuration(600);
		fadeOutAnimation.setAnimationListener(fadeOutListener);
		fadeInAnimation.setAnimationListener(fadeInListener);
	}

	protected void showCover() {
		fadeIn();
	}

	protected void hideCover() {
		Log.e("xxx", "hide cover");
		fadeOut();
	}

	protected boolean isCoverHidden() {
		return coverHidden && canAutoPlay();
	}

	private void fadeOut() {
		View coverView = getCoverView();
		if(coverView != null) {
			// Clearing the running animation and cancelling this one first lets a fade interrupt
			// one still in progress.
			coverView.clearAnimation();
			fadeOutAnimation.cancel();
			fadeOutAnimation.setFillAfter(true);
			coverView.startAnimation(fadeOutAnimation);
			coverHidden = true;
		}

	}

	private void fadeIn() {
		View coverView = getCoverView();
		if(coverView != null) {
			coverView.clearAnimation();
			fadeInAnimation.cancel();
			fadeInAnimation.setFillAfter(true);
			coverView.startAnimation(fadeInAnimation);
			coverHidden = false;
		}

	}

}
