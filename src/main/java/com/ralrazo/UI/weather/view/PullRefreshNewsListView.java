/*
 * Hosts a pull-to-refresh list of news cards backed by a WeatherCardAdapter, and handles pull-down
 * refresh, scroll-triggered paging and card clicks. A pull-down hands the first page to the host
 * through LoadCallBack.onRefresh. The host answers through onNewsLoaded, which posts to the
 * handler so it can store the next-page url and close the header. Paging requests the stored url
 * with extra query parameters and lets the adapter parse the JSON; the adapter's
 * OnCardResultListener then stores the next url and closes the footer. isRefreshing tells the
 * handler and adapter whether data replaces or appends, and setCallBack must be called before any
 * refresh or paging.
 */
package com.ralrazo.UI.weather.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.UI.AppConfig;
import com.ralrazo.UI.R;
import com.ralrazo.UI.news.adapter.NewsCardAdapter;
import com.ralrazo.UI.news.bean.NewsCardInfo;
import com.ralrazo.UI.news.manager.DalnenoNewsManager;
import com.ralrazo.UI.news.manager.SohuInformationManager;
import com.ralrazo.UI.news.manager.VideoInformationManager;
import com.ralrazo.UI.weather.NewsAdManager;
import com.ralrazo.UI.weather.NewsListAdapter;
import com.ralrazo.UI.weather.WeatherCardAdapter;
import com.ralrazo.UI.weather.view.card.tool.SubmitViewShowTool;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.analytics.Reporter;
import com.ralrazo.ComFun.ToastUtil;
import com.ralrazo.utils.UrlParamUtils;
import com.nd.calendar.url.NetworkUtil;
import com.nd.calendar.url.RequestClient;
import com.ralrazo.ComFun.ScreenUtil;
import com.lornenor.lib.PullRefreshBase.LoadingLayout;
import com.lornenor.lib.PullRefreshBase.LoadingStyle.DefaultFooterLoadingLayout;
import com.lornenor.lib.PullRefreshBase.LoadingStyle.RotateHeaderLoadingLayout;
import com.lornenor.lib.PullRefreshBase.PullRefreshBase;
import com.lornenor.lib.Widget.PullRefreshLibListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 天气的新闻页面下拉刷新控件
 */
