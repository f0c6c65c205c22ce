// Stand-in for the Indicator library's DrawableBar: a drawable drawn under the current tab as its slide bar.
package com.shizhefei.view.indicator.slidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

public class DrawableBar {
    private final Drawable drawable;

    public DrawableBar(Context context, int drawableId) {
        drawable = ContextCompat.getDrawable(context, drawableId);
    }

    /** Draws the bar at the bottom of the given box (the current tab's place), as high as its picture, under the tab's words. */
    public void draw(Canvas canvas, int left, int top, int right, int bottom) {
        if (drawable != null) {
            int height = drawable.getIntrinsicHeight();
            drawable.setBounds(left, height > 0 ? Math.max(top, bottom - height) : top, right, bottom);
            drawable.draw(canvas);
        }
    }
}
