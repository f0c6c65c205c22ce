/*
 * Turns vertical scroll movement of a view into swipe callbacks. onTouch resets tracking or stops
 * it, onScroll records the offset where a drag began and its latest offset, and isFling decides
 * whether the travel so far counts as a swipe.
 */
package com.ralrazo.scenelib.activity.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.ralrazo.ComFun.ScreenUtil;

public class GestureProxy {

    private Context context;

    private GestureListener listener;

    /**
     * -2 means tracking is off until the next touch-down, and -1 means waiting for the first
     * scroll. Both fields start at 0, so scrolls before any touch-down are measured from offset 0.
     */
    private int scrollStart;

    private int scrollEnd;

    public GestureProxy(Context ctx) {
        this.context = ctx;
    }

    public void setListener(GestureListener l) {
        this.listener = l;
    }

    public void onScroll(int l, int t, int oldl, int oldt) {
        if (scrollStart > -2) {
            if (scrollStart < 0) { //手指按下
                scrollStart = t;
            } else {//滚动阶段
                scrollEnd = t;
                // Resetting to -1 makes the next scroll the new start, so one long drag can fire
                // several swipes.
                if (isFling()) {
                    scrollStart = -1;
                    scrollEnd = -1;
                }
            }
        }
    }

    private boolean isFling() {
        boolean fling = false;
        // Negative travel (offset shrinking) calls onSwipeLeft and positive travel calls
        // onSwipeRight. With no listener nothing fires, and tracking continues from the same
        // start.
        int dis = scrollEnd - scrollStart;

        int topVal = 200;
        int flingVal = 170;
        // When ScreenUtil reports more than 2 px per dp, both dp thresholds are halved.
        if (ScreenUtil.dpToPx(context, 1) > 2) {
            topVal = 100;
            flingVal = 85;
        }

        //接近顶部并且下滑时，滑动手势不可接受
        if (dis > 0 && scrollStart < ScreenUtil.dpToPx(context, topVal)
                && Math.abs(dis) < ScreenUtil.dpToPx(context, flingVal)) {
            return fling;
        }
        int speed = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
        if (Math.abs(dis) >= speed) {
            if (dis < 0) {
                if (null != listener) {
                    listener.onSwipeLeft();
                    fling = true;
                }
            } else if (dis > 0) {
                if (null != listener) {
                    listener.onSwipeRight();
                    fling = true;
                }
            }
        }
        return fling;
    }

    public boolean onTouch(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scrollStart = -1;
                scrollEnd = -1;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                scrollStart = -2;
                break;
        }
        // Always returns false, so the touch is never consumed here.
        return false;
    }
}
