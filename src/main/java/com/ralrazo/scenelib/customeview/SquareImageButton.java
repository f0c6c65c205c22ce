/*
 * ImageButton measured as a square whose side follows the width constraints.
 */
package com.ralrazo.scenelib.customeview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class SquareImageButton extends ImageButton{
    public SquareImageButton(Context context) {
        super(context);
    }

    public SquareImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SquareImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * With an exact width spec of 120 px, the height spec also becomes exactly 120 px, and the
     * parent's height spec is ignored.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width spec for both dimensions keeps the view square
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
