/*
 * Base class for a list row that owns a player and a cover view. Subclasses supply the player
 * behaviour and the cover. The presenter fades the cover in or out over 600 ms through the two
 * shared AlphaAnimation instances. coverHidden records the last requested state.
 */
package com.ralrazo.UI.vedio.play_listview;

import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * 所有可播放位置都需要 extend 此类.
 * 播放控制器会调用
 * - hideCover() 自动渐变 cover view 消失
 * - showCover() 自动渐变 cover view 出现
 * - isPlayable() 是否处于可播放状态
 * - isCoverHidden() 封面是否已隐藏且可播放
 * - stop() 停止播放
 * - setPlayCompletedListener() 由 player 负责在播放完成时回调 OnPlayCompletedListener onPlayCompleted
 *
 */
public abstract class PlayerHolder {
    /**
     * Changed when a fade starts, not when it ends, so it reports the requested state even during
     * the 600 ms animation.
     */
    private volatile boolean coverHidden = false;

    private Animation.AnimationListener hideAnimationListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // The cover becomes GONE only after the fade ends; until then fillAfter keeps it at
            // zero alpha.
            if (getCoverView() != null) {
                getCoverView().setVisibility(View.GONE);
            }

        }

        @Override
        public void onAnimationRepeat(Animation arg0) {
        }
    };


    private Animation.AnimationListener showAnimationListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
            // A previous hide left the cover GONE, so it must be made visible before the fade-in
            // can be seen.
            if (getCoverView() != null) {
                getCoverView().setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation arg0) {

        }
    };

    /**
     * Each animation object is reused for every call; the show and hide methods cancel it before
     * restarting.
     */
    private AlphaAnimation showAnimation = new AlphaAnimation(0.0f, 1.0f);
    private AlphaAnimation hideAnimation = new AlphaAnimation(1.0f, 0.0f);


    public interface OnPlayCompletedListener {
        void onPlayCompleted();
    }


    public abstract void setPlayCompletedListener(OnPlayCompletedListener listener);

    public abstract boolean isPlayable();

    public abstract boolean isPlaying();

    public abstract void stop();

    public abstract View getCoverView();

    public PlayerHolder() {
        showAnimation.setDuration(600);
        hideAnimation.setDuration(600);
        hideAnimation.setAnimationListener(hideAnimationListener);
        showAnimation.setAnimationListener(showAnimationListener);
    }

    protected void showCover() {
        animateShow();
    }

    protected void hideCover() {
        Log.e("xxx", "hide cover");
        animateHide();
    }

    protected boolean isCoverHidden() {
        // True only when the cover was last hidden and the subclass also reports it playable.
        return coverHidden && isPlayable();
    }

    /**
     * 渐变隐藏 cover view
     */
    private void animateHide() {
        View view = getCoverView();
        // Without a cover view nothing animates and coverHidden keeps its old value.
        if (view != null) {
            view.clearAnimation();
            hideAnimation.cancel();
            hideAnimation.setFillAfter(true);
            view.startAnimation(hideAnimation);
            coverHidden = true;
        }
    }

    /**
     * 渐变显示 cover view
     */
    private void animateShow() {
        View view = getCoverView();
        if (view != null) {
            view.clearAnimation();
            showAnimation.cancel();
            showAnimation.setFillAfter(true);
            view.startAnimation(showAnimation);
            coverHidden = false;
        }
    }

}
