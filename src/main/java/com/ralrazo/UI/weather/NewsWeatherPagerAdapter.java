/*
 * Builds the pages behind the news tab strip: a default tab becomes a RecyclerView news list
 * wrapping NewsListAdapter, and any other tab becomes a web page. Pages are created once per
 * position, cached in pageViews and re-attached on each instantiateItem. RecyclerView scrolls are
 * converted to AbsListView calls and forwarded to the news adapter's list view listener. The
 * static errorTip carries an error text to showErrorLayout, which shows the page's error layout
 * or, when the tip is empty, hides it and reloads; a click on the error layout re-runs this and
 * clears the tip.
 */
package com.ralrazo.UI.weather;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.UI.news.manager.NewsTabManager;
import com.ralrazo.UI.weather.bean.NewsTab;
import com.ralrazo.scenelib.activity.view.SystemWebView;
import com.ralrazo.scenelib.activity.view.WebViewProxy;
import com.ralrazo.scenelib.activity.web.WebUrlHandler;
import com.ralrazo.scenelib.customeview.RoundRefreshView;
import com.ralrazo.utils.UrlParams;
import com.nd.calendar.url.NetworkUtil;

import java.util.List;

public class NewsWeatherPagerAdapter extends PagerAdapter implements View.OnClickListener, AbsListView.OnScrollListener {

