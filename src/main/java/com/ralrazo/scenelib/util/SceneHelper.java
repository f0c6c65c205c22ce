package com.ralrazo.scenelib.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Small drawing helpers of the scene screens.
 */
public class SceneHelper {

    /** The icon for a button: as it is normally, darkened while pressed. */
    public static StateListDrawable createPressedSelector(Context context, Drawable icon) {
        Drawable pressed = icon.getConstantState() != null
                ? icon.getConstantState().newDrawable(context.getResources()).mutate()
                : icon;
        pressed.setColorFilter(Color.argb(80, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
        StateListDrawable selector = new StateListDrawable();
        selector.addState(new int[] { android.R.attr.state_pressed }, pressed);
        selector.addState(new int[] {}, icon);
        return selector;
    }
}
