/*
 * Shows one news tab's web page as the single row of a list, with an error layer laid over it. The
 * caller must call createView before setNewsTab, since setNewsTab and setCityName use the holder
 * and error view that createView builds. The first tab given triggers a page load; a tab with no
 * URL yet has its URL fetched through NewsTabManager first, and the page loads on the main thread.
 * NewsWebClient is created anew for each load and tracks whether the first page is still loading.
 * On a load error it clears the page and clicks the error view found in the web view's parent.
 */
package com.ralrazo.UI.weather;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.UI.news.bean.NewsCardInfo;
import com.ralrazo.UI.news.manager.NewsTabManager;
import com.ralrazo.UI.weather.bean.NewsTab;
import com.ralrazo.UI.weather.view.listener.OnItemAnalyticsObserver;
import com.ralrazo.scenelib.activity.view.IWebView;
import com.ralrazo.scenelib.activity.view.SystemWebView;
import com.ralrazo.scenelib.activity.web.BaseWebClient;
import com.ralrazo.scenelib.customeview.RoundRefreshView;
import com.ralrazo.utils.NewsUrlUtil;

public class WeatherNewsWebView implements IWeatherNewsView {

    private NewsTab tab;
    private View rootView;
    private RecyclerView recyclerView;
    private RecyclerAdapter recyclerAdapter;
    private WebViewHolder webViewHolder;
    private View errorView;

    @Override
    public void setNewsTab(NewsTab newsTab) {
        // Only the first tab is stored and loaded; a later tab that differs from it clears the web
        // view's back history, and an equal tab does nothing.
        if (tab != null && !newsTab.equals(tab)) {
            webViewHolder.clearHistory();
        } else if (tab == null) {
            this.tab = newsTab;
            webViewHolder.loadPage();
        }
    }

    @Override
    public void loadData() {

    }

    @Override
    public NewsTab getNewsTab() {
        return tab;
    }

    @Override
    public void onResume() {

    }

    @Override
    public View createView(Context context) {
        // Both parts are built lazily, so repeated calls return the same root view and reuse the
        // one web view holder.
        if (webViewHolder == null) {
            webViewHolder = new WebViewHolder(context);
        }
        if (rootView == null) {
            rootView = View.inflate(context, R.layout.weather_news_item_vp_list, null);
            recyclerView = (RecyclerView) rootView.findViewById(R.id.lvNews);
            errorView = rootView.findViewById(R.id.layoutError);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setHasFixedSize(true);

            if (recyclerView.getAdapter() == null) {
                recyclerAdapter = new RecyclerAdapter();
                recyclerView.setAdapter(recyclerAdapter);
            }
        }
        return rootView;
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        return recyclerAdapter;
    }

    /**
     * Holds exactly one row, always of view type 50, and every create call returns the same
     * prebuilt webViewHolder. This works only because the count is fixed at 1. Binding does
     * nothing, because the page loads through setNewsTab and setCityName and not through the list.
     */
    class RecyclerAdapter extends RecyclerView.Adapter {

        final int viewType = 50;

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindHolder((NewsListAdapter.BaseViewHolder) holder, position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @NonNull
        public NewsListAdapter.BaseViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
            return webViewHolder;
        }

        public void bindHolder(@NonNull NewsListAdapter.BaseViewHolder holder, int position) {

        }

        @Override
        public int getItemViewType(int position) {
            return viewType;
        }

        @Override
        public int getItemCount() {
            return 1;
        }
    }

