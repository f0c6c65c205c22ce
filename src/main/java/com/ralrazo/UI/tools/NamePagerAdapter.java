/*
 * Serves the views held in the screen's pageViews array as pager pages, so the page count is that
 * array's length. Each page's key is its own view, and a destroyed page is only detached from the
 * container, so the same view can be added again later.
 */
package com.ralrazo.UI.tools;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/** The two pages of the name test result: the summary and the score breakdown. */
class NamePagerAdapter extends PagerAdapter {
    private final UINameTestAty activity;

    NamePagerAdapter(UINameTestAty activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.pageViews.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Keys are the page views themselves, so identity is the test.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = activity.pageViews[position];
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
