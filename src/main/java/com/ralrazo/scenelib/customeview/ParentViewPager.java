/*
 * ViewPager that leaves any drag starting over a nested ViewPager to that inner pager.
 */
package com.ralrazo.scenelib.customeview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class ParentViewPager extends ViewPager {
    public ParentViewPager(Context context) {
        super(context);
    }

    public ParentViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // Let nested ViewPagers handle the scroll themselves
        if (v != this && v instanceof ViewPager) {
            // ViewPager asks canScroll about the views under the touch point; answering true for a
            // child ViewPager, whatever dx is, stops this pager from taking the drag.
            return true;
        }
        return super.canScroll(v, checkV, dx, x, y);
    }
}