    @Override
    public void setupItemAnalytics(View itemView, int groupId, int itemId, OnItemAnalyticsObserver onItemAnalyticsObserver) {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void release() {

    }

    @Override
    public void setCityName(String name) {
        // A non-empty name shows the error layer with the name as its tip and resets the refresh
        // button. An empty name hides the layer and reloads the page. It reloads only when the
        // layer was not already GONE, so hiding a layer that is merely INVISIBLE also reloads.
        if (!TextUtils.isEmpty(name)) {
            errorView.setBackgroundResource(R.drawable.main_bg_new);
            errorView.setVisibility(View.VISIBLE);
            RoundRefreshView view = (RoundRefreshView) errorView.findViewById(R.id.refresh_btn);
            TextView tvTip = (TextView) errorView.findViewById(R.id.refresh_tip);
            tvTip.setText(name);
            view.reset();
        } else {
            if (errorView.getVisibility() != View.GONE) {
                errorView.setVisibility(View.GONE);
                webViewHolder.loadPage();
            }
        }
    }

    @Override
    public View getContentView() {
        return errorView;
    }

    class WebViewHolder extends NewsListAdapter.BaseViewHolder {

        private SystemWebView webView;

        public WebViewHolder(@NonNull Context context) {
            super(View.inflate(context, R.layout.weather_news_item_vp_web, null));
            webView = (SystemWebView) itemView.findViewById(R.id.webNews);
            // The web view is set up by UIWeatherHomeAty first and then by its own initSettings,
            // in that order.
            UIWeatherHomeAty.setupWebView(webView);
            webView.initSettings();
        }

        @Override
        public void bind(NewsCardInfo newsCardInfo) {

        }

        public void loadPage() {
            // Does nothing until a tab is set. A tab with an empty URL has it filled in by
            // NewsTabManager, and the callback then reads tab.url again.
            if (tab != null) {
                if (TextUtils.isEmpty(tab.url)) {
                    NewsTabManager.loadUrl(tab, new NewsTabManager.CallBack() {
                        @Override
                        public void onComplete() {
                            // 切回主线程加载页面
                            itemView.post(new Runnable() {
                                @Override
                                public void run() {
                                    loadNewsPage(webView, tab.url);
                                }
                            });
                        }
                    });
                } else {
                    loadNewsPage(webView, tab.url);
                }
            }
        }

        public void destroyWebView() {
            if (webView != null) {
                // The view is detached from its parent before destroy. The field is then nulled,
                // so clearHistory skips and a later loadPage passes null to loadNewsPage, which
                // ignores it.
                ViewGroup parent = (ViewGroup) webView.getParent();
                if (parent != null) {
                    parent.removeView(webView);
                }
                webView.destroy();
                webView = null;
            }
        }

        public void clearHistory() {
            if (webView != null) {
                webView.clearHistory();
            }
        }
    }

    @Override
    public void onDestroy() {
        if (webViewHolder != null) {
            webViewHolder.destroyWebView();
        }
    }

    /**
     * Each load installs a new client, so its loading flag starts true for every new page. The
     * view is hidden here, and the client's onPageStarted shows it again. The URL is also set as
     * the client's referer.
     */
    public static void loadNewsPage(IWebView webView, String url) {
        if (webView != null) {
            BaseWebClient webClient = new NewsWebClient(webView.getContext());
            webView.setWebViewClientProxy(webClient);
            webView.getView().setVisibility(View.INVISIBLE);
            webClient.setReferer(url);
            webView.loadUrl(url);
        }
    }

    static class NewsWebClient extends BaseWebClient {

        /**
         * True from the start of a real page until it finishes. about:blank, which is loaded after
         * an error, never changes it.
         */
        private boolean loading = true;

        public NewsWebClient(Context context) {
            super(context);
        }

        @Override
        public void onPageStarted(IWebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (!"about:blank".equals(url)) {
                loading = true;
            }
            if (view.getView().getVisibility() != View.VISIBLE) {
                view.getView().setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageFinished(IWebView view, String url) {
            super.onPageFinished(view, url);
            if (!"about:blank".equals(url)) {
                loading = false;
            }
        }

        @Override
        public boolean handleUrl(IWebView view, String url) {
            // While the first page loads, URLs pass through unchanged. After that, a navigated URL
            // without cAct gets cAct=24 and videoDecode=hard appended; one that already has cAct
            // is left as it is.
            if (!loading && !TextUtils.isEmpty(url) && !"about:blank".equals(url) && !url.contains("cAct")) {
                url = NewsUrlUtil.appendParam(url, "cAct", Integer.valueOf(24));
                url = NewsUrlUtil.appendParam(url, "videoDecode", "hard");
            }
            return super.handleUrl(view, url);
        }

        @Override
        public void onReceivedError(IWebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // The description is kept in a static field of NewsWeatherPagerAdapter, where other
            // code can read the last error.
            NewsWeatherPagerAdapter.errorMessage = description;
            view.loadUrl("about:blank");
            // layoutError is searched for in the web view's direct parent and its descendants.
            // Clicking it hands the error to whatever click listener that view has; nothing
            // happens if it is not found.
            View parent = (View) view.getView().getParent();
            if (parent != null) {
                View errorView = parent.findViewById(R.id.layoutError);
                if (errorView != null) {
                    errorView.performClick();
                }
            }
        }
    }


}