    /**
     * Last visible adapter position of the news list from the latest onScrolled, read through
     * getLastVisiblePosition.
     */
    private int lastVisiblePosition;
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            NewsWeatherPagerAdapter.this.onScrollStateChanged(listView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                int lastPosition = linearLayoutManager.findLastVisibleItemPosition();
                int firstPosition = linearLayoutManager.findFirstVisibleItemPosition();
                lastVisiblePosition = lastPosition;
                // The visible count is last minus first plus one, so positions 2 to 5 report 4
                // items; listView, the news page's lvTmp list, is passed as the AbsListView
                // argument.
                onScroll(listView, firstPosition, lastPosition - firstPosition + 1, layoutManager.getItemCount());
            }
        }
    };

    /**
     * Adapts the list-style NewsListAdapter to RecyclerView by delegating view holders, view types
     * and count to it; the registered observer turns its onChanged into notifyDataSetChanged so
     * the RecyclerView refreshes along with it.
     */
    class NewsListRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private NewsListAdapter newsAdapter = null;

        public NewsListRecyclerAdapter(NewsListAdapter newsAdapter) {
            this.newsAdapter = newsAdapter;
            this.newsAdapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {

                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return newsAdapter.createViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            newsAdapter.bindViewHolder(holder, position);
        }

        @Override
        public int getItemViewType(int position) {
            return newsAdapter.getItemViewType(position);
        }

        @Override
        public int getItemCount() {
            return newsAdapter.getCount();
        }
    }

    /**
     * Web client for tab pages that tracks whether a non-blank page has finished, appends extra
     * parameters to URLs handled after that, shows the web view once loading starts and routes
     * load errors to the page's error layout.
     */
    static class WeatherWebViewClient extends WebUrlHandler {
        /**
         * True at first and from the start of each non-blank page until it finishes; about:blank
         * loads leave it unchanged, so blanking the view after an error does not reset it.
         */
        private boolean pageLoaded = true;

        public WeatherWebViewClient(Context context) {
            super(context);
        }

        @Override
        public void onPageFinished(WebViewProxy webViewProxy, String s) {
            super.onPageFinished(webViewProxy, s);
            if (!"about:blank".equals(s)) {
                pageLoaded = false;
            }
        }

        @Override
        public void onPageStarted(WebViewProxy webViewProxy, String s, Bitmap bitmap) {
            super.onPageStarted(webViewProxy, s, bitmap);
            if (!"about:blank".equals(s)) {
                pageLoaded = true;
            }
            // loadWebUrl hides the view before loading, so it becomes visible only once a page
            // starts.
            if (webViewProxy.getView().getVisibility() != View.VISIBLE) {
                webViewProxy.getView().setVisibility(View.VISIBLE);
            }
        }

        @Override
        public boolean handleUrl(WebViewProxy webViewProxy, String s) {
            // Only URLs handled after a non-blank page has finished, and not already carrying
            // cAct, get cAct=24 and videoDecode=hard appended; URLs handled while the first page
            // is still loading pass through unchanged.
            if (!pageLoaded && !TextUtils.isEmpty(s) && !"about:blank".equals(s) && !s.contains("cAct")) {
                s = UrlParams.appendParam(s, "cAct", Integer.valueOf(24));
                s = UrlParams.appendParam(s, "videoDecode", "hard");
            }
            return super.handleUrl(webViewProxy, s);
        }

        @Override
        public void onReceivedError(WebViewProxy webViewProxy, int errorCode, String description, String failingUrl) {
            super.onReceivedError(webViewProxy, errorCode, description, failingUrl);
            // The description goes into the shared static errorTip, the view is blanked, and the
            // simulated click on layoutError makes onClick show that message and then clear it.
            errorTip = description;
            webViewProxy.loadUrl("about:blank");
            View pageView = (View) webViewProxy.getView().getParent();
            if (pageView != null) {
                View errorView = pageView.findViewById(R.id.layoutError);
                if (errorView != null) {
                    errorView.performClick();
                }
            }
        }
    }

    /**
     * Pages by adapter position; entries are never removed here, so destroyItem only detaches a
     * page and instantiateItem reuses it.
     */
    private SparseArray<View> pageViews = new SparseArray<>();
    private NewsListAdapter newsAdapter = null;
    private List<NewsTab> tabs = null;
    private ListView listView;
    /**
     * Shared by every adapter and web client instance; a non-empty value makes showErrorLayout
     * show the error layout with this text.
     */
    public static String errorTip = "";

    public NewsWeatherPagerAdapter(NewsListAdapter newsAdapter, List<NewsTab> tabs) {
        this.newsAdapter = newsAdapter;
        this.tabs = tabs;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Context context = container.getContext();
        View view = pageViews.get(position);
        final NewsTab tab = getTab(position);
        if (view == null) {
            if (tab.default_item) {
                view = createNewsPage(context);
            } else {
                view = createWebPage(context, tab);
            }
            pageViews.put(position, view);
        }
        // A cached page may still belong to an old container, and a view can have only one parent,
        // so it is detached before being added.
        if (view.getParent() != null) {
            ViewGroup vg = (ViewGroup) view.getParent();
            vg.removeView(view);
        }
        container.addView(view);
        // Each time a page is attached its error state is re-evaluated, which may show the error
        // or reload the web page.
        showErrorLayout(view.findViewById(R.id.layoutError), position);
        return view;
    }

    private View createNewsPage(Context context) {
        View view = View.inflate(context, R.layout.weather_news_item_vp_list, null);
        RecyclerView rv = view.findViewById(R.id.lvNews);
        // The field keeps the lvTmp list of the most recently created news page, which the scroll
        // forwarding passes along.
        listView = view.findViewById(R.id.lvTmp);
        rv.setLayoutManager(new LinearLayoutManager(context));
        if (rv.getAdapter() == null) {
            rv.setAdapter(new NewsListRecyclerAdapter(newsAdapter));
        }
        if (newsAdapter != null && newsAdapter.isWhiteBackground()) {
            view.setBackgroundResource(R.color.weather_card_bg_color_white);
        } else {
            view.setBackgroundResource(R.color.transparent);
        }
        // setOnScrollListener replaces any earlier listener, so only scrollListener receives this
        // list's scrolls.
        rv.setOnScrollListener(scrollListener);
        return view;
    }

    private View createWebPage(Context context, final NewsTab tab) {
        final View view = View.inflate(context, R.layout.weather_news_item_vp_web, null);
        final SystemWebView wvNews = (SystemWebView) view.findViewById(R.id.webNews);
        UIWeatherHomeAty.initWebView(wvNews);
        wvNews.setupSettings();
        // When a tab has no URL yet, NewsTabManager fetches it first. The load is posted to the view
        // so it runs on the UI thread.
        if (TextUtils.isEmpty(tab.url)) {
            NewsTabManager.loadUrl(tab, new NewsTabManager.CallBack() {
                @Override
                public void onComplete() {
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            loadWebUrl(wvNews, tab.url);
                        }
                    });
                }
            });
        } else {
            loadWebUrl(wvNews, tab.url);
        }
        return view;
    }

    /**
     * Decides a page's error state from errorTip: a non-empty tip shows the error layout with that
     * text, and an empty tip hides a visible layout and reloads the page. A layout already GONE
     * with an empty tip is left alone, so nothing reloads.
     */
    private void showErrorLayout(View errorLayout, final int position) {
        errorLayout.setOnClickListener(this);
        // With no tip yet and no network, the fixed no-network text is stored in errorTip, so it
        // also applies to later calls until onClick clears it.
        if (TextUtils.isEmpty(errorTip) && !NetworkUtil.isNetworkAvailable(errorLayout.getContext())) {
            errorTip = "无网络" + "\n请链接网络再刷新一下试试...";
        }
        if (!TextUtils.isEmpty(errorTip)) {
            if (newsAdapter != null && newsAdapter.isWhiteBackground()) {
                errorLayout.setBackgroundResource(R.color.weather_card_bg_color_white);
            } else {
                errorLayout.setBackgroundResource(R.color.main_bg_new);
            }
            errorLayout.setVisibility(View.VISIBLE);
            RoundRefreshView cavWebError = errorLayout.findViewById(R.id.refresh_btn);
            TextView errorTextView = errorLayout.findViewById(R.id.refresh_tip);
            errorTextView.setText(errorTip);
            cavWebError.reset();
        } else {
            if (errorLayout.getVisibility() != View.GONE) {
                errorLayout.setVisibility(View.GONE);
                //加载web
                View pageView = (View) errorLayout.getParent();
                final SystemWebView webView = pageView.findViewById(R.id.webNews);
                errorLayout.getContext();
                if (webView != null) {
                    final NewsTab tab = getTab(position);
                    // Same URL handling as createWebPage: a missing URL is fetched through
                    // NewsTabManager first and the load is posted to the web view's thread.
                    if (!tab.default_item && TextUtils.isEmpty(tab.url)) {
                        webView.setupSettings();
                        NewsTabManager.loadUrl(tab, new NewsTabManager.CallBack() {
                            @Override
                            public void onComplete() {
                                webView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadWebUrl(webView, tab.url);
                                    }
                                });
                            }
                        });
                    } else {
                        loadWebUrl(webView, tab.url);
                    }
                }

                // 重新计算一次recyclerView滚动状态
                RecyclerView recyclerView = pageView.findViewById(R.id.lvNews);
                if (recyclerView != null) {
                    // When the adapter holds at most one item, a zero-distance onScrolled and an
                    // idle state (0 is SCROLL_STATE_IDLE) are fed to scrollListener, so the
                    // forwarded listener gets the current visible range.
                    if (newsAdapter != null && newsAdapter.getCount() <= 1) {
                        scrollListener.onScrolled(recyclerView,0,0);
                        scrollListener.onScrollStateChanged(recyclerView, 0);
                    }
                }
            }
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cached view is removed rather than the passed object; they are the same view because
        // instantiateItem returns the cached one.
        View view = pageViews.get(position);
        container.removeView(view);
    }

    /**
     * Each load gets a new client whose base URL is the page URL; the view stays invisible until
     * onPageStarted shows it.
     */
    public static void loadWebUrl(WebViewProxy webViewProxy, String url) {
        WeatherWebViewClient webViewClient = new WeatherWebViewClient(webViewProxy.getContext());
        webViewProxy.setWebViewClientProxy(webViewClient);
        webViewProxy.getView().setVisibility(View.INVISIBLE);
        webViewClient.setBaseUrl(url);
        webViewProxy.loadUrl(url);
    }

    @Override
    public int getCount() {
        return tabs != null ? tabs.size() : 0;
    }

    public NewsTab getTab(int position) {
        // Out-of-range positions, including any position when tabs is null, give null.
        return position >= 0 && position < getCount() ? tabs.get(position) : null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        NewsTab tab = getTab(position);
        return tab != null ? tab.title : "";
    }

    public int getLastVisiblePosition() {
        return lastVisiblePosition;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Both scroll callbacks forward only when the news adapter has a list view with a
        // listener; otherwise the event is dropped.
        if (newsAdapter != null && newsAdapter.getListView() != null) {
            if (newsAdapter.getListView().getOnScrollListener() != null) {
                newsAdapter.getListView().getOnScrollListener().onScrollStateChanged(view, scrollState);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (newsAdapter != null && newsAdapter.getListView() != null) {
            if (newsAdapter.getListView().getOnScrollListener() != null) {
                newsAdapter.getListView().getOnScrollListener().onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The clicked view is a page's error layout; its parent is matched against the cached page
        // roots to find the position, and a click whose parent is not cached does nothing.
        View pageView = (View) view.getParent();
        int index = pageViews.indexOfValue(pageView);
        if (index >= 0) {
            int position = pageViews.keyAt(index);
            showErrorLayout(view, position);
            // An empty or no-network tip is re-checked on pages position-1 and position+1 too, so
            // a click on page 2 also refreshes pages 1 and 3; any other error message stays on the
            // clicked page only.
            if (TextUtils.isEmpty(errorTip) || errorTip.equals("无网络" + "\n请链接网络再刷新一下试试...")) {
                View prevView = pageViews.get(position - 1);
                if (prevView != null) {
                    showErrorLayout(prevView.findViewById(R.id.layoutError), position - 1);
                }
                View nextView = pageViews.get(position + 1);
                if (nextView != null) {
                    showErrorLayout(nextView.findViewById(R.id.layoutError), position + 1);
                }
            }
            // Clearing the tip makes the next showErrorLayout call hide the error and reload,
            // unless the network is still down.
            errorTip = "";
        }
    }
}
