/*
 * Shows a RecyclerView with at most two rows: an optional header view at position 0 and a row
 * holding a tab strip above a ViewPager. setTabs copies the tab list and releases the pager's old
 * pages. It then decides whether the news adapter may use WebViews, builds the single
 * TabViewHolder if needed and rebinds it, and finally shows or hides the tab row. The adapter also
 * listens to its own ViewPager: onPageSelected records currentPage, runs each page's loadContent
 * once (tracked in loadedPages) and calls onPageShown on every selection. The pager height comes
 * from updateTabHeight, which may run before or after the holder exists.
 */
package com.ralrazo.UI.weather;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralrazo.UI.R;
import com.ralrazo.UI.weather.bean.NewsTab;
import com.ralrazo.UI.weather.view.card.NestScrollHelper;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.utils.ResourceUtil;
import com.chad.library.adapter.base.BaseViewHolder;
import com.flyco.tablayout.SlidingTabLayout;
import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.common.SystemVal;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表中显示ViewPager的item，ViewPager中的页面由tab指定
 */
public class NewsListTabAdapter extends RecyclerView.Adapter implements ViewPager.OnPageChangeListener {

    /**
     * The only holder for the tab row. It is built in setTabs rather than by the RecyclerView, and
     * onCreateViewHolder hands this same instance back for view type 2.
     */
    class TabViewHolder extends BaseViewHolder {

        /**
         * Field initializers run after the super constructor has stored the inflated view, so
         * getView can already find the tab layout here.
         */
        private SlidingTabLayout tabLayout = (SlidingTabLayout) this.getView(R.id.layoutTab);
        private ViewPager viewPager;

        public TabViewHolder(Context context) {
            super(View.inflate(context, R.layout.weather_news_item_tab, null));
            viewPager = (ViewPager) itemView.findViewById(R.id.vpWebs);

            // Keeps two pages on each side of the current one alive, so nearby pages are not
            // destroyed and rebuilt while swiping.
            viewPager.setOffscreenPageLimit(2);
            // Page changes come back to this adapter's onPageSelected, which drives content
            // loading.
            viewPager.addOnPageChangeListener(NewsListTabAdapter.this);
            // Uses whatever height is known now, which is 0 if updateTabHeight has not run yet;
            // updateTabHeight pushes later heights through setPagerHeight.
            setPagerHeight(tabViewHeight);

            ensureFloatView(context);
            ViewCompat.setElevation(tabLayout, 10f);
        }

        //设置viewpage的高度
        public void setPagerHeight(int newHeight) {
            // With no layout params nothing is set. An unchanged height is also skipped, because
            // setLayoutParams requests a new layout.
            ViewGroup.LayoutParams lp = viewPager.getLayoutParams();
            if (lp != null) {
                if (newHeight != lp.height) {
                    lp.height = newHeight;
                    viewPager.setLayoutParams(lp);

                }
            }
        }

        /**
         * Rebuilds the row from the current tabs: colors, strip visibility, pager adapter, titles,
         * then selection of page 0.
         */
        public void bindTabs() {

            if (hasHeaderBackgroundColor) {
                this.itemView.setBackgroundColor(headerBackgroundColor);
            }

            // A single tab hides the strip. With zero tabs the strip stays visible, but
            // bindTabTitles gives it no titles.
            if (tabs.size() == 1) {
                tabLayout.setVisibility(View.GONE);
            } else {
                tabLayout.setVisibility(View.VISIBLE);
            }

            // The transparent style applies only when a news adapter exists and is not in
            // white-header style; a null news adapter falls to the white style.
            if (newsListAdapter != null && !newsListAdapter.isWhiteHeaderStyle()) {
                //透明头部tabView
                tabLayout.setBackgroundResource(R.drawable.transparent);
                viewPager.setBackgroundResource(R.drawable.transparent);
                tabLayout.setTextUnselectColor(ResourceUtil.getAppColor(R.color.common_45_transparent_white));
                tabLayout.setTextSelectColor(ResourceUtil.getAppColor(R.color.white));
                tabLayout.setIndicatorColor(ResourceUtil.getAppColor(R.color.white));
            } else {
                //白色头部tabView
                tabLayout.setBackgroundResource(R.drawable.white);
                viewPager.setBackgroundResource(R.drawable.white);
                tabLayout.setTextUnselectColor(ResourceUtil.getAppColor(R.color.common_45_transparent_black));
                tabLayout.setTextSelectColor(ResourceUtil.getAppColor(R.color.common_blue_0));
                tabLayout.setIndicatorColor(ResourceUtil.getAppColor(R.color.common_blue_0));
            }

            if (pagerAdapter == null) {
                pagerAdapter = new NewsWeatherPagerAdapter(newsListAdapter, NewsListTabAdapter.this, tabs);
            } else {
                // The old page views are dropped and the page cache reset before
                // notifyDataSetChanged, so pages are rebuilt for the new tab list instead of
                // reused.
                viewPager.removeAllViews();
                pagerAdapter.resetPages();
                pagerAdapter.notifyDataSetChanged();
            }
            viewPager.setAdapter(pagerAdapter);

            bindTabTitles(tabLayout, viewPager);


            // Creates the first page right away, so the onPageSelected(0) call below can find its
            // view through getPageView.
            if (pagerAdapter.getCount() > 0) {
                pagerAdapter.instantiateItem(viewPager, 0);
            }
            viewPager.setCurrentItem(0);
            // When currentPage is not 0, the setCurrentItem(0) call above is expected to fire the
            // listener, which sets currentPage.
            if (currentPage == 0) {
                //onPageSelected事件可能不会触发，所以调用一下
                onPageSelected(0);
            }
        }
    }

