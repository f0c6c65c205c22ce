package com.ralrazo.UI.tools;

import android.view.View;
import android.view.animation.Animation;

/** The result panel has slid away for the name editor: it is hidden until the editor closes. */
class FragmentAnimListener implements Animation.AnimationListener {
    private final UINameTestAty activity;

    FragmentAnimListener(UINameTestAty activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.editPanel.clearAnimation();
        activity.editPanel.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
