/*
 * Base adapter that reports 2,000,000 pages while reusing a small cycle of views. instantiateItem
 * maps each position to slot position % cycleSize and asks the subclass's getView for that slot's
 * view. destroyItem does nothing, so views stay attached for reuse. refreshAll makes every page be
 * re-instantiated.
 */
package com.ralrazo.UI.huangli;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 循环复用页面的适配器基类
 */
abstract public class page_adapter extends PagerAdapter {

    public static int PAGE_COUNT = 2000000;
    /**
     * 1,000,000 % 3 = 1, so with the default cycle the start page uses slot 1.
     */
    public static int START_POSITION = page_adapter.PAGE_COUNT / 2;
    protected UICalendarHuLiInfoAty activity;

    public int cycleSize = 3;
    public int lastCycleIndex = -1;

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    boolean refreshing = false;

    public void refreshAll() {
        // The flag is true only for the duration of notifyDataSetChanged, so getItemPosition
        // answers POSITION_NONE just during that call.
        refreshing = true;
        this.notifyDataSetChanged();
        refreshing = false;
    }


    @Override
    public int getItemPosition(Object object) {
        if (refreshing) {
            return POSITION_NONE;
        } else {
            return super.getItemPosition(object);
        }

    }

    public page_adapter(UICalendarHuLiInfoAty ac) {
        activity = ac;
    }

    @Override
    public void destroyItem(View collection, int position, Object item) {

    }

    public abstract View getView(View collection, int cycle, int position);

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public Object instantiateItem(View collection, int position) {
        // For example, position 1,000,001 with cycleSize 3 gives slot 2.
        int cycle = position % cycleSize;

        View row = null;

        try {
            row = getView(collection, cycle, position);

            if (row != null) {
                ViewPager pager = (ViewPager) collection;
                // Once the pager holds cycleSize children, returned views are not added again.
                // From then on getView is expected to return a view that is already attached.
                if (pager.getChildCount() < cycleSize) {
                    pager.addView(row);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Recorded even when getView threw, in which case null is returned.
        lastCycleIndex = cycle;
        return row;
    }

}
