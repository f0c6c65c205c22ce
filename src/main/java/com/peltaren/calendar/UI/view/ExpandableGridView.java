/*
 * Grid view that measures itself to the full height of all its rows, so the whole content is laid
 * out at once and the grid itself never needs to scroll.
 */
package com.peltaren.calendar.UI.view;

import android.content.Context;
import android.support.annotation.Keep;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 高度随内容完全展开的GridView
 */
@Keep
public  class ExpandableGridView extends GridView {
    public ExpandableGridView(Context context) {
        super(context);
    }
    public ExpandableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public ExpandableGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size that fits in a MeasureSpec, whose top two
        // bits hold the mode. Passing it with AT_MOST lets GridView report the height of every row
        // instead of being capped by the parent.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
