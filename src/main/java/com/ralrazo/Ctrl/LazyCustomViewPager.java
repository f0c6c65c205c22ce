package com.ralrazo.Ctrl;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager of the almanac day pages; its listener type is what the day pager controller
 * implements.
 */
public class LazyCustomViewPager extends ViewPager {

    public interface OnPageSwitchListener {
        void onPageSwitched(int index);

        void onSwitchFinished();
    }

    public LazyCustomViewPager(Context context) {
        super(context);
    }

    public LazyCustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
