/*
 * Builds and runs one city's weather page. It inflates the page layout, turns loaded page items
 * into cards inside a vertical header layout placed on a pull-to-refresh news list, and keeps the
 * home activity's title bar in step with scrolling. A load starts from startRefresh, a pull
 * refresh or the retry button, goes through the activity's weather loader, and ends in
 * onDataLoaded, which either builds cards through processor chains and the card manager or shows
 * the error or loading layout. Shared state in loadState, errorState, cardsReady and readyToken
 * ties these steps together. The constructor must run initViews before bindListeners, and release
 * hands every card back to the manager for recycling.
 */
package com.ralrazo.UI.weather.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrazo.ComFun.PermissionProcessor;
import com.ralrazo.ComFun.ScreenUtil;
import com.ralrazo.ComFun.ToastUtil;
import com.ralrazo.CommData.ErrorConst;
import com.ralrazo.Control.UpdateWeatherService;
import com.ralrazo.Ctrl.MainScrollView;
import com.ralrazo.Module.MKSpriteManager;
import com.ralrazo.UI.AppLoadBusiness;
import com.ralrazo.UI.CommonUI;
import com.ralrazo.UI.R;
import com.ralrazo.UI.news.manager.SohuInformationManager;
import com.ralrazo.UI.news.manager.VideoInformationManager;
import com.ralrazo.UI.theme.ProjectThemeManager;
import com.ralrazo.UI.theme.ThemeConfig;
import com.ralrazo.UI.tools.SubmitViewShowHelp;
import com.ralrazo.UI.tools.SubmitWeatherViewShowHelp;
import com.ralrazo.UI.tools.UrlExposureTool;
import com.ralrazo.UI.weather.MainPageInfo;
import com.ralrazo.UI.weather.NewsAdManager;
import com.ralrazo.UI.weather.Task_210;
import com.ralrazo.UI.weather.UIWeatherHomeAty;
import com.ralrazo.UI.weather.view.card.BaseMainCard;
import com.ralrazo.UI.weather.view.card.MainAqiCard;
import com.ralrazo.UI.weather.view.card.MainDaysWeatherCard;
import com.ralrazo.UI.weather.view.card.MainTwentyFourthWeatherCard;
import com.ralrazo.UI.weather.view.card.NestScrollHelper;
import com.ralrazo.UI.weather.view.card.NewWeatherCard;
import com.ralrazo.UI.weather.view.listener.HostCallBack;
import com.ralrazo.analytics.Reporter;
import com.ralrazo.card.dataProcess.CreateWeatherPreloadProcess;
import com.ralrazo.card.dataProcess.DisableWeatherPageBannerAdFirstDay;
import com.ralrazo.card.dataProcess.SimpleCardTransformProcessor;
import com.ralrazo.card.dataProcess.WeatherCutDownCardProcessor;
import com.ralrazo.model.weather.PopAdProcessor;
import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageResult;
import com.ralrazo.scenelib.customeview.RoundLoadView;
import com.ralrazo.scenelib.customeview.RoundRefreshView;
import com.ralrazo.scenelib.thirdparty.pulltorefresh.internal.ViewCompat;
import com.ralrazo.utils.ResourceUtil;
import com.ralrazo.utils.image.ImageOptions;
import com.ralrazo.utils.image.ImageUtil;
import com.ralrazo.utils.image.RealSizeDrawableImageTarget;
import com.ralrazo.utils.image.UnSetTarget;
import com.ralrazo.weather.CityWeatherManager;
import com.ralrazo.weather.NewCityInfo;
import com.ralrazo.weather.NewWeatherInfo;
import com.jalveDex.card.BaseCard;
import com.jalveDex.card.CardDataManager;
import com.jalveDex.card.CardManager;
import com.jalveDex.card.normal.BusinessCardData;
import com.jalveDex.card.normal.card.BannerAdCard;
import com.jalveDex.card.normal.card.BusinessCard;
import com.jalveDex.card.normal.card.RemoteCardShowListener;
import com.dalneno.common.test.TestControl;
import com.huawei.android.hms.agent.common.ThreadUtil;
import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.common.SystemVal;
import com.nd.calendar.communication.http.HttpToolKit;
import com.nd.calendar.module.WeatherModule;
import com.nd.calendar.util.ComfunHelp;
import com.nd.calendar.util.LocationUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnStateChangedListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CityWeatherPage implements MainScrollView.OnScrollChangeListener {
	/**
	 * Static, so every page shares it; set to true just before the update service is started for a
	 * located city on a pull refresh.
	 */
	public static boolean weatherUpdatePending = false;
	private NewCityInfo cityInfo;
	private PullRefreshWeatherNewsListView refreshListView;
	private NewWeatherCard weatherCard;
	private MainDaysWeatherCard daysWeatherCard;
	private ViewGroup rootView;
	private LinearLayout contentLayout;
	private View errorLayout; // 错误状态的显示
	private boolean refreshEnabled = true;
	private boolean cardsReady = false;
	/**
	 * Generation counter for card readiness: startRefresh, showLoadingLayout, the pull-refresh
	 * callback and each dark-theme build increment it, and a delayed readiness flag is applied
	 * only if the counter has not moved since that build captured it.
	 */
	private int readyToken = 0;
	/**
	 * Last successfully loaded page; its items drive card building, the night flag, theme colours
	 * and ad loading when the host page is shown.
	 */
	MainPageInfo pageInfo = null;
	/**
	 * Mode 0 selects the full processor chain and enables the bubble fading in setTitleAlpha; any
	 * other value uses the simple chain and hides the bubble; the value is also what isPageVisible
	 * asks the activity about.
	 */
	public int displayMode = 0;
	private List<View> cardViews = new ArrayList<View>();
	/**
	 * 异步加载结果的状态
	 */
	int loadState = 0;
	/**
	 * 错误提示的状态，0：无，1：显示刷新按钮，2：显示loading
	 */
	int errorState = 0;
	private NewsAdManager newsAdManager;
	private VideoInformationManager videoManager;
	private SohuInformationManager sohuManager;
	
	private CardManager cardManager;
	private CardDataManager cardDataManager;
	private CardDataManager simpleCardDataManager;

	/**
	 * Drives the refresh button animation while the network error is shown; showNetError posts the
	 * first message after 1000 ms, and hideErrorLayout or release cancels the loop.
	 */
	private Handler refreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (rootView != null) {
				RoundRefreshView btnRefresh = (RoundRefreshView) rootView.findViewById(R.id.refresh_btn);
				btnRefresh.playRefreshAnimation();
				// Replays the refresh animation every 3500 ms until hiding the error or release
				// removes the messages.
				refreshHandler.sendEmptyMessageDelayed(0, 3500);
			}
		}
	};
	/**
	 * View of the days-forecast card from the last build; checkPopAd measures its bottom edge
	 * against the list.
	 */
	private View daysCardView = null;
	/**
	 * Views waiting for an exposure report, keyed weakly, mapped to the URL to expose;
	 * reportExposure drops each entry once it has been reported.
	 */
	private Map<WeakReference<View>, String> exposureUrls = new HashMap<WeakReference<View>, String>();
	/**
	 * Cards whose data is loaded lazily; updateTitleAlpha loads each one and removes it once its
	 * top comes within a screen height of the scrolled content.
	 */
	private List<BaseMainCard> mainCards = new ArrayList<BaseMainCard>();
	/**
	 * Cards created by the last buildCards; they are handed back to cardManager at the start of
	 * the next build and on release.
	 */
	private ArrayList<BaseCard> allCards;
	/**
	 * After the first successful load, onDataLoaded passes null to setHeaderView instead of
	 * contentLayout.
	 */
	private boolean firstLoaded = false;
	private boolean pendingRefresh = false;
	private UIWeatherHomeAty homeActivity;
	private int titleThreshold = SystemVal.screenSize[1]-ComfunHelp.dip2px(129f);
	private View titleMask;
	private int screenHeight = SystemVal.screenSize[0];
	/**
	 * Set in the constructor to 100 dp in pixels; the scroll distance over which the title alpha
	 * ramps from 0 to 255.
	 */
	private int refreshThresholdPx;
	/**
	 * First visible list position last seen by the W3 report; reset to -1 on each successful load.
	 */
	private int lastReportedPosition = -1;
	/**
	 * Last position for which W3 was actually reported; together with the field above it keeps
	 * each multiple of ten from being reported twice in a row.
	 */
	private int lastReportedIndex = -1;
	/**
	 * On every scroll while this page is the one shown, fades the title (unless the error or
	 * default loading layout is up), checks the pop-up ad, submits visible views and, when the
	 * "card_report" setting is true (the default), reports card exposure.
	 */
	private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

		@Override
		public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
			// 当前页是显示状态
			if (isPageVisible()) {
				// 不是错误状态，也不是加载状态的情况下，改变Title的颜色
				if (errorLayout.getVisibility() != View.VISIBLE && rootView.findViewById(R.id.weather_default_layout).getVisibility() != View.VISIBLE) {
					updateTitleAlpha(dy);
				}
				checkPopAd();
				SubmitWeatherViewShowHelp.getInstance().reportAndRemoveVisible();
				// 卡片曝光上报
				if (ConfigHelper.getInstance(getPageContext()).getBoolean("card_report", true)) {
					reportExposure();
				}
			}
		}
	};

	/**
	 * Header states None, PullDownCanceled and TwoLevelReleased restore a shown, fully transparent
	 * title if the list is at its top; RefreshFinish leaves the title as is; every other header
	 * state hides it. Outside header states, only the step from RefreshFinish to None restores the
	 * title.
	 */
	private OnStateChangedListener stateListener = new OnStateChangedListener() {
		@Override
		public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
			//当前页是显示状态
			if(isPageVisible()) {
				if (newState.isHeader) {
					switch (newState.toHeader()) {
						case None:
						case PullDownCanceled:
						case TwoLevelReleased:
							if(isListAtTop()) {
								showTitle();
								setTitleAlpha(0);
							}
							break;
						case RefreshFinish:
							break;
						default:
							hideTitle();
							break;
					}
				} else {
					if (oldState == RefreshState.RefreshFinish && newState==RefreshState.None) {
						if (isListAtTop()) {
							showTitle();
							setTitleAlpha(0);
						}
					}
				}
			}
		}
	};

	/**
	 * -1 until updateTitleAlpha first computes it: 0 on modern devices, otherwise the title
	 * layout's y position in its window.
	 */
	int statusBarTop=-1;
	/**
	 * Last alpha applied to the title, or -1 when none; reset sets it back to -1 so
	 * refreshTitleAlpha does nothing until the next setTitleAlpha.
	 */
	private int lastAlpha = -1;
	private ImageUtil imageUtil;
	/**
	 * Callback from the pull-to-refresh list: a pull starts a reload, and showing the host page
	 * reloads ads.
	 */
	private HostCallBack hostCallBack = new HostCallBack() {
		@Override
		public void onHostRefresh() {
			// Invalidates any readiness still pending from the previous build, so isReady stays
			// false until the new data is built.
			cardsReady = false;
			readyToken++;
			// Without an active network the message is shown and loadState is left untouched, so
			// the spinner state stays whatever it was.
			if (HttpToolKit.getActiveNetworkInfo(getPageContext()) == null) {
				CommonUI.showNetworkUnavailable((Activity) getPageContext());
				onRetry();
			} else {
				// Only a located city starts the update service here; the retry button starts it
				// for any city.
				if (isLocated()) {
					weatherUpdatePending = true;
					UpdateWeatherService.startUpdate(getPageContext(), cityInfo);
				}

				// Mode 2 is passed for a located city and 0 otherwise, the same choice the retry
				// button makes.
				homeActivity.weatherLoader.loadWeather(cityInfo.getCityCode(), cityInfo.getCityName(), cityInfo.isLocated() ? 2 : 0);
				// Marking the load as refreshing keeps a following startRefresh from calling
				// showRefreshing a second time.
				loadState = 1;
			}
		}

		@Override
		public void onHostStateChanged(boolean pageShowing) {
			// Reloads ads from the current pageInfo each time the host page becomes visible, so
			// pageInfo must already be loaded.
			if(pageShowing){
				newsAdManager.loadAds(pageInfo.getAdsList());
			}
		}
	};

	public void setTitleMask(View titleMask) {
		this.titleMask = titleMask;
	}

	/**
	 * 开始刷新，显示刷新进度条
	 */
	public void startRefresh() {
		// loadState 1 means refreshing; stopRefresh sets 0, and onDataLoaded sets 2 on success and
		// 3 on failure. The guard keeps the refreshing indicator from being started twice.
		if (loadState != 1) {
			loadState = 1;
			refreshListView.showRefreshing();
		}
		cardsReady = false;
		readyToken++;
		// Reapplies the theme from the current pageInfo, so during the refresh the background
		// still reflects the last loaded data.
		applyTheme();

	}

	/**
	 * 结束刷新，停止刷新进度条
	 */
	public void stopRefresh() {
		// Only a refresh started here or by the pull callback is stopped; a loaded (2) or failed
		// (3) state is left unchanged.
		if (loadState == 1) {
			refreshListView.hideRefreshing();
			loadState = 0;
		}
		// 结束刷新如果没有错误显示且列表在顶部的情况下，设置Title透明
		if(errorLayout.getVisibility() != View.VISIBLE && rootView.findViewById(R.id.weather_default_layout).getVisibility() != View.VISIBLE) {
			if (isListAtTop()) {
				setTitleAlpha(0);
			}
		}
	}

	/**
	 * Clears the city, mode, title alpha and the lazy and ad view lists so the page can be reused;
	 * the views and created cards stay in place.
	 */
	public void reset() {
		loadState = 0;
		displayMode = 0;
		cityInfo = null;
		lastAlpha = -1;
		if (mainCards != null)
			mainCards.clear();
		if (cardViews != null){
			cardViews.clear();
		}
	}

	public NewCityInfo getCityInfo(){ return cityInfo; }


	/**
	 * 设置城市信息
	 */
	public void setCityInfo(NewCityInfo city) {
		// A null city or one whose string form is empty is ignored, and loadState is reset only
		// when the city is accepted.
		if (city != null && !city.toString().equals("")) {
			loadState = 0;
			this.cityInfo = city;
		}
	}


	/**
	 * 显示天气数据信息
	 */
	public synchronized void onDataLoaded(int errorCode, int loadMode, MainPageInfo pageInfo, String msg) {
		// Stale exposure entries, lazy cards, ad views and the content layout's shown-view
		// registrations are cleared before either branch, so nothing from the previous data gets
		// reported.
		exposureUrls.clear();
		mainCards.clear();
		cardViews.clear();
		SubmitWeatherViewShowHelp.getInstance().removeViewsIn(contentLayout);
		// Success needs both error code 0 and page info; anything else takes the failure branch.
		if (errorCode == 0 && pageInfo != null) {
			refreshListView.setVisibility(View.VISIBLE);
			onShow();
			this.pageInfo = pageInfo;
			loadState = 2;
			// Items must be parsed before buildCards, which reads pageInfo.items.
			pageInfo.parseItems();
			buildCards();
			refreshListView.setNewsTabs(this.pageInfo.getNewsTabs());
			if (firstLoaded)
				refreshListView.setHeaderView(null);
			else
				refreshListView.setHeaderView(contentLayout);
			firstLoaded = true;
			hideErrorLayout();
			// Resetting both report positions lets the W3 report fire again for the new content.
			lastReportedPosition = -1;
			lastReportedIndex = -1;
			refreshListView.notifyContentChanged();
		} else {
			loadState = 3;
			refreshListView.setVisibility(View.GONE);
			// Network and cache-then-network failures, or a missing page info, show the error with
			// a retry button; a cache-only failure that still has page info shows the loading
			// indicator instead; any other mode shows neither and only hides the list.
			if (loadMode == Task_210.MODE_CACHE_THEN_NETWORK || loadMode == Task_210.MODE_NETWORK || pageInfo == null) {
				showNetError(msg);
			} else if (loadMode == Task_210.MODE_CACHE) {
				showLoadingButton();
			}
		}
	}

	/**
	 * Needs rootView and refreshListView from initViews and a cardManager, which is why the
	 * constructor calls it right after initViews.
	 */
	private void bindListeners() {
		rootView.findViewById(R.id.refresh_btn).setOnClickListener(refreshClickListener);
		refreshListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				// Forwards scroll state changes to ImageUtil for the images in the list.
				ImageUtil.dispatchLifecycle(recyclerView, newState);
			}

			@Override
			public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

				if (layoutManager instanceof LinearLayoutManager) {
					LinearLayoutManager layoutMgr = (LinearLayoutManager) layoutManager;
					int lastPosition = layoutMgr.findLastVisibleItemPosition();
					int firstPosition = layoutMgr.findFirstVisibleItemPosition();

					// The visible count is last minus first plus one; for example, positions 10 to
					// 13 give 4.
					reportVisibleItems(recyclerView, firstPosition, lastPosition - firstPosition + 1, layoutManager.getItemCount());
				}
			}

			public void reportVisibleItems(RecyclerView view, int firstPosition, int visibleItemCount, int totalItemCount) {
				// Locking on the list view keeps the two report positions consistent while they
				// are read and written.
				synchronized (refreshListView) {
					if(visibleItemCount > 1) {
						// Reports W3 with i when the first visible position is a multiple of ten
						// from 0 to 290; position 20 reports i = 2. After that, lastReportedIndex
						// is 20, so returning to 20 from 21 reports nothing until another multiple
						// has been reported or a new load resets both fields.
						if (lastReportedPosition != firstPosition && lastReportedIndex != firstPosition) {
							lastReportedPosition = firstPosition;
							for (int i = 0; i < 30; i++) {
								if (i * 10 == firstPosition) {
									Reporter.getInstance().reportAction("W3", i);
									lastReportedIndex = firstPosition;
								}
							}
						}
					}
				}

				// Finds the first attached child that contains the vpWebs view; that child's top
				// on screen decides whether the floating title or the mask is shown.
				RecyclerView listView = refreshListView.getListView();
				View daysWeatherCard = null;
				for (int i = 0, c = listView.getChildCount(); i < c; i++) {
					View itemView = listView.getChildAt(i);
					if (itemView.findViewById(R.id.vpWebs) != null) {
						daysWeatherCard = itemView;
						break;
					}
				}

				if (daysWeatherCard != null) {
					ViewGroup viewPager = (ViewGroup) daysWeatherCard;
					int[] arrayOfInt = new int[2];

					viewPager.getLocationOnScreen(arrayOfInt);
					int viewPagerTop = arrayOfInt[1];

					// While the child is still below NestScrollHelper's top offset, the mask stays
					// up and the floating title stays hidden.
					if ( viewPagerTop >  NestScrollHelper.getTopOffset()) {
						setTitleVisible(false);

					}else {
						// Within the band from the status bar height to 55 dp below it, the mask
						// fades in step with the position. With a status bar of 60 px, a band of
						// 165 px and a top of 93, the alpha is 33 / 165 = 0.2; below 0.1 the mask
						// is hidden.
						int top = SystemVal.statusBarHeight;
						int height = ScreenUtil.dpToPx(CityWeatherPage.this.getPageContext().getApplicationContext(), 55);

						if (viewPagerTop > top && height > 0) {
							float alpha = ((viewPagerTop - top) * 1.0f) / height;
							// setTitleVisible(false) resets the mask alpha to 1, so it must come
							// before the computed alpha is applied.
							setTitleVisible(false);
							if (titleMask != null) {
								titleMask.setAlpha(alpha);
								if (alpha < 0.1) {
									titleMask.setVisibility(View.GONE);
								}
							}
						} else if (viewPagerTop <= top && refreshListView.getHeaderViewsCount() != 0) {
							setTitleVisible(true);
						} else {
							setTitleVisible(false);
						}
					}
				} else {
					setTitleVisible(false);
				}
			}
		});
		refreshListView.addOnScrollListener(scrollListener);
		addBusinessCard();
	}

	/**
	 * Places a business ad card in the list's second-floor group; two-level pulling is enabled
	 * only once the card reports being shown, and the group is emptied and two-level pulling
	 * disabled when the card is hidden.
	 */
	private void addBusinessCard() {
		BusinessCardData cardData = new BusinessCardData();
		cardData.dalnenoAdPid = AppLoadBusiness.SECOND_FLOOR_AD_PID;
		cardData.scaleType = ImageView.ScaleType.FIT_XY.name();
		final ViewGroup secondFloor = refreshListView.getGroupSecondFloor();
		BusinessCard adCard = (BusinessCard) cardManager.obtainCard(refreshListView.getContext(), cardData, secondFloor);
		View view = adCard.getView();
		view.setBackgroundResource(R.drawable.transparent);
		view.setPadding(0, 0, 0, 0);
		adCard.setImageRadius(0);
		adCard.setRemoteCardShowListener(new RemoteCardShowListener() {
			@Override
			public void onCardShown(BaseCard card) {
				secondFloor.setVisibility(View.INVISIBLE);
				refreshListView.setTwoLevelEnable(true);
			}

			@Override
			public void onCardHidden(BaseCard card) {
				secondFloor.removeAllViews();
				refreshListView.setTwoLevelEnable(false);
			}
		});
		secondFloor.addView(view);
	}

	private void checkPopAd() {
		// Fires while the days card's bottom is past 100 px and, offset by the content layout's
		// top, lies above the list's bottom; a content top of -200 and a card bottom of 900 give
		// 700, which shows the ad on a list ending at 1600. Runs on every scroll of the visible
		// page.
		if (daysCardView != null && daysCardView.getBottom() > 100
				&& contentLayout.getTop() + daysCardView.getBottom() < refreshListView.getBottom()) {
			PopAdProcessor.getInstance().showPopAd(homeActivity);
		}
	}

	/**
	 * Reports each view whose screen y is above the helper's threshold and removes its entry
	 * through the iterator, so every URL is exposed once per load.
	 */
	private void reportExposure() {
		if (exposureUrls == null || exposureUrls.size() == 0) {
			return;
		}

		int[] arrayOfInt = { 0, 0 };
		Set<Map.Entry<WeakReference<View>, String>> entrySet = exposureUrls.entrySet();
		if (entrySet != null) {
			for (Iterator<Map.Entry<WeakReference<View>, String>> iterator = entrySet.iterator(); iterator.hasNext();) {
				Map.Entry<WeakReference<View>, String> entry = iterator.next();
				View view = entry.getKey().get();
				view.getLocationOnScreen(arrayOfInt);

				// compare with real top view
				if (arrayOfInt[1] < SubmitWeatherViewShowHelp.getInstance().getScreenThreshold()) {
					String url = entry.getValue();
					if (!TextUtils.isEmpty(url)) {
						// expose url
						UrlExposureTool.exposeUrl(url);
						// do special report for some url
						reportUrlExposure(url);
					}
					// view come into display
					iterator.remove();
				}
			}
		}
	}

	/**
	 * Two particular URLs add their own action report; every other URL is only exposed.
	 */
	private void reportUrlExposure(String url) {
		if (url.equals("http://url.weather.example/f6vaUn")) {
			Reporter.getInstance().reportAction("W101");
		} else if (url.equals("http://url.weather.example/YnY7Br")) {
			Reporter.getInstance().reportAction("W104");
		}
	}

	// 初始化布局
	public void initViews(Context context) {
		// Inflated without a parent; the caller attaches it by way of getRootView.
		rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.city_weather_page, null);
		refreshListView = (PullRefreshWeatherNewsListView) rootView.findViewById(R.id.weather_refresh_root);
		refreshListView.setCallBack(hostCallBack);
		refreshListView.setNewsAdManager(newsAdManager);
		refreshListView.setUsePageDarkTheme(ProjectThemeManager.isDarkTheme());
		refreshListView.setSohuInformationManager(sohuManager);
		refreshListView.setVideoInformationManager(videoManager);
		refreshListView.setOnStateChangedListener(stateListener);
		refreshListView.setTwoLevelEnable(false);
		errorLayout = rootView.findViewById(R.id.error_layout);
		// Built in code rather than inflated; blocking descendant focus keeps card views from
		// taking focus.
		contentLayout = new LinearLayout(context);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

		// When called from the constructor, no card has been built yet, so only the default
		// layout's margin changes.
		adjustTopMargin();
	}

	/**
	 * Check if users see the top of the whole list.
	 * @return true:at the top; false:not at the top
	 */
	private boolean isListAtTop() {
		// True only when the first attached child's top is exactly 0; false when the list is
		// missing or empty.
		boolean result = false;
		if ( refreshListView==null || refreshListView.getListView()==null) {
			return result;
		}
		RecyclerView listView = refreshListView.getListView();
		if ( listView.getChildCount() > 0 ) {
			View vitem = listView.getChildAt(0);
			if ( vitem!=null) {
				result = (vitem.getTop() == 0);
			}
		}
		return result;
	}

	/**
	 * scrollY is the scroll event's dy and only tells a moving scroll from a zero one; the
	 * position comes from the content layout's window location.
	 */
	private void updateTitleAlpha(int scrollY) {
		int[] location = { 0, 0 };

		// Computed once, and kept as -1 if the title layout is not available yet, which skips the
		// rest of the method.
		if (statusBarTop == -1) {
			if( ConfigHelper.isModernDevice() ){
				statusBarTop = 0;
			}
			else if (homeActivity != null && homeActivity.getTitleLayout() != null) {
				homeActivity.getTitleLayout().getLocationInWindow(location);
				statusBarTop = location[1];
			}
		}
		if (contentLayout != null) {
			contentLayout.getLocationInWindow(location);
			int contentTop = (int) (location[1]);
			// A window y of 0 falls back to the view's top, and a hidden list uses the title
			// position so the title goes fully transparent.
			if(contentTop == 0){
				contentTop = contentLayout.getTop();
			}
			// 列表不可见时按标题栏位置计算
			if(refreshListView.getVisibility() != View.VISIBLE){
				contentTop = statusBarTop;
			}
			if (statusBarTop != -1) {
				// 向下拉
				if (contentTop > statusBarTop && scrollY != 0) {
					if (contentTop > statusBarTop + SystemVal.statusBarHeight) {
						hideTitle();
					} else {
						setTitleAlpha(15);
					}
				} else {
					if (contentTop > -100) {
						showTitle();
					}
					if (statusBarTop - contentTop > refreshThresholdPx) {
						setTitleAlpha(255);
					} else {
						// Alpha grows linearly with the distance d that the content has scrolled
						// past the title: 255 * d / threshold. A 300 px threshold and d = 150 give
						// 127, and a negative d clamps to 0.
						int alpha = (int) (255 * (1 - ((float) refreshThresholdPx - (statusBarTop - contentTop)) / refreshThresholdPx));
						if (alpha < 0) {
							alpha = 0;
						}
						setTitleAlpha(alpha);
					}
				}

				// Walks backwards so that remove(i) does not shift the cards still to be visited;
				// a card loads once its top is within a screen height plus |contentTop|.
				for (int i = mainCards.size() - 1; i >= 0; i--) {
					BaseMainCard card = mainCards.get(i);
					if (card != null) {
						View view = card.getView();
						int bottom = view.getTop();
						int top = Math.abs(contentTop);
						if (bottom <= ScreenUtil.getScreenHeight(view.getContext()) + top) {
							card.loadData();
							mainCards.remove(i);
						}
					}
				}
			}
		}
	}

	/**
	 * Static, so all pages share it: title text and icons are recoloured only when the level
	 * changes across pages, or at full alpha.
	 */
	static int lastThemeLevel = -1;

	private void setTitleAlpha(int alpha) {
		// Clamps to 0 to 255 and records the value in lastAlpha; when the title has no background,
		// a fresh drawable in the title colour is created.
		if (alpha < 0) {
			alpha = 0;
		} else if (alpha > 255) {
			alpha = 255;
		}
		if (homeActivity != null && homeActivity.getTitleLayout() != null) {
			Drawable drawable = null;
			lastAlpha = alpha;
			drawable = homeActivity.getTitleLayout().getBackground();
			if (drawable == null) {
				int parseColor = homeActivity.getResources().getColor(R.color.weather_title_bg_color);
				drawable = new ColorDrawable(parseColor);
			}
			drawable.setAlpha(alpha);
			ViewCompat.setBackground(homeActivity.getTitleLayout(), drawable);

			int themeLevel = 0;
			// Level 1 (dark text and icons) applies only at alpha 128 or more, and never in the
			// dark theme.
			if (alpha >= 128 && !ProjectThemeManager.isDarkTheme()) {
				themeLevel = 1;
			}

			if (displayMode == 0) {
				// The bubble fades inversely to the title: alpha 0 gives 1.0 and alpha 210 gives
				// 45 / 255, about 0.18, which is below 0.2, so the bubble is hidden.
				float realAlpha = (255 - alpha) * 1.0f / 255;

				if (realAlpha < 0.2f) {
					MKSpriteManager.setBubbleAlpha(0);
				} else {
					MKSpriteManager.setBubbleAlpha(realAlpha);
				}

				if (UIWeatherHomeAty.bubbleView != null) {
					UIWeatherHomeAty.bubbleView.setAlpha(realAlpha);
					if (realAlpha < 0.2f) {
						UIWeatherHomeAty.bubbleView.setVisibility(View.GONE);
					} else {
						UIWeatherHomeAty.bubbleView.setVisibility(View.VISIBLE);
					}
				}
			} else {
				if (UIWeatherHomeAty.bubbleView != null) {
					UIWeatherHomeAty.bubbleView.setVisibility(View.GONE);
				}
			}

			// A level change, or any call at alpha 255, repaints the title's date and city texts
			// and sets the icon and dot drawable levels to the new level.
			if (themeLevel != lastThemeLevel || alpha == 255) {
				View title = homeActivity.getTitleLayout();
				TextView date = (TextView) title.findViewById(R.id.tvDate);
				TextView dateLunar = (TextView) title.findViewById(R.id.tvDateLunar);
				TextView cityName1 = (TextView) title.findViewById(R.id.tv_city_name);
				TextView cityName2 = (TextView) title.findViewById(R.id.tv_city_name_2);
				ImageView addCity = (ImageView) title.findViewById(R.id.ivAddCity);
				ImageView cityManager = (ImageView) title.findViewById(R.id.location_logo);
				ImageView iv_share = (ImageView) title.findViewById(R.id.iv_share);
				ImageView iv_alarm = (ImageView) title.findViewById(R.id.iv_alarm);
				ViewGroup dotContainer = (ViewGroup) title.findViewById(R.id.city_dot_layout);
				if (themeLevel == 0) {
					date.setTextColor(Color.WHITE);
					dateLunar.setTextColor(Color.parseColor("#72FFFFFF"));
					cityName1.setTextColor(Color.WHITE);
					cityName2.setTextColor(Color.parseColor("#7FFFFFFF"));
				} else {
					date.setTextColor(Color.BLACK);
					dateLunar.setTextColor(Color.parseColor("#72000000"));
					cityName1.setTextColor(Color.BLACK);
					cityName2.setTextColor(Color.parseColor("#7F000000"));
				}
				addCity.setImageLevel(themeLevel);
				cityManager.setImageLevel(themeLevel);
				iv_share.setImageLevel(themeLevel);
				iv_alarm.setImageLevel(themeLevel);
				for (int i = 0; i < dotContainer.getChildCount(); i++) {
					View v = dotContainer.getChildAt(i);
					if (v instanceof ImageView) {
						((ImageView) v).setImageLevel(themeLevel);
					}
				}
				lastThemeLevel = themeLevel;
			}
		}
	}

	public LinearLayout getContentLayout() {
		return contentLayout;
	}

	public NewWeatherCard getWeatherCard() {
		return weatherCard;
	}

	public View getDaysCardView() {
		return daysCardView;
	}

	public List<View> getCardViews() {
		return cardViews;
	}

	private void showTitle() {
		if (homeActivity != null && homeActivity.getTitleLayout() != null && homeActivity.getTitleLayout().getVisibility() != View.VISIBLE) {
			homeActivity.getTitleLayout().setVisibility(View.VISIBLE);
		}
	}

	private void hideTitle() {
		if (homeActivity != null && homeActivity.getTitleLayout() != null) {
			homeActivity.getTitleLayout().setVisibility(View.GONE);
		}
	}

	public void finishRefresh() {
		refreshListView.finishRefresh();
	}

	/**
	 * Both card data managers share the first two processors; only the full chain used in mode 0
	 * adds the countdown processor. homeActivity is set after initViews and bindListeners, so
	 * neither may use it while running.
	 */
	public CityWeatherPage(UIWeatherHomeAty activity, NewsAdManager newsAdManager,
						   SohuInformationManager sohuManager, VideoInformationManager videoManager) {
		this.newsAdManager = newsAdManager;
		this.videoManager = videoManager;
		this.sohuManager = sohuManager;
		if (cardManager == null) {
			cardManager = new CardManager();
			cardManager.setThemeConfig(ProjectThemeManager.loadThemeConfig(activity));
		}

		if (cardDataManager == null) {
			cardDataManager = new CardDataManager();
			cardDataManager.addProcessor(DisableWeatherPageBannerAdFirstDay.class)
					.addProcessor(SimpleCardTransformProcessor.class)
					.addProcessor(WeatherCutDownCardProcessor.class);

			simpleCardDataManager = new CardDataManager();
			simpleCardDataManager.addProcessor(DisableWeatherPageBannerAdFirstDay.class)
					.addProcessor(SimpleCardTransformProcessor.class);
		}
		allCards = new ArrayList<>();
		initViews(activity);
		bindListeners();
		homeActivity = activity;
		refreshThresholdPx = ScreenUtil.dpToPx(getPageContext(), 100);
		imageUtil = ImageUtil.withView(refreshListView);

		// Preloads cards from the preload data, with contentLayout as their parent, only when the
		// manager has no cards yet.
		ThreadUtil.b(new Runnable() {
			@Override
			public void run() {
				if (cardManager.getCardCount() <= 0) {
					ArrayList<BaseCard> cards = cardManager.createCards(activity, new CreateWeatherPreloadProcess().process(null), contentLayout);
					cardManager.addCards(cards);
				}
			}
		});
	}

	public void onRetry() {
	}

	/**
	 * Reloads every banner ad card from the last build.
	 */
	public void refreshBannerAds() {
		for (BaseCard card : allCards) {
			if (card instanceof BannerAdCard) {
				card.loadData();
			}
		}
	}

	public boolean hasCards() {
		// True only when the loaded page has at least one item.
		return pageInfo != null && pageInfo.items != null && !pageInfo.items.isEmpty();
	}

	public boolean isReady() {
		// In the dark theme this turns true only 200 ms after a build, and only if no refresh has
		// started in the meantime.
		return cardsReady && hasCards();
	}

	protected void fillCityInfoWithNight() {
		// Type 111 items get their night flag from the city's weather info; every item gets the
		// city code and name, so cityInfo must be set.
		if (pageInfo == null || pageInfo.items == null)
			return;

		for (int i = 0; i < pageInfo.items.size(); i++) {
			CityWeatherPageResult.Response.Result.Items item = pageInfo.items.get(i);
			if (item == null)
				continue;
			if (item.type == 111) {
				CityWeatherPageResult.Response.Result.Items_Type_111 item_type111 = (CityWeatherPageResult.Response.Result.Items_Type_111) item;
				item_type111.isNight = isNight();
			}
			item.cityCode = cityInfo.getCityCode();
			item.cityName = cityInfo.getCityName();
		}
	}

	protected void fillCityInfo() {
		if (pageInfo == null || pageInfo.items == null)
			return;

		for (int i = 0; i < pageInfo.items.size(); i++) {
			CityWeatherPageResult.Response.Result.Items item = pageInfo.items.get(i);
			if (item == null)
				continue;
			item.cityCode = cityInfo.getCityCode();
			item.cityName = cityInfo.getCityName();
		}
	}

	/**
	 * Cards from the previous build go back to the manager even when there are no items, so the
	 * old cards are released before any return.
	 */
	public void buildCards() {
		cardManager.addCards(allCards);
		allCards.clear();
		if (pageInfo == null || pageInfo.items == null)
			return;
		fillCityInfoWithNight();
		// Runs after the night flag is stamped, so the theme can read the type 111 item.
		applyTheme();
		fillCityInfo();
		// Shown-view registrations are removed before the views themselves are cleared from the
		// layout.
		SubmitViewShowHelp.getInstance().removeShownViews(contentLayout);
		contentLayout.removeAllViews();
		daysWeatherCard = null;
		ArrayList cardDataList;
		if (displayMode == 0) {
			cardDataList = cardDataManager.processAll(pageInfo.items);
		} else {
			cardDataList = simpleCardDataManager.processAll(pageInfo.items);
		}
		ArrayList<BaseCard> cards = cardManager.createCards(getPageContext(), cardDataList, contentLayout);
		allCards.addAll(cards);

		for (BaseCard card : cards) {
			if (card.getView() != null) {
				// A view may have only one parent and addView fails otherwise, so any card view
				// still attached elsewhere is detached first.
				if (card.getView().getParent() != null) {
					((ViewGroup) card.getView().getParent()).removeView(card.getView());
					Log.e("xxx", "view card parent is not null!!!");
				}
				contentLayout.addView(card.getView());
				// The days card is kept for pop-up and scroll checks, the main weather card
				// contributes its ad views, banner cards load at once, and every other card except
				// the 24-hour and AQI cards joins cardViews.
				if (card instanceof MainDaysWeatherCard) {
					daysCardView = card.getView();
					daysWeatherCard = (MainDaysWeatherCard) card;
				} else if (card instanceof NewWeatherCard) {
					weatherCard = (NewWeatherCard) card;
					final List<View> views = weatherCard.getAdViews();
					if (views != null && !views.isEmpty()) {
						cardViews.addAll(views);
					}
				} else if (card instanceof BannerAdCard) {
					card.loadData();
					cardViews.add(card.getView());
				} else {
					try {
						if (!(card instanceof MainTwentyFourthWeatherCard) && !(card instanceof MainAqiCard))
							cardViews.add(card.getView());
					} catch (NoClassDefFoundError e) {
						Log.e("xxx", e.getMessage(), e);
					}
				}
			}
		}

		hideLoadingLayout();
		// The light theme is ready at once; the dark theme waits 200 ms on another thread and then
		// sets the flag on the UI thread.
		if (!ProjectThemeManager.isDarkTheme()) {
			this.cardsReady = true;
		} else {
			// Captures a fresh token; any later increment means a newer refresh or build, and the
			// stale flag is dropped.
			final int token = ++readyToken;
			ThreadUtil.b(new Runnable() {
				@Override
				public void run() {
					try {
						Log.d("xxx", "wait 200ms");
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					homeActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (token == readyToken) {
								cardsReady = true;
							}
						}
					});
				}
			});
		}
	}

	/**
	 * Test listener, attached to contentLayout by applyTheme when testing is enabled; each tap
	 * toasts the index and previews that background. Starting from -1, taps give the indices 0, 1,
	 * 2, 13, 23 and then 1, 2, 13, 23 again, because of the jump table at the end and the
	 * decrement before the next increment.
	 */
	private View.OnClickListener bgClickListener = new View.OnClickListener() {
		private int clickCount = -1;

		@Override
		public void onClick(View v) {
			clickCount++;
			ToastUtil.makeText(v.getContext().getApplicationContext(), "" + clickCount, Toast.LENGTH_SHORT).show();

			isNight();
			View backgroundView = refreshListView;
			ImageView todayBg = (ImageView) backgroundView.findViewById(R.id.ivBgWeather);
			int index = clickCount;
			StringBuilder sb = new StringBuilder();
			sb.append("https://tq.weather.example/static/images/weather/bg_v6/");

			// Index 0 uses the fixed suffix 99; other indices use an "n-" prefix with the number.
			if (index != 0) {
				sb.append("n-");
				sb.append(index);
			} else {
				sb.append(99);
			}

			sb.append(".jpg");

			String bgurl = sb.toString();

			int bgColor = WeatherModule.getColorByIndex(false, index);
			// A URL recognised as a background gets a solid colour; otherwise a cached palette
			// colour is used, or one is extracted from the icon image, with bgColor as the
			// fallback.
			if (WeatherModule.isBackgroundUrl(bgurl)) {
				View[] views = new View[] { refreshListView, contentLayout };
				for (int i = 0, count = views.length; i < count; i++) {
					View view = views[i];
					view.setBackgroundColor(bgColor);
				}

				int todayIcon = WeatherModule.getIconByIndex(false, index);
				imageUtil.resource(todayIcon).intoTarget(new RealSizeDrawableImageTarget(todayBg));
			} else {
				String palette = WeatherModule.getCachedPalette(bgurl);
				int todayIcon = WeatherModule.getIconByIndex(false, index);
				imageUtil.resource(todayIcon).intoTarget(new RealSizeDrawableImageTarget(todayBg));
				if (!TextUtils.isEmpty(palette)) {
					int color = Color.parseColor(palette);
					refreshListView.setBackgroundColor(color);
					contentLayout.setBackgroundColor(color);
				} else {
					imageUtil.resource(todayIcon).originalSize().palette(bgColor, refreshListView, contentLayout).intoTarget(new UnSetTarget());
				}
			}

			if (clickCount < 1) {
				clickCount = 1;
			} else if (clickCount < 2) {
				clickCount = 2;
			} else if (clickCount < 13) {
				clickCount = 13;
			} else if (clickCount < 23) {
				clickCount = 23;
			} else {
				clickCount = 1;
			}
			clickCount--;
		}
	};



	/**
	 * Recolours the list from the type 111 item only when the theme asks for a blurred list
	 * background; in that case a page without items returns before the title and list theming
	 * further down.
	 */
	private void applyTheme() {
		ThemeConfig config = (ThemeConfig) cardManager.getThemeConfig();

		if (config != null && config.getWeatherPage().isListViewBgBlur()) {
			String bgImg = "";
			int todayCode = -1;

			if (pageInfo == null || pageInfo.items == null)
				return;
			for (int i = 0; i < pageInfo.items.size(); i++) {
				CityWeatherPageResult.Response.Result.Items item = pageInfo.items.get(i);
				if (item == null)
					continue;
				if (item.type == 111) {
					CityWeatherPageResult.Response.Result.Items_Type_111 item_type111 = (CityWeatherPageResult.Response.Result.Items_Type_111) item;
					bgImg = item_type111.bgImg;
					todayCode = item_type111.todayCode;
					break;
				}
			}

			// -1 means no type 111 item was found, and the backgrounds stay unchanged.
			if (todayCode != -1) {
				if (TestControl.getInstance().isTestEnabled()) {
					contentLayout.setOnClickListener(bgClickListener);
				}
				boolean isDay = !isNight();
				int bgColor = WeatherModule.getColorByIndex(isDay, todayCode);

				// A background URL gets a solid colour; otherwise a cached palette colour is used,
				// or the image loads with today's icon as placeholder and error image, and its
				// palette colours both views with bgColor as the fallback.
				if (WeatherModule.isBackgroundUrl(bgImg)) {
					View[] views = new View[] { refreshListView, contentLayout };
					for (int i = 0, count = views.length; i < count; i++) {
						View view = views[i];
						view.setBackgroundColor(bgColor);
					}
				} else {
					String palette = WeatherModule.getCachedPalette(bgImg);
					if (!TextUtils.isEmpty(palette)) {
						int color = Color.parseColor(palette);
						refreshListView.setBackgroundColor(color);
						contentLayout.setBackgroundColor(color);
					} else {
						int todayIcon = WeatherModule.getIconByIndex(isDay, todayCode);

						ImageOptions options = new ImageOptions().setPlaceholderId(todayIcon).setErrorId(todayIcon);
						imageUtil.applyOptions(options);

						imageUtil.url(bgImg);
						imageUtil.palette(bgColor, refreshListView, contentLayout);
						imageUtil.intoTarget(new UnSetTarget());
					}
				}
			}
		}

		if (config != null) {
			// The title gets the configured background only while this page is shown, and the last
			// alpha is then reapplied to the new drawable.
			Drawable background = ResourceUtil.getDrawable(getPageContext(), config.getTitleBgColor());
			if (homeActivity.getTitleLayout() != null && isPageVisible()) {
				homeActivity.getTitleLayout().setBackground(background);
				refreshTitleAlpha();
			}
			refreshListView.applyThemeConfig(config);

			try {
				// In the light theme the configured list colour is parsed; a bad colour string is
				// caught so the theme still applies.
				if (!ProjectThemeManager.isDarkTheme()) {
					contentLayout.setBackgroundColor(Color.parseColor(config.getWeatherPage().getListViewBgColor()));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * False when no weather info is cached for the city.
	 */
	private boolean isNight() {
		NewWeatherInfo weatherInfo = CityWeatherManager.getInstance().getWeatherInfo(cityInfo);
		if (weatherInfo != null) {
			return weatherInfo.isNight();
		} else {
			return false;
		}
	}

	/**
	 * 显示错误信息
	 *
	 * @param msg
	 */
	private void showNetError(String msg) {
		// Swaps in the refresh button and tip, hides the list and the default layout, starts the
		// animation loop after 1000 ms, and forces the title fully opaque.
		errorLayout.setVisibility(View.VISIBLE);
		rootView.findViewById(R.id.loading_btn).setVisibility(View.GONE);
		rootView.findViewById(R.id.refresh_btn).setVisibility(View.VISIBLE);
		rootView.findViewById(R.id.refresh_tip).setVisibility(View.VISIBLE);
		refreshListView.setVisibility(View.GONE);
		hideLoadingLayout();
		refreshHandler.removeMessages(0);
		refreshHandler.sendEmptyMessageDelayed(0, 1000);
		errorState = 1;
		showTitle();
		setTitleAlpha(255);

		// With no active network, the given message is replaced by the no-network text.
		if (HttpToolKit.getActiveNetworkInfo(getPageContext()) == null) {
			msg = ErrorConst.getMessage(ErrorConst.ERROR_NO_NETWORK);
		}
		TextView refreshTv = (TextView) rootView.findViewById(R.id.refresh_tip);
		if (TextUtils.isEmpty(msg))
			refreshTv.setText(R.string.net_error);
		else
			refreshTv.setText(getPageContext().getString(R.string.net_error_with_msg, msg));
	}

	/**
	 * 显示Loading的状态的信息
	 */
	private void showLoadingButton() {
		// Shows only the loading indicator; the list's visibility is left to the caller, and the
		// animation loop is not started.
		errorLayout.setVisibility(View.VISIBLE);
		rootView.findViewById(R.id.loading_btn).setVisibility(View.VISIBLE);
		rootView.findViewById(R.id.refresh_btn).setVisibility(View.GONE);
		rootView.findViewById(R.id.refresh_tip).setVisibility(View.GONE);
		hideLoadingLayout();
		errorState = 2;
	}

	/**
	 * 隐藏错误提示状态
	 */
	void hideErrorLayout() {
		// Does nothing when no error is shown; otherwise it also stops the refresh animation loop.
		if (errorState != 0) {
			errorLayout.setVisibility(View.GONE);
			refreshHandler.removeMessages(0);
			errorState = 0;
		}
	}

	public void refreshTitleAlpha() {
		// Reapplies the stored alpha; does nothing before the first setTitleAlpha or after reset.
		if (lastAlpha >= 0) {
			setTitleAlpha(lastAlpha);
		}
	}

	private boolean checkNetwork() {
		if (HttpToolKit.getActiveNetworkInfo(getPageContext()) == null) {
			CommonUI.showNetworkUnavailable((Activity) getPageContext());
			return false;
		}
		return true;
	}

	public void onShow() {
	}

	private View.OnClickListener refreshClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Retry: swaps the button for a running spinner, reloads the city and starts the
			// update service for any city.
			if (!checkNetwork())
				return;
			rootView.findViewById(R.id.refresh_tip).setVisibility(View.GONE);
			rootView.findViewById(R.id.refresh_btn).setVisibility(View.GONE);
			rootView.findViewById(R.id.loading_btn).setVisibility(View.VISIBLE);
			((RoundLoadView) rootView.findViewById(R.id.loading_btn)).startLoading();
			homeActivity.weatherLoader.loadWeather(cityInfo.getCityCode(), cityInfo.getCityName(), cityInfo.isLocated() ? 2 : 0);
			UpdateWeatherService.startUpdate(homeActivity, cityInfo);

			// Posted, so the check runs after the current UI work; a located city that is still
			// loading prompts for location services, or for the permission when the services are
			// on.
			rootView.post(new Runnable() {

				@Override
				public void run() {
					// 如果正在更新定位城市，并且定位的相关服务没有开启，则弹出选择定位的对话框
					if (cityInfo.isLocated()
							&& rootView.findViewById(R.id.loading_btn)
									.getVisibility() == View.VISIBLE) {
						
						if (LocationUtil.isLocationServiceDisabled(getPageContext())) {
							CommonUI.showLocationServiceDialog(getPageContext());
						} else if (!LocationUtil.hasLocationPermission(getPageContext())) {
							PermissionProcessor.getInstance().requestLocationPermission(getPageContext());
						}
					}
				}
			});
		}
	};

	private Context getPageContext() {
		// Requires initViews to have run; returns the context the page was inflated with.
		return rootView.getContext();
	}

	public View getRootView() {
		return rootView;
	}

	@Override
	public void onScrollChanged(int alpha) {

	}

	@Override
	public void onScrollStopped() {
		if (daysWeatherCard == null) {
			return;
		}
	}

	public boolean isPageVisible() {
		// Depends on homeActivity, which is set only after initViews and bindListeners have run.
		return homeActivity.isPageShowing(displayMode);
	}

	public void showLoadingState() {
		showLoadingLayout();
	}

	/**
	 * Hide the default weather page.
	 */
	private void hideLoadingLayout() {
		// Hides the default layout and stops its loading animation when the image is an
		// AnimationDrawable.
		rootView.findViewById(R.id.weather_default_layout).setVisibility(View.GONE);

		ImageView view = (ImageView) rootView.findViewById(R.id.ivLoading);
		Drawable drawable = view.getDrawable();
		if (drawable != null && drawable instanceof AnimationDrawable) {
			AnimationDrawable loadingAnimation = (AnimationDrawable) drawable;
			loadingAnimation.stop();
		}
	}

	/**
	 * Show the default weather page.
	 */
	private void showLoadingLayout() {
		// Invalidates readiness; the list is made invisible rather than gone, so it keeps its
		// layout space while loading.
		cardsReady = false;
		readyToken++;
		refreshListView.setVisibility(View.INVISIBLE);
		rootView.findViewById(R.id.weather_default_layout).setVisibility(View.VISIBLE);
		ImageView view = (ImageView) rootView.findViewById(R.id.ivLoading);
		Drawable drawable = view.getDrawable();
		if (drawable != null && drawable instanceof AnimationDrawable) {
			AnimationDrawable loadingAnimation = (AnimationDrawable) drawable;
			loadingAnimation.start();
		}
	}

	public void release() {
		// Clears pending exposure and lazy cards, stops the animation loop, and returns all built
		// cards to the manager before recycling them.
		if (exposureUrls != null) {
			exposureUrls.clear();
		}
		if (mainCards != null) {
			mainCards.clear();
		}

		refreshHandler.removeMessages(0);
		cardManager.addCards(allCards);
		cardManager.recycleAll();
	}

	private void adjustTopMargin() {
		// On modern devices, the status bar height is added to the weather card's existing top
		// margin, while the default layout's margin is set to it outright.
		if( ConfigHelper.isModernDevice() ){
			if( weatherCard != null ){
				View card = weatherCard.getView().findViewById(R.id.weather_main_card);
				ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) card.getLayoutParams();
				lp.topMargin += SystemVal.statusBarHeight;
				card.setLayoutParams(lp);
			}

			View v = rootView.findViewById(R.id.weather_default_layout);
			ViewGroup.MarginLayoutParams weatherLayoutMlp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
			weatherLayoutMlp.topMargin = SystemVal.statusBarHeight;
			v.setLayoutParams(weatherLayoutMlp);
		}
	}

	private void setTitleVisible(boolean isVisible){
		// Has no effect until setTitleMask has been called; showing the floating title hides the
		// mask, and hiding it restores the mask at full opacity.
		if (titleMask != null) {
			if (isVisible) {
				refreshListView.showFloatingTitle(rootView);
				titleMask.setVisibility(View.GONE);
			} else {
				titleMask.setVisibility(View.VISIBLE);
				titleMask.setAlpha(1);
				refreshListView.hideFloatingTitle();
			}
		}
	}
	// 是否定位城市
	private boolean isLocated() {
		// False when no city has been set.
		return cityInfo != null && cityInfo.isLocated();
	}

}
