/*
 * TextView that reports itself focused whenever its ellipsize mode is MARQUEE, and reports its
 * real focus otherwise. The platform only scrolls marquee text in a focused or selected view, so
 * this lets the text scroll without taking input focus.
 */
package com.ralrazo.Widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

public class MarqueeTextView extends AppCompatTextView{
    public MarqueeTextView(Context context) {
        super(context);
    }

    public MarqueeTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean isFocused() {
        return super.isFocused() || getEllipsize() == TextUtils.TruncateAt.MARQUEE;
    }
}
