/*
 * Hosts a pull-refresh list whose header is the weather page's cards, with news rows from
 * WeatherCardAdapter under them. loadNews starts a first page with refreshing true, and scrolling
 * to the end calls onPullUpToRefresh, which loads nextUrl with refreshing false. The refreshing
 * flag decides both how the adapter takes the answer and which loading indicator is finished. A
 * pull down only tells the callback, which is expected to call loadNews again. Scroll state drives
 * the news-visible notice, and a tab bar can be pinned into another view to switch channels.
 */
package com.ralrazo.UI.weather.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.UI.R;
import com.ralrazo.UI.news.adapter.NewsCardAdapter;
import com.ralrazo.UI.news.bean.NewsCardInfo;
import com.ralrazo.UI.news.manager.DalnenoNewsManager;
import com.ralrazo.UI.news.manager.SohuInformationManager;
import com.ralrazo.UI.news.manager.VideoInformationManager;
import com.ralrazo.UI.weather.NewsCardCache;
import com.ralrazo.UI.weather.NewsListAdapter;
import com.ralrazo.UI.weather.WeatherCardAdapter;
import com.ralrazo.UI.weather.bean.NewsTab;
import com.ralrazo.UI.weather.view.callback.PullRefreshCallback;
import com.lornenor.lib.PullRefreshBase.PullRefreshBase;
import com.lornenor.lib.Widget.PullRefreshLibListView;
import com.nd.calendar.url.RequestClient;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The weather page's pull-refresh list: the page's cards as the list header, the news feed under
 * them, paged through the "nextPage" url of each response. A pull down asks the page to reload
 * the weather, which then hands the news url back through loadNews.
 */
