// Stand-in for the Indicator library's IndicatorViewPager: joins a ScrollIndicatorView and a ViewPager, the tabs
// and the pages coming from one IndicatorFragmentPagerAdapter.
package com.shizhefei.view.indicator;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

public class IndicatorViewPager {
    private final ScrollIndicatorView indicatorView;
    private final ViewPager viewPager;
    private IndicatorFragmentPagerAdapter adapter;
    private OnIndicatorPageChangeListener pageChangeListener;
    private int currentPosition;
    private boolean pageSelectedHeard;

    public interface OnIndicatorPageChangeListener {
        void onIndicatorPageChange(int previousPosition, int currentPosition);
    }

    /** Gives the tab view and the fragment of each page. */
    public abstract static class IndicatorFragmentPagerAdapter {
        private final FragmentPagerAdapter pagerAdapter;
        private IndicatorViewPager host;

        public IndicatorFragmentPagerAdapter(FragmentManager fragmentManager) {
            pagerAdapter = new FragmentPagerAdapter(fragmentManager) {
                @Override
                public Fragment getItem(int position) {
                    return getFragmentForPage(position);
                }

                @Override
                public int getCount() {
                    return IndicatorFragmentPagerAdapter.this.getCount();
                }
            };
        }

        public abstract int getCount();

        public abstract View getViewForTab(int position, View convertView, ViewGroup container);

        public abstract Fragment getFragmentForPage(int position);

        /** Rebuilds the tabs and pages after the data changed. */
        public void notifyDataSetChanged() {
            pagerAdapter.notifyDataSetChanged();
            if (host != null) {
                host.buildTabs();
            }
        }
    }

    public IndicatorViewPager(ScrollIndicatorView indicatorView, ViewPager viewPager) {
        this.indicatorView = indicatorView;
        this.viewPager = viewPager;
        indicatorView.setOnItemSelectListener(new ScrollIndicatorView.OnItemSelectListener() {
            @Override
            public void onItemSelected(int position) {
                IndicatorViewPager.this.viewPager.setCurrentItem(position, true);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                IndicatorViewPager.this.indicatorView.onPageScrolled(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                IndicatorViewPager.this.indicatorView.setCurrentItem(position, true);
                pageSelectedHeard = true;
                int previous = currentPosition;
                currentPosition = position;
                if (pageChangeListener != null) {
                    pageChangeListener.onIndicatorPageChange(previous, position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    public void setAdapter(IndicatorFragmentPagerAdapter indicatorAdapter) {
        adapter = indicatorAdapter;
        adapter.host = this;
        viewPager.setAdapter(adapter.pagerAdapter);
        buildTabs();
    }

    void buildTabs() {
        View[] tabs = new View[adapter.getCount()];
        for (int i = 0; i < tabs.length; i++) {
            tabs[i] = adapter.getViewForTab(i, null, indicatorView);
        }
        indicatorView.setTabs(tabs);
        indicatorView.setCurrentItem(viewPager.getCurrentItem(), false);
    }

    public void setOnIndicatorPageChangeListener(OnIndicatorPageChangeListener listener) {
        pageChangeListener = listener;
    }

    /** Shows the page and its tab; the page change is reported even when the page was already shown. */
    public void setCurrentItem(int position, boolean smooth) {
        int previous = currentPosition;
        pageSelectedHeard = false;
        viewPager.setCurrentItem(position, smooth);
        indicatorView.setCurrentItem(position, smooth);
        if (!pageSelectedHeard) {
            currentPosition = position;
            if (pageChangeListener != null) {
                pageChangeListener.onIndicatorPageChange(previous, position);
            }
        }
    }
}