public class PullRefreshNewsListView extends LinearLayout implements
		PullRefreshBase.OnRefreshListener<ListView> {

	private PullRefreshLibListView pullRefreshListView; // 下拉刷新控件
	private ListView listView; // 内容ListView
	private View rootView;
	private Context context;
	/**
	 * Next-page url, where empty means nothing to page. It is set by the handler from onNewsLoaded
	 * and replaced on each adapter result; requestData adds query parameters only for the duration
	 * of one request.
	 */
	public String url;
	private boolean isRefreshing = false; // 是否正在刷新
	/**
	 * Set by startLoading and cleared on every result, failure or end message. While it is true, a
	 * pull-down skips callBack.onRefresh.
	 */
	private boolean isLoading = false; // 是否已经启动刷新
	/**
	 * Sent as the vi query parameter. It is reset to 0 on pull-down and incremented once per
	 * adapter result.
	 */
	private int loadCount = 0; // 页面加载的次数;
	/**
	 * 1-based label number parsed from the pi parameter of the url just loaded; it indexes labels
	 * after subtracting one.
	 */
	private int labelIndex;
	private String[] labels;

	// 是否能够进行上拉加载更多
	public PullRefreshLibListView.LoadControlInterface loadControl = new PullRefreshLibListView.LoadControlInterface() {
		// Decides when scrolling starts the next page; with no cards, paging is allowed only while
		// the header has not been pulled past 30dp.
		@Override
		public boolean canLoadMore() {
			if (null == adapter) {
				return false;
			}

			int length = adapter.getCount();
			if (length == 0) {
				// 列表为空时，仅在下拉头未超过30dp时允许加载
				return pullRefreshListView.getHeaderLoadingLayout().getTop()
						< ScreenUtil.dpToPx(getContext(), 30.0F);
			}

			// With 30 rows, length becomes 20, so paging starts once the last visible position
			// exceeds 20, ten rows before the end.
			int index = listView.getLastVisiblePosition();
			length -= 10;
			return index > length;
		}
	};

	/**
	 * Messages are handled as follows: what 1 means the request failed or the response was not
	 * handled, what 2 carries the next url after the host loaded a first page, and what 3 means no
	 * further pages.
	 */
	Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			if (1 == msg.what) {
				isLoading = false;
				if (isRefreshing) {
					pullRefreshListView.onPullDownRefreshComplete();
				} else {
					pullRefreshListView.onPullUpRefreshComplete();
					// Outside a refresh, a failed page marks the footer with a network error.
					pullRefreshListView.setNetError(true);
				}
			} else if (2 == msg.what) {// 从天气接口拿到的urll
				isLoading = false;
				// Outside a refresh, the url is adopted only while neither a url nor cards exist,
				// so a paging url already in use is kept.
				if (TextUtils.isEmpty(PullRefreshNewsListView.this.url)
						&& (cardList == null || cardList.size() == 0)) {
					PullRefreshNewsListView.this.url = (String) msg.obj;
				}

				if (isRefreshing) {
					PullRefreshNewsListView.this.url = (String) msg.obj;
					// 清空历史数据，重新填入新闻数据
					if (cardList != null && cardList.size() > 0) {
						cardList.clear();
						adapter.notifyDataSetChanged();
					}

					pullRefreshListView.onPullDownRefreshComplete();
				} else {
					pullRefreshListView.onPullDownRefreshComplete();
				}

				// Re-enables footer paging once a next url exists; what 3 or an empty url turns it
				// off.
				if (!TextUtils.isEmpty(PullRefreshNewsListView.this.url)) {
					pullRefreshListView.setHasMoreData(true);
				}
			} else if (3 == msg.what) {
				isLoading = false;
				if (isRefreshing) {
					pullRefreshListView.onPullDownRefreshComplete();
				} else {
					pullRefreshListView.onPullUpRefreshComplete();
				}
				// Each end-of-data path disables further paging until a later url re-enables it.
				pullRefreshListView.setHasMoreData(false);
			}

		}

	};

	public PullRefreshNewsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullRefreshNewsListView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		// The inflated layout must contain pullRefreshListView. loadControl is attached before
		// initView so the first scroll check has it.
		rootView = inflate(context, R.layout.pull_refresh_news_list_view, this);
		pullRefreshListView = (PullRefreshLibListView) rootView
				.findViewById(R.id.pullRefreshListView);
		pullRefreshListView.setLoadControlInterface(loadControl);
		initView(context);
	}

	public void setPullRefreshEnable(boolean pullRefreshEnable) {
		pullRefreshListView.setPullRefreshEnabled(pullRefreshEnable);
	}

	public void scrollToTop() {
		if (listView != null) {
			listView.setSelection(0);
		}
	}

	public void setOnScrollListener(AbsListView.OnScrollListener l) {
		if (pullRefreshListView != null) {
			pullRefreshListView.setOnScrollListener(l);
		}
	}

	public void setOnScrollChangeListener(PullRefreshLibListView.OnScrollChangeListener l) {
		if (pullRefreshListView != null) {
			pullRefreshListView.setOnScrollChangedListener(l);
		}
	}

	public void smoothScrollBy(int distanceY, int duration) {
		listView.smoothScrollBy(distanceY, duration);
	}

	private void initView(Context context) {

		// Paging is triggered by scrolling through loadControl rather than by pulling the footer.
		pullRefreshListView.setPullLoadEnabled(false);
		pullRefreshListView.setScrollLoadEnabled(true);
		// This single list instance is read by the adapter, the click listener and the handler, so
		// it is never replaced.
		cardList = new ArrayList<NewsCardInfo>();
		adapter = new WeatherCardAdapter(context, cardList);
		adapter.setListener(dataCallback);
		initListView();
		pullRefreshListView.setHeaderLayout(new RotateHeaderLoadingLayout(
				context));
		pullRefreshListView.setAdapter(adapter);
		pullRefreshListView.setFriendlyTime(true);
		pullRefreshListView.setIconVisibility(false);
		pullRefreshListView.setOnRefreshListener(this);
		// Label names used for the pi analytics event in dataCallback.
		labels = getResources().getStringArray(R.array.weather_news_lable_array);
		initLoadingLayouts(pullRefreshListView.getHeaderLoadingLayout(),getFooterLoadingLayout());

	}
	
	public LoadingLayout getFooterLoadingLayout(){
		return pullRefreshListView.getFooterLoadingLayout();
	}

	/**
	 * Static so PullRefreshSceneListView can share the same styling. The arrow is swapped only
	 * when the header contains it, and only a DefaultFooterLoadingLayout footer gets its bar
	 * tinted.
	 */
	public static void initLoadingLayouts(View headerLayout, View footerLayout) {
		ImageView arrowImageView = (ImageView) headerLayout
				.findViewById(R.id.pull_refresh_header_arrow);
		if (arrowImageView != null) {
			arrowImageView.setImageResource(R.drawable.refresh_sun_new);
		}
		
		if (footerLayout instanceof DefaultFooterLoadingLayout) {
			((DefaultFooterLoadingLayout) footerLayout).getProgressBar()
					.setBarColor(footerLayout.getContext().getResources()
									.getColor(R.color.weather_footer_progress));
		}

	}

	private void initListView() {
		listView = pullRefreshListView.getRefreshableView();

		listView.setDivider(new ColorDrawable(getResources().getColor(
				R.color.transparent)));
		listView.setDividerHeight(0);
		listView.setCacheColorHint(1);
		listView.setVerticalScrollBarEnabled(false);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {

				if (cardList == null || cardList.size() == 0) {
					return;
				}

				// Removes header views from the position. For example, with one clock header,
				// tapping position 1 gives card 0, and tapping the header itself gives -1, which
				// is clamped to 0.
				int count = listView.getHeaderViewsCount();
				int index = count > 0 ? pos - count : pos;
				index = index < 0 ? 0 : index;
				int style = cardList.get(index).style;

				String act = "";
				// Style 1 cards take their action from the more field, and other cards from act.
				if (1 == style) {
					act = cardList.get(index).more != null ? cardList.get(index).more.act
							: "";
				} else {
					act = cardList.get(index).act;
				}

				String label = cardList.get(index).stat != null ? cardList
						.get(index).stat.label : "";

				// Without an observer, a fixed event code is sent: style 1 uses one code for the
				// first card and another for the rest, and all other styles share a single code.
				if (itemAnalyticsObserver == null) {
					int eventCodeId;
					if (1 == style) {
						eventCodeId = index == 0 ? 140302
								: 140303;
					} else {
						eventCodeId = 470001;
					}

					Analytics.submitEvent(view.getContext(), eventCodeId,
							label);
				} else {
					itemAnalyticsObserver.onItemClicked(style, pos, label);
				}

				NewsCardInfo info = cardList.get(index);
				// Open order is a knowledge card detail first, then an article link through the
				// adapter, and otherwise an intent built from act.
				if (info.isKnowledgeCard() && info.knowledgeItem != null) {
					DalnenoNewsManager.openDetail(view.getContext(),
							info.knowledgeItem);
				} else if (!TextUtils.isEmpty(info.link)) {
					adapter.openNewsArticle(PullRefreshNewsListView.this.context, info);
				} else {
					//跳转到新闻详情
					Intent intent = JumpUrlControl.getJumpIntent(view.getContext(), act);
					if (intent != null) {
						// When the intent targets the news list activity, the adapter's
						// information manager request url is passed along if a manager exists.
						// Otherwise an action is reported and tagId and navColor are attached.
						if (intent.getComponent() != null&& intent.getComponent().getClassName().equals("com.ralrazo.UI.news.NewsListActivity"))
						{//这里是跳到资讯频道主页的 带回搜狐默认地址过去
							SohuInformationManager sohuInformationManager = adapter
									.getSohuManager();
							if (sohuInformationManager != null)
								intent.putExtra("SOHU_DEFAULT_URL",sohuInformationManager.getRequestUrl());
							
						} else {
							Reporter.getInstance().reportAction("D101");
							intent.putExtra("tagId", info.tagId);
							if (!TextUtils.isEmpty(info.navColor)) {
								intent.putExtra("navColor", info.navColor);
							}
						}

						// NEW_TASK lets the stored context start the activity even when it is not
						// an Activity.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
				}

				PullRefreshNewsListView.this.reportCard(cardList.get(index));
			}
		});
	}

	/**
	 * The card's html page is shown at most once, guarded by isClick, while reportStatistics runs
	 * on every click.
	 */
	private void reportCard(NewsCardInfo cardInfo) {
		if (cardInfo != null && !cardInfo.isClick && cardInfo.webView != null
				&& !TextUtils.isEmpty(cardInfo.webView.html)
				&& !TextUtils.isEmpty(cardInfo.onClick)) {
			cardInfo.isClick = true;
			SubmitViewShowTool.showHtmlPage(cardInfo.webView.html, cardInfo.onClick);
		}

		cardInfo.reportStatistics();
	}

	private LoadCallBack callBack;
	private ItemAnalyticsObserver itemAnalyticsObserver;
	private WeatherCardAdapter adapter;
	private List<NewsCardInfo> cardList;
	private TouchEventObserver touchEventObserver;
	/**
	 * Runs after the adapter handles a page, with the next-page url and whether parsing failed.
	 */
	private NewsCardAdapter.OnCardResultListener dataCallback = new NewsCardAdapter.OnCardResultListener() {

		@Override
		public void onResult(String nextCardUrl, boolean error) {
			try {
				isLoading = false;
				pullRefreshListView.resetFooter(true);
				if (!TextUtils.isEmpty(url)) {
					// For example, a url carrying pi=2 submits labels[1].
					String param = UrlParamUtils.getUrlParam(url, "pi");
					if (!TextUtils.isEmpty(param)) {
						labelIndex = Integer.valueOf(param);
						Analytics.submitEvent(context, 140304, labels[labelIndex - 1]);
					}
				}

				// The url is advanced before completion, so hasMoreData below reflects the new
				// page.
				url = nextCardUrl;
				loadCount++;
				if (!error) {
					if (isRefreshing) {
						pullRefreshListView.onPullDownRefreshComplete();
					} else {
						pullRefreshListView.onPullUpRefreshComplete();
					}

					// error is false in this branch, so an empty next url gives false and any
					// other url gives true.
					pullRefreshListView.setHasMoreData(TextUtils.isEmpty(url) ? error : true);
				} else {
					// A failed page ends paging through handler message 3.
					handler.sendMessage(handler.obtainMessage(3, ""));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	/**
	 * 下拉刷新
	 */
	@Override
	public void onPullDownToRefresh(PullRefreshBase<ListView> refreshView) {

		// Deferred by 100 ms on the calling thread's looper.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {

				// When offline, the header is closed and a toast shown, with no other state
				// changed.
				if (!NetworkUtil.isNetworkAvailable(context)) {
					ToastUtil.makeText(context,
							R.string.please_connect_network, android.widget.Toast.LENGTH_SHORT).show();
					isLoading = false;
					pullRefreshListView.onPullDownRefreshComplete();
					return;
				}

				// Marks the next data as a replacement and restarts the vi counter.
				isRefreshing = true;
				loadCount = 0;
				pullRefreshListView.resetFooter(true);

				// 如果已经在加载新闻，则下拉刷新无效
				if (!isLoading) {
					callBack.onRefresh();
				}
				
				// Lets the knowledge manager restore its page state on each online pull-down.
				if ( adapter != null)
				{
					DalnenoNewsManager contentPaymentMgr = adapter.getContentPaymentManager();
					if (contentPaymentMgr != null )
					{
						contentPaymentMgr.restorePageState();
					}
				}

			}
		}, 100);
	}

	/**
	 * 上拉加载更多
	 */
	@Override
	public void onPullUpToRefresh(PullRefreshBase<ListView> refreshView) {
		// Like pull-down, this work is deferred by 100 ms; offline, it only closes the footer with
		// a network error.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!NetworkUtil.isNetworkAvailable(context)) {
					pullRefreshListView.onPullUpRefreshComplete();
					pullRefreshListView.setNetError(true);
					return;
				}
				isRefreshing = false;
				// isRefreshing must be false first, because handleResponse and the callbacks use it
				// to append rather than replace.
				requestData();

			}
		}, 100);

	}

	public interface ItemAnalyticsObserver {
		public void onItemClicked(int type, int position, String id);
	}

	public interface TouchEventObserver {
		public void onTouch(MotionEvent ev);
	}

	public interface LoadCallBack {
		public void onRefresh();

		public void setLoading(boolean b);

	}

	public void setOnGetViewObserver(NewsListAdapter.OnGetViewObserver observer) {
		this.adapter.setOnGetViewObserver(observer);
	}

	public void setCallBack(LoadCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (touchEventObserver != null) {
			touchEventObserver.onTouch(ev);
		}

		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Removing the same view first keeps repeated onNewsLoaded calls from stacking duplicate
	 * headers; removal is tried only when some header exists.
	 */
	private View addHeaderView(View view) {
		view.setLayoutParams(new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		if (listView.getHeaderViewsCount() > 0) {
			listView.removeHeaderView(view);
		}

		listView.addHeaderView(view);
		return view;
	}

	// --------------------------------------请求数据-------------------------------------//
	// 请求天气数据
	private void requestData() {
		// The parameters are appended to url for this request only and the base is restored
		// afterwards, so they never accumulate. For example, "feed" with loadCount 2 is requested
		// as "feed?vi=2&asyncAd=true".
		String baseUrl = url;
		appendViewIndexParam();
		appendAsyncAdParam();
		appendLiteParam();
		// A full loading state is requested only when no cards exist yet.
		callBack.setLoading(cardList.size() == 0 ? true : false);
		RequestClient newsDataRequest = RequestClient.getJson(context, url);
		url = baseUrl;
		newsDataRequest.request(new RequestClient.ResponseCallback() {
			@Override
			public void onResponse(boolean result, JSONObject response) {
				// A failed request, or a response the adapter does not handle, becomes message 1;
				// on success the adapter is left to report through dataCallback.
				if (!result || !adapter.handleResponse(response, isRefreshing)) {// 从服务器接口获取失败
					handler.sendMessage(handler.obtainMessage(1, response));
				}
			}
		});
	}

	/**
	 * The first appender picks "?" or "&", and the later appenders then see "?" and use "&".
	 */
	private void appendViewIndexParam() {
		if (!TextUtils.isEmpty(url)) {
			if (url.indexOf("?") < 0) {
				url = url + "?vi=" + loadCount;
			} else {
				url = url + "&vi=" + loadCount;
			}
		}
	}

	private void appendAsyncAdParam() {
		if (!TextUtils.isEmpty(url)) {
			if (url.indexOf("?") < 0) {
				url = url + "?asyncAd=true";
			} else {
				url = url + "&asyncAd=true";
			}
		}
	}

	private void appendLiteParam() {
		// Added only when the AppConfig style flag is set.
		if (AppConfig.GetInstance().VERSION_FOR_91DESK_CHANGE_STYLE
				&& !TextUtils.isEmpty(url)) {
			if (url.indexOf("?") < 0) {
				url = url + "?lite=true";
			} else {
				url = url + "&lite=true";
			}
		}

	}

	/**
	 * 外部调用改变加载的数据
	 */
	public void startLoading() {
		// isLoading is set first, so the pull-down this triggers resets paging state but skips
		// callBack.onRefresh.
		isLoading = true;
		pullRefreshListView.doPullRefreshing(true, 0L);
	}

	/**
	 * A non-empty next url clears the adapter's reported flag and sends message 2; an empty one
	 * sends message 3, which ends paging.
	 */
	public void onNewsLoaded(String nextCardUrl, Object o,View clockView) {
		
		if (clockView != null)
		{
			addHeaderView(clockView);
		}
		
		if (!TextUtils.isEmpty(nextCardUrl)) {
			adapter.setReported(false);
			handler.sendMessage(handler.obtainMessage(2, nextCardUrl));
		} else {
			handler.sendMessage(handler.obtainMessage(3, ""));
		}
	}

	public void setReportCardExposure(boolean reportCardExposure) {
		this.adapter.setReportEnabled(reportCardExposure);
	}

	public void setOnItemAnalyticsObserver(ItemAnalyticsObserver l) {
		this.itemAnalyticsObserver = l;
	}

	public void setNewsAdManager(NewsAdManager newsAdManager) {
		this.adapter.setNewsAdManager(newsAdManager);
	}
	
	public void setSohuInformationManager(SohuInformationManager s)
	{
		this.adapter.setSohuManager(s);
	}

	public void setVideoInformationManager(VideoInformationManager manager)
	{
		this.adapter.setVideoManager(manager);
	}

	public void setTouchEventObserver(TouchEventObserver observer) {
		this.touchEventObserver = observer;
	}
	
	public void setContentPaymentManger(DalnenoNewsManager manager)
	{
		this.adapter.setContentPaymentManager(manager);
	}

	public ListView getListView() {
		return this.listView;
	}
}