public class PullRefreshWeatherNewsListView extends LinearLayout implements
		PullRefreshBase.OnRefreshListener<ListView> {

	private PullRefreshLibListView pullRefreshListView;
	private ListView listView;
	private WeatherCardAdapter adapter;
	/**
	 * The same list object is handed to the adapter. Click and visibility checks read it by row
	 * index.
	 */
	private ArrayList<NewsCardInfo> cards = new ArrayList<NewsCardInfo>();
	private PullRefreshCallback callBack;
	private AbsListView.OnScrollListener scrollListener;
	private View headerView;
	/**
	 * Set from each result's page key. Empty means the feed has no more pages.
	 */
	private String nextUrl;
	/**
	 * True for a first-page load started by loadNews, false for a next-page load. It is read again
	 * when the answer comes back.
	 */
	private boolean refreshing;
	/**
	 * Last visibility sent to the callback, so only changes are reported.
	 */
	private boolean newsVisible;
	private List<NewsTab> tabs = new ArrayList<NewsTab>();
	/**
	 * Built lazily by attachTabBar and dropped whenever the tabs change.
	 */
	private ViewGroup tabBar;

	public PullRefreshWeatherNewsListView(Context context) {
		super(context);
		init(context);
	}

	public PullRefreshWeatherNewsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		inflate(context, R.layout.pull_refresh_news_list_view, this);
		pullRefreshListView = (PullRefreshLibListView) findViewById(R.id.pullRefreshListView);
		// Pulling up does not load. Next pages come through scroll loading, which calls
		// onPullUpToRefresh.
		pullRefreshListView.setPullLoadEnabled(false);
		pullRefreshListView.setScrollLoadEnabled(true);
		pullRefreshListView.setOnRefreshListener(this);
		listView = pullRefreshListView.getRefreshableView();
		listView.setDividerHeight(0);
		listView.setVerticalScrollBarEnabled(false);
		adapter = new WeatherCardAdapter(context, cards);
		// Page results come back through resultListener, which stores the next url and finishes
		// loading.
		adapter.setListener(resultListener);
		pullRefreshListView.setAdapter(adapter);
		pullRefreshListView.setOnScrollListener(newsScrollListener);
		listView.setOnItemClickListener(newsClickListener);
		PullRefreshNewsListView.initLoadingLayouts(pullRefreshListView.getHeaderLoadingLayout(),
				pullRefreshListView.getFooterLoadingLayout());
	}

	/**
	 * The news counts as visible once a row after the header rows is on screen; the page hears of
	 * each change once.
	 */
	private AbsListView.OnScrollListener newsScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollListener != null) {
				scrollListener.onScrollStateChanged(view, scrollState);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// Example: with 1 header row, first visible 0 and 1 row visible, 1 > 1 is false, so
			// only the header shows. With 2 rows visible, the news counts as visible. An empty
			// feed never does.
			boolean visible = !cards.isEmpty()
					&& firstVisibleItem + visibleItemCount > listView.getHeaderViewsCount();
			if (visible != newsVisible) {
				newsVisible = visible;
				if (callBack != null) {
					callBack.onNewsVisibleChanged(visible);
				}
			}
			// The external listener is called after this class's own handling, because this
			// listener occupies the list's only scroll listener slot.
			if (scrollListener != null) {
				scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		}
	};

	/**
	 * A tap on a news row opens it as the almanac page's list does: a knowledge card's detail, else
	 * the article link, else the card's act (a style-1 card's "more" act). Header taps are the page's.
	 */
	private AdapterView.OnItemClickListener newsClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
			// Positions count the header rows, so a header tap gives a negative index and returns
			// here.
			int index = pos - listView.getHeaderViewsCount();
			if (index < 0 || index >= cards.size()) {
				return;
			}
			NewsCardInfo info = cards.get(index);
			if (info.isKnowledgeCard() && info.knowledgeItem != null) {
				DalnenoNewsManager.openDetail(getContext(), info.knowledgeItem);
			} else if (!TextUtils.isEmpty(info.link)) {
				adapter.openNewsArticle(getContext(), info);
			} else {
				Intent intent = JumpUrlControl.getJumpIntent(getContext(),
						info.style == 1 ? (info.more != null ? info.more.act : "") : info.act);
				if (intent != null) {
					getContext().startActivity(intent);
				}
			}
			// Statistics are reported for every row tap that gets this far, even when nothing was
			// opened.
			info.reportStatistics();
		}
	};

	private NewsCardAdapter.OnCardResultListener resultListener = new NewsCardAdapter.OnCardResultListener() {
		@Override
		public void onResult(String pageKey, boolean empty) {
			// The page key is the next page's url. An empty key disables further loading.
			nextUrl = pageKey;
			finishLoading();
			pullRefreshListView.setHasMoreData(!TextUtils.isEmpty(nextUrl));
		}
	};

	/**
	 * The finished indicator follows the kind of load: the header indicator for a first page, the
	 * footer for a next page.
	 */
	private void finishLoading() {
		if (refreshing) {
			pullRefreshListView.onPullDownRefreshComplete();
		} else {
			pullRefreshListView.onPullUpRefreshComplete();
		}
	}

	private void requestNews(String url) {
		// No url ends the load at once and marks the feed as having no more data.
		if (TextUtils.isEmpty(url)) {
			finishLoading();
			pullRefreshListView.setHasMoreData(false);
			return;
		}
		RequestClient.getJson(getContext(), url).request(new RequestClient.ResponseCallback() {
			@Override
			public void onResponse(boolean success, JSONObject root) {
				// Only a failed request or a false handleResponse ends loading here. A network
				// error is shown only for next-page loads.
				if (!success || !adapter.handleResponse(root, refreshing)) {
					finishLoading();
					if (!refreshing) {
						pullRefreshListView.setNetError(true);
					}
				}
			}
		});
	}

	/**
	 * Loads the first news page from url. A non-null header (the page's cards) becomes the list
	 * header, replacing the one set before.
	 */
	public void loadNews(String url, Object unused, View header) {
		// A null header keeps the current one, as tab switches do. A new one replaces the old, so
		// there is at most one header from here.
		if (header != null) {
			if (headerView != null) {
				listView.removeHeaderView(headerView);
			}
			headerView = header;
			// List rows take AbsListView layout params.
			header.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			listView.addHeaderView(header);
		}
		// Marks this as a first-page load before the request, so the answer and its completion are
		// handled as one.
		refreshing = true;
		pullRefreshListView.resetFooter(true);
		requestNews(url);
	}

	@Override
	public void onPullDownToRefresh(PullRefreshBase<ListView> refreshView) {
		if (callBack != null) {
			callBack.onRefresh();
		}
	}

	@Override
	public void onPullUpToRefresh(PullRefreshBase<ListView> refreshView) {
		// A next-page load, using the url stored from the last result.
		refreshing = false;
		requestNews(nextUrl);
	}

	public void startRefresh() {
		pullRefreshListView.doPullRefreshing(true, 0L);
	}

	public void stopRefresh() {
		pullRefreshListView.onPullDownRefreshComplete();
	}

	public void setNewsTabs(List<NewsTab> newsTabs) {
		tabs.clear();
		if (newsTabs != null) {
			tabs.addAll(newsTabs);
		}
		// The old bar is removed and forgotten, so the next attachTabBar builds one from the new
		// tabs.
		detachTabBar();
		tabBar = null;
	}

	/**
	 * Pins a bar of the news tabs to the top of root while the news is scrolled up; a tab loads its
	 * page into the list. With fewer than two tabs there is no bar.
	 */
	public void attachTabBar(ViewGroup root) {
		// Fewer than two tabs means no bar is shown, and any bar already attached is left as it
		// is.
		if (tabs.size() < 2) {
			return;
		}
		// Built once per tab list, one TextView per tab in tab order.
		if (tabBar == null) {
			tabBar = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.weather_news_item_tab_float, root, false);
			for (final NewsTab tab : tabs) {
				TextView title = new TextView(getContext());
				title.setText(tab.title);
				title.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The tab's url is preferred, else its fetchUrl. A null header keeps the
						// cards above the new feed.
						loadNews(TextUtils.isEmpty(tab.url) ? tab.fetchUrl : tab.url, null, null);
					}
				});
				tabBar.addView(title);
			}
		}
		// Added only when detached. A bar still attached to another parent stays there.
		if (tabBar.getParent() == null) {
			root.addView(tabBar);
		}
		tabBar.setVisibility(View.VISIBLE);
	}

	public void detachTabBar() {
		// The bar object is kept, so a later attachTabBar reuses it.
		if (tabBar != null && tabBar.getParent() != null) {
			((ViewGroup) tabBar.getParent()).removeView(tabBar);
		}
	}

	public void setCallBack(PullRefreshCallback callBack) {
		this.callBack = callBack;
	}

	/**
	 * Hands the cache to the adapter as its ad provider.
	 */
	public void setNewsAdManager(NewsCardCache cache) {
		adapter.setAdProvider(cache);
	}

	public void setSohuInformationManager(SohuInformationManager manager) {
		adapter.setSohuManager(manager);
	}

	public void setVideoInformationManager(VideoInformationManager manager) {
		adapter.setVideoManager(manager);
	}

	public void setContentPaymentManger(DalnenoNewsManager manager) {
		adapter.setContentPaymentManager(manager);
	}

	public void setOnGetViewObserver(NewsListAdapter.OnGetViewObserver observer) {
		adapter.setOnGetViewObserver(observer);
	}

	public void setOnScrollListener(AbsListView.OnScrollListener l) {
		// Stored rather than set on the list, because newsScrollListener forwards to it.
		scrollListener = l;
	}

	public void setOnScrollChangeListener(PullRefreshLibListView.OnScrollChangeListener l) {
		// Goes straight to the pull-refresh widget.
		pullRefreshListView.setOnScrollChangedListener(l);
	}

	public ListView getListView() {
		return listView;
	}
}
