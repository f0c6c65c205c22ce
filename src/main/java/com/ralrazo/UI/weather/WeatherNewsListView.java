/*
 * Shows one news tab as a paged RecyclerView list, with the data and item views coming from a
 * NewsListAdapter that is wrapped here in a RecyclerView.Adapter. loadData marks the tab for
 * loading, and onResume starts the first request when the list is empty. onPause performs the page
 * request, and scrolling near the end calls it again once a page has arrived. Responses are parsed
 * by the adapter; failures and state changes come back through messageHandler, and parsed pages
 * through the load listener, which advances the page URL and counter. Visible ad cards are told
 * about scrolling and about home-activity lifecycle events received over EventBus.
 */
package com.ralrazo.UI.weather;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrazo.UI.AD.nativead.NativeAdCard;
import com.ralrazo.UI.CalendarApp;
import com.ralrazo.UI.R;
import com.ralrazo.UI.eventbus.HomeActivityLifeEvent;
import com.ralrazo.UI.news.adpter.AdapterObserable;
import com.ralrazo.UI.news.adpter.NewsBaseAdapter;
import com.ralrazo.UI.news.bean.NewsCardInfo;
import com.ralrazo.UI.weather.bean.NewsTab;
import com.ralrazo.UI.weather.view.listener.HostCallBack;
import com.ralrazo.UI.weather.view.listener.OnItemAnalyticsObserver;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.scenelib.customeview.RoundRefreshView;
import com.ralrazo.utils.NewListUtil;
import com.ralrazo.utils.NewsUrlUtil;
import com.nd.calendar.communication.http.DefaultAsynTask;
import com.nd.calendar.communication.http.HttpToolKit;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class WeatherNewsListView implements IWeatherNewsView {
    private View rootView;
    private Context context;
    private View errorView;

    private HostCallBack hostCallBack;
    private NewsTab newsTab;                    // 主tab分区的新闻
    private String pageUrl;                      // 该tab分区下新闻的请求url
    /**
     * Page index read from the pi parameter of the current URL; it is used only to pick the
     * analytics label.
     */
    private int pageIndex;
    /**
     * Number of pages loaded so far for this tab; passed into the request URL and reset to 0 by
     * setNewsTab and release.
     */
    private int pageNumber;
    private NewsListAdapter newsAdapter;         // 该tab的adapter

    /**
     * Has to be set through setRefreshView before any refresh-mode message or load arrives,
     * because those call it without a null check.
     */
    private IRefreshView refreshView;
    private boolean refreshMode;                  // 是否处于刷新状态
    /**
     * Taken from newsAdapter.getCardList() in the constructor. Whether this list is empty decides
     * if onResume starts a first load.
     */
    private List<NewsCardInfo> cards;
    /**
     * Analytics labels, indexed by pi minus 1.
     */
    private String[] labels;

    /**
     * Set by loadData and consumed by the next onResume, so a load request waits until the view
     * resumes.
     */
    private boolean pendingRefresh = false;
    /**
     * True once a page has been delivered through the load listener; loading on scroll is held off
     * until then. Volatile, so a write from another thread is seen by the scroll listener.
     */
    private volatile boolean dataLoaded = false;

    RecyclerView recyclerView;
    /**
     * Wrapper returned by getAdapter; createView attaches a separate wrapper over the same adapter
     * when the RecyclerView has none.
     */
    private NewsRecycleAdapter recycleAdapter;


    /**
     * 设置 新闻tab属性
     */
    @Override
    public void setNewsTab(NewsTab newsTabValue) {
        // A null tab, or one equal to the current tab, changes nothing. Otherwise paging starts
        // over: the fetch URL becomes the tab's, the page count and loaded flag are reset, and the
        // ad id and helper URLs are pushed to the adapter. The cards are also cleared, so the next
        // onResume sees an empty list.
        boolean canSet = newsTabValue != null && !newsTabValue.equals(newsTab);

        if (canSet) {
            newsTab = newsTabValue;
            pageUrl = newsTab.fetchUrl;
            dataLoaded = false;
            pageNumber = 0;
            newsAdapter.setAdPid(newsTab.dalnenoAdPid);
            if (!TextUtils.isEmpty(newsTab.souhuApi) && newsAdapter.getSouhuHelper() != null) {
                newsAdapter.getSouhuHelper().setUrl(newsTab.souhuApi);
            }
            if (!TextUtils.isEmpty(newsTab.videoUrl) && newsAdapter.getVideoHelper() != null) {
                newsAdapter.getVideoHelper().setUrl(newsTab.videoUrl);
            }
            cards.clear();
            newsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public NewsTab getNewsTab() {
        return newsTab;
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        return recycleAdapter;
    }

    @Override
    public void loadData() {
        // Only marks the tab; the request itself is started by the next onResume.
        pendingRefresh = true;
        dataLoaded = false;
    }

    /**
     * 供外层调用进行刷新数据使用
     */
    @Override
    public void onResume() {
        // Runs once per loadData, and only while no cards are shown. With a page URL, message 2 is
        // queued and the first page is requested at once through onPause, so the request can start
        // before message 2 is handled. Without a URL, message 3 shows the no-more footer.
        if(pendingRefresh) {
            pendingRefresh = false;

            if(cards == null || cards.isEmpty()) {
                if (!TextUtils.isEmpty(pageUrl)) {
                    if (newsAdapter != null) {
                        // Hides the footer during the first load into an empty list.
                        newsAdapter.setFooterVisible(false);
                    }
                    messageHandler.sendMessage(messageHandler.obtainMessage(2, pageUrl));
                    onPause();
                } else {
                    messageHandler.sendMessage(messageHandler.obtainMessage(3, ""));
                }
            }
        }
    }

    /**
     * 加载子view
     *
     * @param context
     * @return
     */
    @Override
    public View createView(Context context) {
        // The context is kept for network checks and requests, so this has to run before onPause
        // or release. The view tree is inflated only once; repeat calls only reapply the
        // background.
        this.context = context;
        if (this.rootView == null) {
            this.rootView = View.inflate(context, R.layout.weather_news_item_vp_list, null);
            this.recyclerView = (RecyclerView) this.rootView.findViewById(R.id.lvNews);
            this.errorView = this.rootView.findViewById(R.id.layoutError);

            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setHasFixedSize(true);

            if (recyclerView.getAdapter() == null) {
                recyclerView.setAdapter(new NewsRecycleAdapter(newsAdapter));
            }
            recyclerView.addOnScrollListener(scrollListener);
        }
        updateBackground();
        return rootView;
    }

    @Override
    public void setupItemAnalytics(View view, int pageIndex, int position, OnItemAnalyticsObserver observer) {
        newsAdapter.bindItemAnalytics(view, pageIndex, position, observer);
    }

    /**
     * 初始化实例
     *
     * @param adapter
     */
    public WeatherNewsListView(NewsListAdapter adapter) {
        // Connects this view to the adapter: the load listener receives parsed pages, and the
        // observer forwards change notifications to the RecyclerView.
        this.newsAdapter = adapter;
        hostCallBack = newsAdapter.getCallBack();
        cards = newsAdapter.getCardList();
        newsAdapter.setLoadListener(loadListener);
        newsAdapter.setObserver(new RecyclerAdapterObserable());
        labels = CalendarApp.instance.getResources().getStringArray(R.array.weather_news_lable_array);
        recycleAdapter = new NewsRecycleAdapter(newsAdapter);
    }

    @Override
    public void onPause() {
        // With a network, a non-refresh request for the next page is started with the loading
        // footer on. Without one, the adapter only shows the load error and nothing is requested.
        if (HttpToolKit.isNetworkAvailable(context)) {
            this.refreshMode = false;
            if (newsAdapter != null) {
                newsAdapter.setLoading(true);
                requestNews();
                newsAdapter.refreshFooter();
            }
        } else {
            if (newsAdapter != null)
                newsAdapter.showLoadError();
        }
    }


    @Override
    public void release() {
        // When online, switches to refresh mode and restarts at page 0, so the next response
        // replaces the list instead of adding to it. Offline it does nothing.
        if (HttpToolKit.isNetworkAvailable(context)) {
            refreshMode = true;
            pageNumber = 0;
        }
    }

    @Override
    public void onDestroy() {
    }

    /**
     * 请求数据
     */
    private void requestNews() {
        // Builds the URL from pageUrl and pageNumber, adds the flag and context parameters, then
        // normalizes it. For example, after two loaded pages pageNumber is 2, and that is what
        // addPageParam receives.
        String url = NewsUrlUtil.addPageParam(pageUrl, pageNumber);
        url = NewsUrlUtil.addFlagParam(url, false);
        final String urlText = NewsUrlUtil.buildRequestUrl(NewsUrlUtil.normalizeUrl(NewsUrlUtil.addContextParams(context, url)));
        // Tells the host whether this load goes into an empty list.
        getHostCallBack().onHostStateChanged(cards.size() == 0);
        DefaultAsynTask.create(context, urlText).start(new DefaultAsynTask.AsynTaskCallback() {
            @Override
            public void onResult(boolean isSussess, JSONObject ret) {
                // A failed request, or a response the adapter cannot parse, becomes message 1
                // carrying the raw result. A parsed response sends nothing from here.
                if (!isSussess || !newsAdapter.parseJson(ret, refreshMode)) {
                    messageHandler.sendMessage(messageHandler.obtainMessage(1, ret));
                }
            }
        });
    }

    private HostCallBack getHostCallBack() {
        if (hostCallBack == null) {
            hostCallBack = newsAdapter.getCallBack();
        }
        return hostCallBack;
    }

    // 1: 请求失败, 2: 刷新列表, 3: 没有更多数据
    Handler messageHandler = new Handler() {
        // Messages are handled after the base dispatch, on the looper of the thread that created
        // this view. Message 1 ends a failed load; message 2 sets the URL and, in refresh mode,
        // clears the cards; message 3 ends loading and shows the no-more footer.
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (1 == msg.what) {
                if (refreshMode) {
                    refreshView.refresh();

                } else {
                    newsAdapter.setLoading(false);
                    newsAdapter.showLoadError();

                }
            } else if (2 == msg.what) {
                // Outside refresh mode, the message URL is adopted only when there is no URL and
                // no cards yet.
                if (TextUtils.isEmpty(pageUrl) && (cards == null || cards.size() == 0)) {
                    pageUrl = (String) msg.obj;
                }
                if (refreshMode) {
                    pageUrl = (String) msg.obj;
                    if (null != cards && cards.size() > 0) {
                        // The size is read before clearing so the adapter can be told exactly
                        // which range went away; for example, 15 cards give onItemsRemoved(0, 15).
                        int size = cards.size();
                        cards.clear();
                        newsAdapter.onItemsRemoved(0, size);
                    }
                    refreshView.refresh();

                } else {
                    newsAdapter.setLoading(false);
                }
                if (!TextUtils.isEmpty(pageUrl)) {
                    refreshView.setHasMoreData(true);
                }
            } else if (3 == msg.what) {
                if (refreshMode) {
                    refreshView.refresh();
                } else {
                    newsAdapter.setLoading(false);
                }
                newsAdapter.showNoMore();
            }
        }
    };

    /**
     * 滚动到底端自动加载下一页
     */
    private NewsBaseAdapter.OnLoadListener loadListener = new NewsBaseAdapter.OnLoadListener() {

        // Called with the next page URL after a page is parsed. When subsequent is true, message 3
        // is sent instead of the usual footer update.
        @Override
        public void onLoad(String url, boolean subsequent) {
            try {
                if (!TextUtils.isEmpty(pageUrl)) {
                    // The analytics label comes from pi of the URL just loaded, before that URL is
                    // replaced, so pi 3 selects labels[2]. A non-numeric pi, or one outside
                    // labels, throws, and the catch then also skips the URL, flag and page
                    // updates.
                    String pi = NewListUtil.getQueryParam(pageUrl, "pi");
                    if (!TextUtils.isEmpty(pi)) {
                        pageIndex = Integer.valueOf(pi);
                        Analytics.submitEvent(context, 140304,
                                labels[pageIndex-1]);
                    }
                }
                // From here the next request uses the new URL and a page number one higher, and
                // loading on scroll is enabled.
                pageUrl = url;
                dataLoaded = true;
                pageNumber++;
                if (!subsequent) {
                    if (refreshMode) {
                        refreshView.refresh();
                    } else {
                        newsAdapter.setLoading(false);
                    }
                    // An empty next URL means the last page was reached.
                    if (!TextUtils.isEmpty(pageUrl)) {
                        newsAdapter.showHasMore();
                    } else {
                        newsAdapter.showNoMore();
                    }

                } else {
                    messageHandler.sendMessage(messageHandler.obtainMessage(3, ""));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        // Passes the current RecyclerView to each visible native ad card through handleScroll.
        NewsAdManager.OnListViewStateChange viewStateChange = new NewsAdManager.OnListViewStateChange() {
            @Override
            public void onCardStateChanged(int pos, NativeAdCard card) {
                card.handleScroll(pos, recyclerView);
            }
        };

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Requests the next page only when the adapter allows it, the last visible item is
            // near the end and a first page has arrived; onPause performs the request.
            if (newsAdapter.canLoadMore() && (isNearEnd()) && dataLoaded) {
                onPause();
            }
            loadVisibleAds(recyclerView, viewStateChange);
        }
    };


    public boolean isNearEnd() {
        // True when the last visible position is above the item count minus 10. With 30 items and
        // last visible 21, 21 > 20 gives true, and an empty list always gives false. With fewer
        // than 10 items the threshold is negative, so the result is true even with no visible item
        // (position -1).
        LinearLayoutManager llm = (LinearLayoutManager) recyclerView.getLayoutManager();

        int lastVisibleItemPosition = llm.findLastVisibleItemPosition();
        int itemCount = newsAdapter.getCount();
        boolean isNearEnd = false;
        if (itemCount != 0) {
            isNearEnd = lastVisibleItemPosition > (itemCount - 10);
        }
        return isNearEnd;

    }

    @Override
    public void setCityName(String cityName) {
        // Non-empty text shows the error panel with that text and starts the round refresh
        // animation. Empty or null text hides the panel unless it is already gone.
        boolean isError = !TextUtils.isEmpty(cityName);

        if (isError) {
            updateBackground();
            this.errorView.setVisibility(View.VISIBLE);
            RoundRefreshView roundRefreshView = ((RoundRefreshView) errorView.findViewById(R.id.refresh_btn));
            ((TextView) this.errorView.findViewById(R.id.refresh_tip)).setText(cityName);
            roundRefreshView.start();
        } else if (this.errorView.getVisibility() != View.GONE) {
            this.errorView.setVisibility(View.GONE);
        }
    }

    private void updateBackground() {
        // The error panel gets the main background only when the adapter reports one; otherwise it
        // is transparent.
        if (null != newsAdapter && newsAdapter.isMainBackground()) {
            errorView.setBackgroundResource(R.drawable.main_bg_new);
        } else {
            errorView.setBackgroundResource(R.drawable.transparent);
        }
    }

    @Override
    public View getContentView() {
        // Returns the error panel, not the list.
        return this.errorView;
    }

    public void setRefreshView(IRefreshView refreshView) {
        this.refreshView = refreshView;
    }

    /**
     * Hands creation, binding, view types and count to NewsListAdapter. While attached, it listens
     * on EventBus for home-activity lifecycle states that drive the visible ad cards.
     */
    class NewsRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private NewsListAdapter listAdapter = null;

        public NewsRecycleAdapter(NewsListAdapter adapter) {
            this.listAdapter = adapter;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return this.listAdapter.onCreateHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            this.listAdapter.onBindHolder(holder, position);
        }

        @Override
        public int getItemViewType(int position) {
            return this.listAdapter.getItemViewType(position);
        }

        @Override
        public int getItemCount() {
            return this.listAdapter.getCount();
        }

        @Override
        public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            // Registration follows attachment, so a detached wrapper receives no events; the
            // unregister call on detach matches it.
            EventBus.getDefault().register(this);
        }

        @Override
        public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
            super.onDetachedFromRecyclerView(recyclerView);
            EventBus.getDefault().unregister(this);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMessageEvent(HomeActivityLifeEvent event) {
            if (event == null) {
                return;
            }
            // State 1 resumes and state 2 pauses the visible ad cards. State 3 destroys every ad
            // card the manager holds, visible or not. Other states are ignored.
            switch (event.getLifeState()) {
                case 1:
                    if (null != recyclerView) {
                        loadVisibleAds(recyclerView, new NewsAdManager.OnListViewStateChange() {
                            @Override
                            public void onCardStateChanged(int pos, NativeAdCard card) {
                                card.resumeAd();
                            }
                        });
                    }

                    break;
                case 2:
                    if (null != recyclerView) {
                        loadVisibleAds(recyclerView, new NewsAdManager.OnListViewStateChange() {
                            @Override
                            public void onCardStateChanged(int pos, NativeAdCard card) {
                                card.pauseAd();
                            }
                        });
                    }
                    break;
                case 3:
                    Map<String, NativeAdCard> adCards = newsAdapter.getAdManager().getAdCards();
                    if (null == adCards) {
                        break;
                    }
                    for (NativeAdCard adCard : adCards.values()) {
                        adCard.destroyAd();
                    }
                    break;
            }
        }
    }

    /**
     * Each notification targets whatever adapter the RecyclerView holds at that moment and goes
     * through runOnLayout.
     */
    class RecyclerAdapterObserable implements AdapterObserable {
        @Override
        public void onDataSetChanged() {
            runOnLayout(new Runnable() {
                @Override
                public void run() {
                    RecyclerView.Adapter adapter = recyclerView.getAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }

        @Override
        public void onItemChanged(final int position) {
            runOnLayout(new Runnable() {
                @Override
                public void run() {
                    RecyclerView.Adapter adapter = recyclerView.getAdapter();
                    if (adapter != null) {
                        adapter.notifyItemChanged(position);
                    }
                }
            });
        }

        @Override
        public void onItemRangeChanged(final int start, final int count) {
            runOnLayout(new Runnable() {
                @Override
                public void run() {
                    RecyclerView.Adapter adapter = recyclerView.getAdapter();
                    if (adapter != null) {
                        // A range change is reported to RecyclerView as an insertion of that
                        // range.
                        adapter.notifyItemRangeInserted(start, count);
                    }
                }
            });
        }

        @Override
        public void onItemRemoved(final int position) {
            runOnLayout(new Runnable() {
                @Override
                public void run() {
                    RecyclerView.Adapter adapter = recyclerView.getAdapter();
                    if (adapter != null) {
                        adapter.notifyItemRemoved(position);
                    }
                }
            });
        }

        @Override
        public void onItemRangeRemoved(final int start, final int count) {
            runOnLayout(new Runnable() {
                @Override
                public void run() {
                    RecyclerView.Adapter adapter = recyclerView.getAdapter();
                    if (adapter != null) {
                        adapter.notifyItemRangeRemoved(start, count);
                    }
                }
            });
        }
    }

    private void loadVisibleAds(RecyclerView recyclerView, NewsAdManager.OnListViewStateChange viewStateChange) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // Walks from the first to the last visible position and stops early past the end of the
        // card list. The callback runs for each card whose uuid maps to an ad card of view type 3.
        // With no visible item the first position is NO_POSITION and nothing is visited.
        int firstVisiblePostion = layoutManager.findFirstVisibleItemPosition();
        int lastVisiblePostion = layoutManager.findLastVisibleItemPosition();

        if (firstVisiblePostion != RecyclerView.NO_POSITION) {
            while (firstVisiblePostion <= lastVisiblePostion && newsAdapter.getCardList().size() > firstVisiblePostion) {
                NewsCardInfo cardInfo = newsAdapter.getCardList().get(firstVisiblePostion);
                if (cardInfo != null) {
                    NativeAdCard adCard = newsAdapter.getAdManager().getAdCards().get(cardInfo.uuid);
                    if (adCard != null && adCard.getAdViewType(cardInfo) == 3) {
                        viewStateChange.onCardStateChanged(firstVisiblePostion, adCard);
                    }
                }
                firstVisiblePostion++;
            }
        }
    }

    private void runOnLayout(Runnable runnable) {
        // RecyclerView rejects adapter notifications while it is computing layout, so in that case
        // the work is posted to run afterwards; otherwise it runs now. Before createView sets
        // recyclerView, the work is dropped.
        if (recyclerView != null) {
            if (recyclerView.isComputingLayout()) {
                recyclerView.post(runnable);
            } else {
                runnable.run();
            }
        }
    }
}
