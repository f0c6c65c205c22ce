package com.ralrazo.UI.tools;

import android.view.animation.Animation;

/** When the rings of the divination menu stop turning, the chosen divination's input screen opens. */
class RotateEndListener implements Animation.AnimationListener {
    private final UIDivineMenuAty activity;

    RotateEndListener(UIDivineMenuAty activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (!activity.isFinishing() && activity.selectedIndex > 0) {
            UIDivineInputAty.launch(activity, activity.selectedIndex);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
