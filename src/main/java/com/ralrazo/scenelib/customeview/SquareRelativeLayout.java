/*
 * RelativeLayout measured as a square, sized by the width constraints its parent gives.
 */
package com.ralrazo.scenelib.customeview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareRelativeLayout extends RelativeLayout{
    public SquareRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The parent's height spec is never used; for example, an exact width of 300 px yields a 300
     * by 300 px layout.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width spec for both dimensions keeps the layout square
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