    class HeaderViewHolder extends BaseViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }
    /**
     * Holds at most one view, because addHeaderView clears the list before adding.
     */
    private final List<View> headerViews = new ArrayList<>();
    private NewsListAdapter newsListAdapter = null;
    private NewsWeatherPagerAdapter pagerAdapter = null;
    private List<NewsTab> tabs = new ArrayList<>();

    /**
     * Positions whose loadContent has already run. setTabs clears it, so pages for a new tab list
     * load again.
     */
    private SparseArray<Boolean> loadedPages = new SparseArray<>();
    private TabViewHolder tabViewHolder;
    /**
     * Pager height in pixels; 0 until updateTabHeight is called.
     */
    private int tabViewHeight = 0;
    /**
     * The footer here is the tab row. It starts hidden, so getItemCount counts only the header
     * until setTabs supplies tabs.
     */
    private boolean footerHidden = true;
    /**
     * onPageSelected submits an event only when this is above 0, so the default -1 disables it.
     */
    private int analyticsId = -1;
    private boolean hasHeaderBackgroundColor = false;
    private int headerBackgroundColor;
    private boolean webViewRequired; //为true时，仅当有tab使用WebView才启用WebView
    private int currentPage = 0;
    private ViewGroup floatTabView; //浮动tab
    private IRefreshView refreshView;
    /**
     * Kept from onAttachedToRecyclerView so runAfterLayout can check whether a layout pass is
     * running.
     */
    private RecyclerView recyclerView;

    public void setTabs(List<NewsTab> tabs) {
        // Captured before clearing, so the release loop below covers every page of the previous
        // tab list.
        int oldCount = this.tabs.size();
        this.tabs.clear();
        if (tabs != null && !tabs.isEmpty()) {
            this.tabs.addAll(tabs);
        }
        // Old pages are released by index. Before the first bindTabs there is no pager adapter, so
        // nothing is released.
        NewsWeatherPagerAdapter adapter = this.pagerAdapter;
        for (int i = 0; i < oldCount; i++) {
            if (adapter != null) {
                adapter.releasePage(i);
            }
        }

        if (newsListAdapter != null) {
            // WebView stays enabled unless webViewRequired is set; then it is enabled only if some
            // tab has useWebView, e.g. tabs A (false) and B (true) give true.
            boolean enableWebView = true;
            if (webViewRequired) {
                enableWebView = false;
                for (int i = 0; i < this.tabs.size(); i++) {
                    if (this.tabs.get(i).useWebView) {
                        enableWebView = true;
                        break;
                    }
                }
            }
            newsListAdapter.setWebViewEnabled(enableWebView);
        }

        // The holder is built once on the first call, with the news adapter's context; later calls
        // reuse it.
        if (tabViewHolder == null) {
            tabViewHolder = new TabViewHolder(newsListAdapter.getContext());
        }
        // Cleared before bindTabs because bindTabs may call onPageSelected(0), which must see page
        // 0 as not yet loaded.
        clearLoadedPages();
        tabViewHolder.bindTabs();
        // An empty tab list hides the tab row; a non-empty one shows it.
        setFooterHidden(this.tabs.isEmpty());
    }

    public NewsListTabAdapter(NewsListAdapter newsListAdapter) {
        this.newsListAdapter = newsListAdapter;
    }

    private void runAfterLayout(Runnable runnable) {
        // 如果当前recyclerview正在计算layout
        // 通过notifyItemxx会抛出java.lang.IllegalStateException: Cannot call this method while RecyclerView is computing a layout or scrolling异常

        if (recyclerView != null
                && recyclerView.isComputingLayout()) {
            // Posting defers the notify call until the current layout pass is over; otherwise it
            // runs at once on the calling thread.
            recyclerView.post(runnable);
        } else {
            runnable.run();
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);

        //通知当前页面的adapter从recyclerView分离
        IWeatherNewsView currentView = getCurrentWeatherView();
        // Only the adapter of the current page is told about the detach.
        if (currentView != null) {
            RecyclerView.Adapter adapter = currentView.getAdapter();
            if (adapter != null) {
                adapter.onDetachedFromRecyclerView(recyclerView);
            }
        }
    }

    public int getHeaderCount() {
        return headerViews.size();
    }

    public int getFooterCount() {
        return !footerHidden ? 1 : 0;
    }

    public void addHeaderView(View headerView) {
        // Replacing a header first reports the old range as removed, e.g. removed (0, 1), then
        // reports the new view inserted at 0.
        if (headerViews.size() > 0) {
            int oldHeaderCount = headerViews.size();
            headerViews.clear();
            notifyItemRangeRemoved(0, oldHeaderCount);
        }
        headerViews.add(headerView);
        notifyItemInserted(0);
    }

    public void setAnalyticsId(int analyticsId) {
        this.analyticsId = analyticsId;
    }

    public void setWebViewRequired(boolean webViewRequired) {
        this.webViewRequired = webViewRequired;
    }

    /**
     * The flag makes bindTabs apply the color, so even a color value of 0 is applied once set.
     */
    public void setHeaderBackgroundColor(int headerBackgroundColor) {
        this.headerBackgroundColor = headerBackgroundColor;
        hasHeaderBackgroundColor = true;
    }

    public void setRefreshView(IRefreshView refreshView) {
        this.refreshView = refreshView;
    }

    public IRefreshView getRefreshView() {
        return refreshView;
    }

    public void clearLoadedPages() {
        loadedPages.clear();
    }

    public IWeatherNewsView getCurrentWeatherView() {
        // Returns null until bindTabs has created the pager adapter.
        return pagerAdapter != null ? pagerAdapter.getPageView(currentPage) : null;
    }

    public void ensureFloatView(Context context) {
        if (floatTabView == null) {
            createFloatView(context);
        }
    }

    public ViewGroup getFloatView() {
        return floatTabView;
    }

    /**
     * The pager fills the space below the nested-scroll top offset. For example, height 1000 with
     * offset 200 gives 800, plus statusBarHeight (say 60, giving 860) on devices that are not
     * modern. A result of 0 or less gets no status bar height and is stored as is.
     */
    public void updateTabHeight(int height) {

        int nestScrollHeaderHeight = NestScrollHelper.getTopOffset();
        int tabHeight = height - nestScrollHeaderHeight;

        if (tabHeight > 0) {
            if (!ConfigHelper.isModernDevice()) {
                tabHeight += SystemVal.statusBarHeight;
            }

        }
        this.tabViewHeight = tabHeight;
        if (tabViewHolder != null) {
            tabViewHolder.setPagerHeight(this.tabViewHeight);
        }
    }
    /**
     * Titles follow tab order; with no tabs the strip's ViewPager link is left unchanged.
     */
    public void bindTabTitles(SlidingTabLayout tabLayout, ViewPager pager) {
        if (tabs != null && tabs.size() > 0) {
            String[] tabTitles = new String[tabs.size()];
            for (int i = 0; i < tabTitles.length; i++) {
                tabTitles[i] = tabs.get(i).title;
            }
            tabLayout.setViewPager(pager, tabTitles);
        }
    }

    /**
     * Inflated with no parent and hidden; callers attach it through getFloatView.
     */
    public void createFloatView(Context context) {
        floatTabView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.weather_news_item_tab_float, null);
        floatTabView.setVisibility(View.GONE);
    }


    @Override
    public int getItemViewType(int position) {
        // Header positions get type 0 and every other position type 2. With one header, position 1
        // is the tab row; with none, position 0 is.
        if (position < getHeaderCount()) {
            return 0;
        }
        return 2;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (i) {
            case 0:
                // Wraps the first header view. Any type other than 0 or 2 returns null.
                viewHolder = new HeaderViewHolder(headerViews.get(0));
                break;
            case 2:
                viewHolder = tabViewHolder;
                break;
        }
        return viewHolder;
    }

    /**
     * Left empty because content is bound elsewhere: the header view comes ready-made and the tab
     * row is bound by bindTabs in setTabs.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {


    }

    @Override
    public int getItemCount() {
        return getHeaderCount() + getFooterCount();
    }


    public void setFooterHidden(boolean hidden) {
        // Notifies only on a real change. The affected position is the header count, e.g. 1 with a
        // header present, because the tab row follows the header.
        if (footerHidden != hidden) {
            footerHidden = hidden;
            if (footerHidden) {
                runAfterLayout(new Runnable() {
                    @Override
                    public void run() {
                        notifyItemRemoved(getHeaderCount());
                    }
                });
            } else {
                runAfterLayout(new Runnable() {
                    @Override
                    public void run() {
                        notifyItemInserted(getHeaderCount());
                    }
                });
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Every selection at a non-negative position submits the analytics event, provided a
        // context is available and analyticsId is above 0.
        if (position >= 0) {
            Context context = null;
            if (newsListAdapter != null && newsListAdapter.getContext() != null) {
                context = newsListAdapter.getContext().getApplicationContext();
            }
            if (context != null && analyticsId > 0) {
                Analytics.submitEvent(context, analyticsId);
            }
        }
        // currentPage changes only once a pager adapter exists; before that, selections are
        // ignored apart from analytics.
        if (pagerAdapter != null) {
            currentPage = position;
            IWeatherNewsView view = pagerAdapter.getPageView(position);
            if (view != null) {

                // loadContent runs once per position until loadedPages is cleared, while
                // onPageShown runs on every selection.
                boolean loaded = loadedPages.get(position, false);
                if (!loaded) {
                    loadedPages.put(position, true);

                    view.loadContent();
                }
                view.onPageShown();
            }

        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
