/*
 * Glide target that shows a loaded drawable as a view's background, through
 * ViewCompat.setBackground, instead of as image content. onResourceReady casts the resource to
 * Drawable and setDrawable ignores the transition.
 */
package com.ralrazo.utils.image;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;
import android.support.v4.view.ViewCompat;

public class DrawableViewTarget extends ViewTarget{
    public DrawableViewTarget(View view) {
        super(view);
    }

    @Override
    public void onResourceReady(Object resource, Transition glideAnimation) {
        setDrawable((Drawable) resource, glideAnimation);
    }

    public void setDrawable(Drawable drawable, Transition<? super Drawable> transition) {
        ViewCompat.setBackground(getView(), drawable);
    }
}
