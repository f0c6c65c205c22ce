/*
 * A horizontal scroller for a row of two-hour slots. It sets its height to that of its tallest
 * child and sends any scrollTo to the slot of the current hour, 68 dp per slot. A static flag
 * records that scrolling happened.
 */
package com.ralrazo.UI.huangli;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.nd.calendar.util.CalendarUtils;

import java.util.Calendar;

public class JiXiongHorizonSrocllview extends HorizontalScrollView{
    /**
     * This flag is shared by all instances and set on any change of scroll position; nothing in
     * this class sets it back to false.
     */
    public static boolean hasScrolled = false;

    public JiXiongHorizonSrocllview(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int nMaxHeight = 0;
        final int childCount = getChildCount();
        for(int i = 0; i < childCount; i++){
            View childView = getChildAt(i);
            // Each child is measured with unlimited height so it reports its natural height, and
            // the tallest becomes this view's exact height.
            childView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int height = childView.getMeasuredHeight();
            if(height > nMaxHeight)
                nMaxHeight = height;
        }
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(nMaxHeight, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        hasScrolled = true;
        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    public void scrollTo(int x, int y) {

        // The requested x is ignored, and the position always comes from the current hour.
        super.scrollTo(getIndex()*CalendarUtils.dpToPx(68.0F), y);
    }

    private int getIndex()
    {
        Calendar c = Calendar.getInstance();
        int h = c.get(Calendar.HOUR_OF_DAY);
        if(h == 23){
            h = 0;
        }
        // Hour 23 folds to 0, so it shares slot 0 with midnight. Otherwise (h+1)/2 puts hours 2k-1
        // and 2k in slot k; for example, 14:00 gives slot 7, which is 476 dp.
        return (h+1) / 2;
    }
}
