/*
 * Supplies a list with one row, or none when hidden, that holds a tab strip over a ViewPager of
 * news pages. setTabs fills the tabs list, which the NewsWeatherPagerAdapter built in getView
 * holds by reference, so both adapters see the same tabs after each notify. getView binds the
 * strip to the pager, sizes the pager from the height set by setTabHeight and creates the floating
 * layout once; isDefaultTab and getScrollPosition read the pager's current page.
 */
package com.ralrazo.UI.weather;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralrazo.UI.R;
import com.ralrazo.UI.news.manager.NewsTabManager;
import com.ralrazo.UI.weather.bean.NewsTab;
import com.ralrazo.UI.weather.view.card.ScrollConflictHelper;
import com.ralrazo.adapter.BaseListAdapter;
import com.flyco.tablayout.SlidingTabLayout;
import com.nd.calendar.config.AppConstants;
import com.nd.calendar.config.ConfigHelper;

import java.util.ArrayList;
import java.util.List;

public class WeatherTabAdapter extends BaseListAdapter {

    private NewsListAdapter newsAdapter = null;
    private NewsWeatherPagerAdapter pagerAdapter = null;
    /**
     * The same list instance is handed to the pager adapter, so it is cleared and refilled in
     * place rather than replaced.
     */
    private List<NewsTab> tabs = new ArrayList<>();
    private int tabHeight = 0;
    private ViewPager viewPager;
    private ViewGroup floatLayout;
    private boolean visible = true;

    public WeatherTabAdapter(NewsListAdapter newsAdapter) {
        this.newsAdapter = newsAdapter;
    }

    /**
     * Tabs with a channelId but no URL are prepared through NewsTabManager. If no tab is titled "推荐",
     * a default_item tab with that title is inserted at 0. A server tab with that title counts
     * even if it is not default_item.
     */
    public void setTabs(List<NewsTab> list) {
        tabs.clear();
        boolean hasDefault = false;
        if (list != null && !list.isEmpty()) {
            tabs.addAll(list);
            for (int i = 0; i < tabs.size(); i++) {
                NewsTab tab = tabs.get(i);
                if (!TextUtils.isEmpty(tab.channelId) && TextUtils.isEmpty(tab.url)) {
                    NewsTabManager.loadUrl(tab);
                }
                if ("推荐".equals(tab.title)) {
                    hasDefault = true;
                }
            }
        }

        // Example: a single server tab titled "A" ends up second, behind an inserted default tab,
        // so there are two tabs and the strip shows; a null or empty list leaves only the default
        // tab.
        if (!hasDefault) {
            NewsTab tab = new NewsTab();
            tab.title = "推荐";
            tab.default_item = true;
            tabs.add(0, tab);
        }

        if (newsAdapter != null) {
            newsAdapter.setTabsVisible(tabs.size() > 1);
        }

        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }

        notifyDataSetChanged();
    }

    public boolean isDefaultTab() {
        // Before getView has bound a pager there is no current page, so the default tab is
        // assumed.
        if (viewPager != null && tabs != null) {
            NewsTab tab = tabs.get(viewPager.getCurrentItem());
            return tab == null || tab.default_item;
        } else {
            return true;
        }
    }

    public int getScrollPosition() {
        if (viewPager != null && tabs != null && pagerAdapter != null) {
            NewsTab tab = tabs.get(viewPager.getCurrentItem());
            if (tab != null && tab.default_item) {
                // Only the default tab's news list reports a position; web tabs and the unbound
                // state give 0.
                return pagerAdapter.getLastVisiblePosition();
            }
        }
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Context context = parent.getContext();
        View view = convertView;
        if (view == null) {
            view = View.inflate(context, R.layout.weather_news_item_tab, null);
        }
        final SlidingTabLayout tabLayout = (SlidingTabLayout) view.findViewById(R.id.layoutTab);
        // With only one tab there is nothing to switch between, so the strip is hidden.
        if (tabs.size() == 1) {
            tabLayout.setVisibility(View.GONE);
        } else {
            tabLayout.setVisibility(View.VISIBLE);
            ViewCompat.setElevation(tabLayout, 10f);
        }

        // The pager of the most recently bound row is kept, and isDefaultTab and getScrollPosition
        // read it.
        viewPager = view.findViewById(R.id.vpWebs);
        // Keeps up to two pages on each side of the current one attached.
        viewPager.setOffscreenPageLimit(2);
        ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
        // The pager's height comes from setTabHeight and is written into the existing layout
        // params only when it differs.
        if (layoutParams != null && tabHeight != layoutParams.height) {
            layoutParams.height = tabHeight;
        }
        if (pagerAdapter == null) {
            pagerAdapter = new NewsWeatherPagerAdapter(newsAdapter, tabs);
        }
        // A recycled row's pager already has the adapter, so it is set only once per pager.
        if (viewPager.getAdapter() == null) {
            viewPager.setAdapter(pagerAdapter);
        }
        bindTabs(tabLayout, viewPager);
        ensureFloatLayout(parent.getContext());
        return view;
    }

    public void ensureFloatLayout(Context context) {
        if (floatLayout == null) {
            createFloatLayout(context);
        }
    }

    public ViewGroup getFloatLayout() {
        return floatLayout;
    }

    public void setTabHeight(int tabHeight) {
        // Example: 900 with a trigger offset of 100 gives 800, plus AppConstants.extraHeight when
        // the result is positive and ConfigHelper.isApplyAvailable is false.
        tabHeight = tabHeight - ScrollConflictHelper.getTriggerOffset();
        if (tabHeight > 0 && !ConfigHelper.isApplyAvailable()) {
            tabHeight += AppConstants.extraHeight;
        }
        if (tabHeight != this.tabHeight) {
            this.tabHeight = tabHeight;
        }
    }

    public void bindTabs(SlidingTabLayout tabLayout, ViewPager viewPager) {
        if (tabs != null && tabs.size() > 0) {
            String[] titleList = new String[tabs.size()];
            for (int i = 0; i < titleList.length; i++) {
                // 此处的title是真正需要显示的content
                titleList[i] = tabs.get(i).title;
            }
            tabLayout.setViewPager(viewPager, titleList);
        }
    }

    public void createFloatLayout(Context context) {
        // Inflated without a parent and hidden; getFloatLayout returns null until this has run.
        floatLayout = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.weather_news_item_tab_float, null);
        floatLayout.setVisibility(View.GONE);
    }

    @Override
    public int getCount() {
        // Either one row or none, so setVisible hides or shows the whole tab block.
        return visible ? 1 : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public void setVisible(boolean visible) {
        if (this.visible != visible) {
            this.visible = visible;
            notifyDataSetChanged();
        }
    }
}
