/*
 * A ViewPager whose height follows its tallest on-screen child. onMeasure measures, with unbounded
 * height, each child whose window x position lies in the range from 0 up to the pager width, then
 * passes the largest height to super as an EXACTLY spec.
 */
package com.ralrazo.UI.huangli;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.ralrazo.UI.customview.InScrollContainerViewPager;

public class wrap_content_height_viewpage extends InScrollContainerViewPager{

    public wrap_content_height_viewpage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            int height = 0;
            int[] location = new int[2];
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);

                child.getLocationInWindow(location);

                // 只按当前可见的子页面计算高度
                if (location[0] > -1 && location[0] < getWidth()) {
                    child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                    int h = child.getMeasuredHeight();
                    if (h > height) height = h;
                }
            }


            // If no child qualifies, the height is 0. Only java.lang.Error is caught; exceptions
            // propagate to the caller.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        } catch (Error e) {
            e.printStackTrace();
        }
    }

}
