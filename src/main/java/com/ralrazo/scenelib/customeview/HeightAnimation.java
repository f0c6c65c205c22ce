package com.ralrazo.scenelib.customeview;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/** Brings the bounce view of a BounceBgListView from the height it was pulled to back to its base height. */
public class HeightAnimation extends Animation {
    private final View view;
    private final int fromHeight;
    private final int toHeight;

    public HeightAnimation(BounceBgListView listView, View view, int fromHeight) {
        this.view = view;
        this.fromHeight = fromHeight;
        this.toHeight = (int) listView.baseOffset;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.height = (int) (fromHeight + (toHeight - fromHeight) * interpolatedTime);
        view.setLayoutParams(lp);
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
