/*
 * Builds and drives one city's weather page: a pull-to-refresh news list whose header is a
 * vertical container holding the main weather card plus cards built from each entity in the loaded
 * weather data. The page has to be bound to a city with bindCity before refreshes, because
 * requests use the bound city code, name, GPS flag and id. onWeatherLoaded then either renders
 * cards and starts the news load, or switches to the error or loading layout. Scroll callbacks
 * share the card container, tracked views and title bar state. They fade or hide the activity's
 * home bar and swap the title bar and tab bar, and they fire one-time exposure reports for cards
 * that scroll into view.
 */
package com.ralrazo.UI.weather.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrazo.CommData.CityWeatherInfo;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.Control.UpdateWeatherService;
import com.ralrazo.Ctrl.MainScrollView;
import com.ralrazo.UI.R;
import com.ralrazo.UI.UpdateDialogs;
import com.ralrazo.UI.baidu.assistant.BaiduAssistantManager;
import com.ralrazo.UI.news.manager.DalnenoNewsManager;
import com.ralrazo.UI.news.manager.SohuInformationManager;
import com.ralrazo.UI.news.manager.VideoInformationManager;
import com.ralrazo.UI.tools.AdExposureTracker;
import com.ralrazo.UI.tools.LunarDateUtil;
import com.ralrazo.UI.tools.UiTools;
import com.ralrazo.UI.tools.WebTaskManager;
import com.ralrazo.UI.weather.NewsCardCache;
import com.ralrazo.UI.weather.NewsListAdapter;
import com.ralrazo.UI.weather.UIWeatherHomeAty;
import com.ralrazo.UI.weather.WeatherData;
import com.ralrazo.UI.weather.WeatherFetchTask;
import com.ralrazo.UI.weather.WeatherHeaderView;
import com.ralrazo.UI.weather.bean.AdEntity;
import com.ralrazo.UI.weather.bean.BaseWeatherEntity;
import com.ralrazo.UI.weather.bean.DaysAqiEntity;
import com.ralrazo.UI.weather.bean.DaysWeatherEntity;
import com.ralrazo.UI.weather.bean.HoursWeatherEntity;
import com.ralrazo.UI.weather.bean.NewWeatherEntity;
import com.ralrazo.UI.weather.bean.NewsEntity;
import com.ralrazo.UI.weather.bean.ShortTermRainFallEntity;
import com.ralrazo.UI.weather.bean.TomorrowWeatherEntity;
import com.ralrazo.UI.weather.view.callback.PullRefreshCallback;
import com.ralrazo.UI.weather.view.card.AdCard;
import com.ralrazo.UI.weather.view.card.AqiCard;
import com.ralrazo.UI.weather.view.card.BaseCard;
import com.ralrazo.UI.weather.view.card.CurveChartCard;
import com.ralrazo.UI.weather.view.card.HoursCard;
import com.ralrazo.UI.weather.view.card.NewsCard;
import com.ralrazo.UI.weather.view.card.RainFallCardView;
import com.ralrazo.UI.weather.view.card.ScrollConflictHelper;
import com.ralrazo.UI.weather.view.card.WeatherCardView;
import com.ralrazo.ComFun.ScreenUtil;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.analytics.Reporter;
import com.ralrazo.scenelib.customeview.RoundLoadView;
import com.ralrazo.scenelib.customeview.RoundRefreshView;
import com.ralrazo.utils.image.ImageLoader;
import com.nd.calendar.url.NetworkUtil;
import com.nd.calendar.config.AppConstants;
import com.nd.calendar.config.ConfigHelper;
import com.nd.calendar.util.CalendarUtils;
import com.nd.calendar.util.LunarCalendar;
import com.lornenor.lib.Widget.PullRefreshLibListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Acts as click listener for the card's tap targets and as the scroll callback of the main scroll
 * view; the scroll callbacks do no work.
 */
public class WeatherPageView implements View.OnClickListener, MainScrollView.ScrollCallback {

	/**
	 * Height of the main weather card: screen height minus 129dp. For example, 2340px minus 387px
	 * at 3x density gives 1953px. The days card's height is derived from it.
	 */
	private int cardHeight = AppConstants.screenSize[1] - ScreenUtil.dpToPx(129.0F);
	private int screenWidth = AppConstants.screenSize[0];
	private PullRefreshWeatherNewsListView weatherListView;
	private ViewGroup rootView;
	private WeatherHeaderView loadingHelper;
	WeatherData weatherData = null;
	private CityWeatherInfo cityInfo = null;
	public int fromGps = 0;
	public String cityName = "";
	public int cityType = 0;
	private boolean knowledgeEnabled = true;
	CurveChartCard daysCard = null;
	private UIWeatherHomeAty homeActivity;
	private LinearLayout cardContainer;
	private View errorLayout;
	private View titleBarView;
	/**
	 * Load progress: 0 after binding or reset, 1 while a refresh is requested, 2 after a
	 * successful load, 3 after a failed one.
	 */
	int loadState = 0;
	/**
	 * 0 means no error layout, 1 means the error layout with the refresh button (which keeps the
	 * button animation loop alive), 2 means the error layout with the loading spinner.
	 */
	int errorState = 0;
	public String cityCode = "";

	/**
	 * The managers are stored before initViews because initViews hands them to the list view.
	 * bindListeners needs the inflated views, and maxDisance uses getContext, which reads
	 * rootView, so both must run after initViews.
	 */
	public WeatherPageView(UIWeatherHomeAty act, NewsCardCache newsAdManager,
			SohuInformationManager sohuManager, VideoInformationManager videoManager) {
		this.newsAdManager = newsAdManager;
		videoInformationManager = videoManager;
		this.sohuManager = sohuManager;

		initViews( act);
		bindListeners();
		homeActivity = act;
		maxDisance = ScreenUtil.dpToPx(getContext(), 100.0F);
	}

	/**
	 * Static, so every page shares it; pull-to-refresh sets it for pages with fromGps == 2.
	 */
	public static boolean forceRefresh = false;

	private WeatherCardView weatherCard;
	/**
	 * Maps each card view that still owes an exposure report to its report URL. Entries are
	 * removed once reported, and the map is cleared on every load so each card reports at most
	 * once per load.
	 */
	private Map<WeakReference<View>, String> trackedViews = new HashMap<>();
	private View daysCardView = null;
	private ArrayList<BaseCard> cards = new ArrayList<BaseCard>();
	private boolean newsLoaded = false;
	private NewsCardCache newsAdManager;
	private VideoInformationManager videoInformationManager;
	private SohuInformationManager sohuManager;
	private boolean layoutAdjusted = false;
	/**
	 * Together with reportedPos, stops the same first visible list position from being reported
	 * twice.
	 */
	private int lastReportScroll = -1;
	private int reportedPos = -1;
	private View.OnClickListener refreshClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Without an active network, checkLogin shows the no-network dialog and the refresh
			// button stays as it is.
			if (!checkLogin()) {
				return;
			}

			// Swaps the refresh tip and button for the spinning loading button until the next load
			// result replaces the layout.
			rootView.findViewById(R.id.refresh_tip).setVisibility(View.GONE);
			rootView.findViewById(R.id.refresh_btn).setVisibility(View.GONE);
			rootView.findViewById(R.id.loading_btn).setVisibility(View.VISIBLE);
			((RoundLoadView) rootView.findViewById(R.id.loading_btn)).startLoading();

			homeActivity.dataManager.requestWeather(cityCode, cityName, fromGps);
			UpdateWeatherService.requestUpdateNow(homeActivity, cityId, cityCode);

			// Posted so the check runs after this click finishes. Only GPS-located cities (fromGps
			// == 2) that are still loading get the location-disabled dialog when the GPS provider
			// is off.
			rootView.post(new Runnable() {
				@Override
				public void run() {
					if (fromGps == 2) {
						if (rootView.findViewById(R.id.loading_btn).getVisibility() == View.VISIBLE) {
							if (!isGpsEnabled()) {
								UpdateDialogs.showLocationDisabledDialog(getContext());
							}
						}
					}
				}
			});

		}
	};
	private PullRefreshLibListView.OnScrollChangeListener scrollChangeListener = new PullRefreshLibListView.OnScrollChangeListener() {
		@Override
		public void onScrollChange(int l, int t) {
			// Scroll work runs only for the page currently shown in the activity.
			if(!isCardVisible(cityCode))return;
			updateTitleBar(t);
			reportAdExposure();
			WebTaskManager.getInstance().onScroll();
			// The "card_report" setting defaults to true when it is unset.
			if (ConfigHelper.getInstance(getContext()).getBoolean("card_report", true)) {
				reportVisibleCards();
			}
		}
	};

	private void reportAdExposure() {
		// Banner exposure is reported only when the days card has scrolled at least 100px into the
		// container and its bottom, offset by the container top, sits above the list's bottom
		// edge.
		if (daysCardView != null) {
			if (daysCardView.getBottom() > 100
					&& cardContainer.getTop() + daysCardView.getBottom() < weatherListView.getBottom()) {
				AdExposureTracker.getInstance().reportExposedBanners((ViewGroup) homeActivity.getWindow().getDecorView());
			}
		}
	}

	private void reportVisibleCards() {
		if (trackedViews == null || trackedViews.size() == 0)
			return;
		int posInWindow[] = new int[] { 0, 0 };
		Set<Map.Entry<WeakReference<View>, String>> set = trackedViews.entrySet();
		if (set == null) {
			return;
		}
		Iterator<Map.Entry<WeakReference<View>, String>> iterator = set.iterator();
		// A view counts as seen once its top on screen is above the web task manager's visible
		// bottom. Its URL is then requested and mapped to an action code, and the entry is dropped
		// through the iterator so the loop can remove while it walks.
		while (iterator.hasNext()) {
			Map.Entry<WeakReference<View>, String> mapentry = iterator.next();
			View refView = mapentry.getKey().get();
			refView.getLocationOnScreen(posInWindow);
			if (posInWindow[1] < WebTaskManager.getInstance().getVisibleBottom()) {
				String reportUrl = mapentry.getValue();
				if (!TextUtils.isEmpty(reportUrl)) {
					UiTools.requestUrl(reportUrl);
					reportUrlClick(reportUrl);
				}
				iterator.remove();
			}
		}
	}

	private void reportUrlClick(String url) {
		if (url.equals("http://short.example/f6vaUn")) {
			Reporter.getInstance().reportAction("W101");
		} else if (url.equals("http://short.example/YnY7Br")) {
			Reporter.getInstance().reportAction("W104");
		}
	}

	public void initViews(Context context) {
		// Inflated without a parent; the caller adds the view returned by getView to its own
		// layout.
		rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.city_weather_page, null);
		weatherListView = (PullRefreshWeatherNewsListView) rootView.findViewById(R.id.weather_refresh_root);
		weatherListView.setCallBack(pageCallback);
		weatherListView.setNewsAdManager(newsAdManager);
		weatherListView.setSohuInformationManager(sohuManager);
		weatherListView.setVideoInformationManager(videoInformationManager);
		// the content feed the list's knowledge cards open, its page kept under this key
		DalnenoNewsManager contentPaymentManager = new DalnenoNewsManager();
		contentPaymentManager.setCacheKey("weather_knowledge");
		weatherListView.setContentPaymentManger(contentPaymentManager);
		weatherListView.setOnGetViewObserver(newsAdapterListener);
		errorLayout = rootView.findViewById(R.id.error_layout);
		loadingHelper = new WeatherHeaderView(context);

		cardContainer = new LinearLayout(context);
		cardContainer.setOrientation(LinearLayout.VERTICAL);

		// Inflating with cardContainer as parent attaches the card layout as the container's first
		// child. renderCards keeps index 0 and removes everything after it.
		View cardRootView = LayoutInflater.from(context).inflate(R.layout.new_weather_card_layout, cardContainer);
		weatherCard = new WeatherCardView(cardRootView);
		cardRootView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, cardHeight));
		// Must follow the creation of weatherCard, because the status bar margin is applied to its
		// info view.
		applyTopMargin();
	}

	private NewsListAdapter.OnGetViewObserver newsAdapterListener = new NewsListAdapter.OnGetViewObserver() {
		@Override
		public void onGetView(int position) {

		}
	};

	private PullRefreshCallback pageCallback = new PullRefreshCallback() {

		@Override
		public void onNewsVisibleChanged(boolean isVisible) {
			if (isVisible) {
				// Ads are reloaded from the current weather data each time the news section
				// becomes visible, so this expects a successful load to have set weatherData
				// first.
				newsAdManager.reload(weatherData.getAdItems());
			}
		}

		@Override
		public void onRefresh() {

			if (NetworkUtil.getActiveNetwork(getContext()) == null) {
				UpdateDialogs.showNoNetworkDialog((Activity) getContext());
				onNoAccount();
			} else {
				// GPS cities set the shared forceRefresh flag before requesting, in the same way
				// as the refresh button path; loadState 1 makes startRefreshing ignore repeat
				// calls.
				if (fromGps == 2) {
					forceRefresh = true;
				}
				homeActivity.dataManager.requestWeather(cityCode, cityName, fromGps);
				UpdateWeatherService.requestUpdateNow(homeActivity, cityId, cityCode);
				loadState = 1;
			}
		}

	};
	private int maxDisance;

	private boolean checkLogin() {
		if (NetworkUtil.getActiveNetwork(getContext()) == null) {
			UpdateDialogs.showNoNetworkDialog((Activity) getContext());
			return false;
		}
		return true;
	}

	private boolean isGpsEnabled() {
		LocationManager locationManager = (LocationManager) getContext().getSystemService(
				Context.LOCATION_SERVICE);
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	public void onWeatherPageShown() {
	}

	private Context getContext() {
		return rootView.getContext();
	}

	public View getView() {
		return rootView;
	}

	public void onWeatherLoaded(int errorCode, int loadMode, WeatherData data) {
		// Exposure reports from the previous data are dropped before anything is rebuilt.
		trackedViews.clear();
		WebTaskManager.getInstance().setContainer(cardContainer);
		// Success needs both errorCode 0 and non-null data; every other case takes the failure
		// branch.
		if (errorCode == 0 && data != null) {
			weatherListView.setVisibility(View.VISIBLE);
			onWeatherPageShown();
			weatherData = data;
			loadState = 2;
			sohuManager.buildRequestUrl(weatherData.getSouhuApiUrl());
			videoInformationManager.setPageUrl(weatherData.getVideoUrl());
			renderCards();
			// When knowledge is enabled, knowledge=true is appended with the right separator:
			// "a?x=1" becomes "a?x=1&knowledge=true", and "a" becomes "a?knowledge=true".
			String url = weatherData.getNewsFetchUrl();
			if (!TextUtils.isEmpty(url)) {
				StringBuilder sb = new StringBuilder(url);
				if (knowledgeEnabled) {
					if (url.contains("?")) {
						sb.append("&");
					} else {
						sb.append("?");
					}
					sb.append("knowledge=true");
				}
				url = sb.toString();
			}
			Log.e("_data_210.getNewsUrl()", url + "--");
			weatherListView.setNewsTabs(weatherData.getNewsTabs());
			// Only the first successful load passes cardContainer to loadNews; later loads pass
			// null, after which newsLoaded stays true.
			if (newsLoaded) {
					weatherListView.loadNews(url, null, null);
			} else {
					weatherListView.loadNews(url, null, cardContainer);
			}
			newsLoaded = true;
			hideErrorLayout();
			// Resetting both markers lets the scroll-depth report fire again for the new content.
			lastReportScroll = -1;
			reportedPos = -1;
		} else {
			loadState = 3;
			weatherListView.setVisibility(View.GONE);
			// Network or combined loads and null data show the error layout with its refresh
			// button. A local-only failure with data shows the loading spinner, so a network
			// result can still follow.
			if (loadMode == WeatherFetchTask.MODE_BOTH || loadMode == WeatherFetchTask.MODE_NETWORK
					|| data == null) {
				showError();
			} else if (loadMode == WeatherFetchTask.MODE_LOCAL) {
				showLoading();
			}
		}
	}

	private void bindListeners() {
		rootView.findViewById(R.id.refresh_btn).setOnClickListener(refreshClickListener);
		weatherListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				ImageLoader.onScrollStateChanged(view, scrollState);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				cn.jzvd.JZVideoPlayer.onScrollReleaseAllVideos(view, firstVisibleItem, visibleItemCount, totalItemCount);

				// Scroll depth is reported at every tenth first-visible item, up to 290, passing
				// the tenth: first item 20 reports "W3" with 2. Items that are not multiples of
				// ten only update lastReportScroll.
				synchronized (weatherListView) {
					if (visibleItemCount > 1) {
						if (lastReportScroll != firstVisibleItem && reportedPos != firstVisibleItem) {
							lastReportScroll = firstVisibleItem;
							for (int i = 0; i < 30; i++) {
								if (i * 10 == firstVisibleItem) {
									Reporter.getInstance().reportAction("W3", i);
									reportedPos = firstVisibleItem;
								}
							}
						}
					}
				}

				ViewGroup cardRoot = null;
				ListView lv = weatherListView.getListView();
				// Finds the first list child containing the vpWebs view; its screen position
				// decides whether the title bar or the list's tab bar is shown.
				for (int i = 0; i < lv.getChildCount(); i++) {
					View child = lv.getChildAt(i);
					View vpAd = child.findViewById(R.id.vpWebs);
					if (vpAd != null) {
						cardRoot = (ViewGroup) child;
						break;
					}
				}

				if (cardRoot != null) {
					int[] cardLocation = new int[2];
					cardRoot.getLocationOnScreen(cardLocation);
					int cardTopScreenY = cardLocation[1];
					if (cardTopScreenY <= ScrollConflictHelper.getTriggerOffset()) {
						int titleBarGlobalTop = AppConstants.statusBarHeight;
						int titleBarHeight = ScreenUtil.dpToPx(getContext().getApplicationContext(), 55.0F);
						if (cardTopScreenY > titleBarGlobalTop && titleBarHeight > 0) {
							// Fades the title bar as the card nears the status bar. With a 72px
							// status bar and a 55dp (165px) bar, a card top at 154px gives
							// (154-72)/165 ≈ 0.5. Below 0.1 the bar is hidden.
							float alphaProgress = (float) (cardTopScreenY - titleBarGlobalTop) * 1.0f / titleBarHeight;
							updateTitleBarVisibility(false);
							if (titleBarView != null) {
								titleBarView.setAlpha(alphaProgress);
								if (alphaProgress < 0.1) {
									titleBarView.setVisibility(View.GONE);
								}
							}
						} else if (cardTopScreenY <= titleBarGlobalTop) {
							updateTitleBarVisibility(true);
						} else {
							updateTitleBarVisibility(false);
						}
					} else {
						updateTitleBarVisibility(false);
					}
				} else {
					updateTitleBarVisibility(false);
				}
			}
		});
		weatherListView.setOnScrollChangeListener(scrollChangeListener);

		// 适配布局底部高度
		cardContainer.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
					int oldRight, int oldBottom) {
				// Runs once per page, and only after data without a basic entity is present, so
				// the main card fits the page's measured height.
				if (!layoutAdjusted && weatherData != null && !weatherData.hasBasicEntity()) {
					layoutAdjusted = true;
					adjustCardLayout();
				}
			}
		});
	}

	/**
	 * Window y of the activity's home bar, resolved lazily on the first scroll; -1 means it is
	 * still unknown, and no title bar update happens.
	 */
	int titleBarTop = -1;

	private void updateTitleBar(int scrolledY) {
		int cardTop = 0;
		int posInWindow[] = new int[] { 0, 0 };
		if (titleBarTop == -1) {
			// When ConfigHelper.isApplyAvailable() is true, the bar is taken to start at the
			// window top; applyTopMargin pushes content down by the status bar under the same
			// condition.
			if (ConfigHelper.isApplyAvailable()) {
				titleBarTop = 0;
			} else {
				if (homeActivity != null) {
					if (homeActivity.getHomeBar() != null) {
						homeActivity.getHomeBar().getLocationInWindow(posInWindow);
						titleBarTop = posInWindow[1];
					}
				}
			}
		}
		if (cardContainer == null) {
			return;
		}
		cardContainer.getLocationInWindow(posInWindow);
		cardTop = posInWindow[1];
		// A window y of 0 falls back to the container's top within its parent.
		if (cardTop == 0) {
			cardTop = cardContainer.getTop();
		}
		// With the list hidden, the card is treated as level with the bar, which leads to the else
		// branch with distance 0: the bar is shown fully transparent.
		if (weatherListView.getVisibility() != View.VISIBLE) {
			cardTop = titleBarTop;
		}
		if (titleBarTop == -1) {
			return;
		}
		// While the card is still below the bar during a scroll, more than a status bar height
		// below hides the bar, and closer than that gives a faint alpha of 15.
		if (cardTop > titleBarTop && scrolledY != 0) {
			if (cardTop > titleBarTop + AppConstants.statusBarHeight) {
				hideTitleBar();
			} else {
				int bgAlpha = 15;
				setTitleAlpha(bgAlpha);
			}
		} else {
			if (cardTop > -100) {
				showTitleBar();
			}
			if (titleBarTop - cardTop > maxDisance) {
				setTitleAlpha(255);
			} else {
				// Reduces to distance / maxDisance * 255. With maxDisance 300px (100dp at 3x) and
				// the card 150px above the bar, alpha is 127. A card below the bar at scroll 0
				// gives a negative value, clamped to 0.
				int tempAlpha = (int) ((1 - ((maxDisance - (titleBarTop - cardTop)) / (float) maxDisance)) * 255);
				if (tempAlpha < 0) {
					tempAlpha = 0;
				}
				setTitleAlpha(tempAlpha);
			}
		}
	}

	private void setTitleAlpha(int bgAlpha) {
		// Builds a new drawable every time, so the alpha set here never changes a drawable the
		// resource shares with other views.
		int color_title_bar = homeActivity.getResources().getColor(R.color.weather_home_title);
		Drawable background = new ColorDrawable(color_title_bar);
		background.setAlpha(bgAlpha);
		homeActivity.getHomeBar().setBackground(background);
	}

	private void showTitleBar() {
		if (homeActivity != null) {
			if (homeActivity.getHomeBar() != null) {
				if (homeActivity.getHomeBar().getVisibility() != View.VISIBLE) {
					homeActivity.getHomeBar().setVisibility(View.VISIBLE);
				}
			}
		}
	}

	private void hideTitleBar() {
		if (homeActivity != null) {
			if (homeActivity.getHomeBar() != null) {
				homeActivity.getHomeBar().setVisibility(View.GONE);
			}
		}
	}

	public void stopRefreshing() {
		weatherListView.stopRefresh();
	}

	public void onNoAccount() {

	}

	public void refreshAdCards() {
		// Only ad cards that are not loaded yet are reloaded, and each first gets the current page
		// visibility.
		for (BaseCard card : cards) {
			if (card instanceof AdCard) {
				if (!((AdCard) card).isLoaded()) {
					((AdCard) card).setVisible(isCardVisible(cityCode));
					((AdCard) card).reload();
				}
			}
		}
	}

	public void renderCards() {
		cards.clear();
		if (weatherData != null && weatherData.entities != null) {
			// Pending banner exposure in the old cards is reported before they are removed.
			AdExposureTracker.getInstance().reportExposedBanners(cardContainer);
			if (cardContainer.getChildCount() > 1) {
				cardContainer.removeViews(1, cardContainer.getChildCount() - 1);
			}
			daysCard = null;
			daysCardView = null;
			for (int i = 0; i < weatherData.entities.size(); i++) {
				BaseWeatherEntity entity = weatherData.entities.get(i);
				if (entity == null) {
					continue;
				}
				if (entity.type == 110) {

					NewWeatherEntity newWeatherData = (NewWeatherEntity) entity;
					homeActivity.setTopIconAd(newWeatherData.topIconAd);
					// The warning jump opens at most once: only while the activity's
					// needOpenWarning flag is set and the loaded data belongs to this page's city.
					// The flag is then cleared even if no warning or intent exists.
					if (UIWeatherHomeAty.needOpenWarning && cityCode.equals(weatherData.cityCode)) {
						if (newWeatherData.weather != null) {
							if (newWeatherData.weather.warning != null) {
								String url = newWeatherData.weather.warning.act;
								Context context = cardContainer.getContext();
								Intent intent = JumpUrlControl.getJumpIntent(context, url);
								if (intent != null) {
									context.startActivity(intent);
								}
							}
						}
						UIWeatherHomeAty.needOpenWarning = false;
					}
					weatherCard.bind(newWeatherData, isNightMode(), getTodayIconIndex(newWeatherData));

					weatherCard.setLoaded(true);
					weatherCard.setVisible(isCardVisible(cityCode));
					trackedViews.put(new WeakReference<>(weatherCard.getView()), "http://short.example/f6vaUn");
				} else if (entity.type == 201) {
					// Type 201 produces no card; the entity is cast and left unused.
					TomorrowWeatherEntity weatherEntity = (TomorrowWeatherEntity) entity;
				} else {
					// Types with no case in createCard return null and are skipped. Cards without
					// a view stay in the cards list but are not added to the container.
					BaseCard card = createCard(entity);

					if (card != null) {
						cards.add(card);
						if (card.getView() != null) {
							cardContainer.addView(card.getView());
							// Kept so reportAdExposure can measure the days card's position.
							if (entity.type == 200) {
								daysCardView = card.getView();
							}
						}
					}
				}
			}

			hideDefaultLayout();
		}
	}

	private int getTodayIconIndex(NewWeatherEntity newWeatherData) {
		int index = -1;
		try {
			// Entity climate ids are 1-based, so dayid 3 gives icon index 2. Before dawn the night
			// id comes from weatherData instead of today's entry. Any exception, such as no bound
			// city, leaves -1.
			if (!cityInfo.isNight()) {
				index = newWeatherData.weather.today.dayid - 1;
			} else {
				if (cityInfo.isBeforeDawn()) {
					index = weatherData.getNightClimateId() - 1;
				} else {
					index = newWeatherData.weather.today.nightid - 1;
				}
			}
		} catch (Exception e) {
		}
		return index;
	}

	private boolean isNightMode() {
		return cityInfo.isNight();
	}

	private BaseCard createCard(BaseWeatherEntity entity) {
		BaseCard card = null;

		switch (entity.type) {
		case 130:
			card = new AqiCard((Activity) getContext(), cardContainer);
			((AqiCard) card).bind((DaysAqiEntity) entity);

			break;
		case 200:
			daysCard = new CurveChartCard((Activity) getContext(), cityName, cardContainer);
			card = daysCard;
			// The days card height is a share of cardHeight plus 40dp: 0.78 on a 640x960 screen,
			// 0.68 elsewhere. A cardHeight of 1000px at 3x density gives 680 + 120 = 800px.
			if (AppConstants.screenSize[0] == 640 && AppConstants.screenSize[1] == 960) {
				card.setMode((int) (cardHeight * 0.78 + ScreenUtil.dpToPx(40.0F)));
			} else {
				card.setMode((int) (cardHeight * 0.68 + ScreenUtil.dpToPx(40.0F)));
			}
			((CurveChartCard) card).bind((DaysWeatherEntity) entity, cityCode);
			trackedViews.put(new WeakReference<>(card.getView()), "http://short.example/YnY7Br");

			break;
		case 300:
			card = new HoursCard((Activity) getContext(), cardContainer);
			((HoursCard) card).bind((HoursWeatherEntity) entity, cityCode);
			trackedViews.put(new WeakReference<>(card.getView()), "http://short.example/QrUNVj");
			break;
		case 120:
			card = new RainFallCardView(getContext(), cardContainer);
			((RainFallCardView) card).bind((ShortTermRainFallEntity) entity);
			break;
		case 600:
			card = new AdCard(getContext());
			((AdCard) card).setDisplayMode(1);
			((AdCard) card).setLoaded(true);
			((AdCard) card).setVisible(isCardVisible(cityCode));
			((AdCard) card).bindEntity((AdEntity) entity);
			((AdCard) card).setPageTag("W201");
			break;
		case 700:
			card = new NewsCard(getContext());
			card.setLoaded(true);
			card.setVisible(isCardVisible(cityCode));
			((NewsCard) card).bindNews((NewsEntity) entity);
			break;

		}
		return card;
	}

	public void onTemperatureClick() {
	}

	private void showError() {
		errorLayout.setVisibility(View.VISIBLE);
		rootView.findViewById(R.id.loading_btn).setVisibility(View.GONE);
		rootView.findViewById(R.id.refresh_btn).setVisibility(View.VISIBLE);
		rootView.findViewById(R.id.refresh_tip).setVisibility(View.VISIBLE);
		weatherListView.setVisibility(View.GONE);
		hideDefaultLayout();

		// Removing pending messages first keeps only one loop. The button animates after 1s, then
		// every 3.5s while the error with refresh button is showing.
		refreshHandler.removeMessages(0);
		refreshHandler.sendEmptyMessageDelayed(0, 1000);
		errorState = 1;
	}

	public void showLoading() {
		errorLayout.setVisibility(View.VISIBLE);
		rootView.findViewById(R.id.loading_btn).setVisibility(View.VISIBLE);
		rootView.findViewById(R.id.refresh_btn).setVisibility(View.GONE);
		rootView.findViewById(R.id.refresh_tip).setVisibility(View.GONE);
		hideDefaultLayout();
		errorState = 2;
	}

	private Handler refreshHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The loop stops by itself once hideErrorLayout or showLoading moves errorState off 1,
			// because no new message is then queued.
			if (rootView != null && errorState == 1) {
				((RoundRefreshView) rootView.findViewById(R.id.refresh_btn)).playAnimation();
				refreshHandler.sendEmptyMessageDelayed(0, 3500);
			}
		}

	};

	void hideErrorLayout() {
		// Does nothing when no error layout is showing, so calling it after every successful load
		// costs nothing.
		if (errorState != 0) {
			errorLayout.setVisibility(View.GONE);
			errorState = 0;
		}
	}

	public boolean isCardVisible(String cityCode) {
		// The answer comes from the activity's current-page check for this page's cityType alone.
		return homeActivity.isCurrentPage(cityType);
	}

	@Override
	public void onClick(View v) {

		Context context = getContext();

		switch (v.getId()) {
		// Only a home activity context forwards the temperature tap.
		case R.id.temp_num:
			if (context instanceof UIWeatherHomeAty) {
				onTemperatureClick();
			}
			break;
		case R.id.warn_info:

			String str = (String) v.getTag();
			if (!TextUtils.isEmpty(str)) {
				Intent intent = JumpUrlControl.getJumpIntent(context, str);
				if (intent != null) {
					startIntentSafely(context, intent);
				}
			}
			Analytics.submitEvent(context, 140006, cityCode + "_" + cityName);
			break;
		case R.id.weather_layout_2:
			if (context instanceof UIWeatherHomeAty) {

			}
			break;
		case R.id.air_tip_layout:
			str = (String) v.getTag();
			if (!TextUtils.isEmpty(str)) {
				Intent intent = JumpUrlControl.getJumpIntent(context, str);

				if (intent != null) {
					startIntentSafely(context, intent);
				}
			}
			Analytics.submitEvent(context, 140020, cityCode + "_" + cityName);
		default:
			break;
		}
	}

	/**
	 * Starts the intent only when some activity can take it; a missing target activity
	 * shows a toast instead of throwing.
	 */
	public void startIntentSafely(Context context, Intent intent) {
		if (BaiduAssistantManager.canResolveIntent(context, intent)) {
			try {
				context.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(context, "浏览器启动失败", Toast.LENGTH_LONG).show();
			}
		}

	}

	@Override
	public void onScrollProgress(int amount) {

	}

	@Override
	public void onScrollEnd() {
		if (daysCard == null) {
			return;
		}
	}

	private void applyTopMargin() {
		// Under the same condition that sets titleBarTop to 0, the weather info is pushed down by
		// the status bar height on top of its own margin. The default layout's margin is replaced
		// rather than added to.
		if (ConfigHelper.isApplyAvailable()) {
			if (weatherCard != null) {
				View infoView = weatherCard.getView().findViewById(R.id.weather_info);
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) infoView.getLayoutParams();
				lp.topMargin = lp.topMargin + AppConstants.statusBarHeight;
				infoView.setLayoutParams(lp);
			}
			View defaultView = rootView.findViewById(R.id.weather_default_layout);
			FrameLayout.LayoutParams lpp = (FrameLayout.LayoutParams) defaultView.getLayoutParams();
			lpp.topMargin = AppConstants.statusBarHeight;
			defaultView.setLayoutParams(lpp);
		}
	}

	public void showDefaultPage() {
		showDefaultLayout();
	}

	private void hideDefaultLayout() {
		rootView.findViewById(R.id.weather_default_layout).setVisibility(View.GONE);
	}

	private void showDefaultLayout() {
		// INVISIBLE keeps the list's space in the layout while the placeholder shows.
		weatherListView.setVisibility(View.INVISIBLE);
		rootView.findViewById(R.id.weather_default_layout).setVisibility(View.VISIBLE);
		DateInfo dateInfo = LunarCalendar.now();
		View llTop = rootView.findViewById(R.id.weather_default_layout);
		// A failure while building the lunar date hides only that text; INVISIBLE keeps its space.
		try {
			String lunarDate = LunarDateUtil.getLunarDateString(dateInfo);
			((TextView) llTop.findViewById(R.id.tv_nongli_default)).setText("农历" + lunarDate);
			rootView.findViewById(R.id.tv_nongli_default).setVisibility(View.VISIBLE);
		} catch (Exception e) {
			llTop.findViewById(R.id.tv_nongli_default).setVisibility(View.INVISIBLE);
		}
	}

	public void clearTrackedViews() {
		if (trackedViews != null) {
			trackedViews.clear();
		}
	}

	public void setTitleBarView(View titleBarView) {
		this.titleBarView = titleBarView;
	}

	private void updateTitleBarVisibility(boolean visible) {
		if (titleBarView != null) {
			if (visible) {
				// The flag is about the tab bar: true attaches the list's tab bar to the page root
				// and hides the title bar, false shows the title bar fully opaque and detaches the
				// tab bar.
				weatherListView.attachTabBar(rootView);
				titleBarView.setVisibility(View.GONE);
			} else {
				titleBarView.setVisibility(View.VISIBLE);
				titleBarView.setAlpha(1.0f);
				weatherListView.detachTabBar();
			}
		}
	}

	private void adjustCardLayout() {
		if (weatherCard == null || weatherCard.getView() == null)
			return;
		View mainCard = weatherCard.getView().findViewById(R.id.weather_main_card);
		View titleBar = weatherCard.getView().findViewById(R.id.twentyfourth_title_layout);
		if (mainCard == null || titleBar == null)
			return;

		View weatherInfo = weatherCard.getView().findViewById(R.id.weather_info);
		RelativeLayout.LayoutParams weatherInfoLp = (RelativeLayout.LayoutParams) weatherInfo.getLayoutParams();
		int mainCardHeight = mainCard.getHeight();
		int totalMarginFromTitle = 8;
		int totalMarginFromBottom = 8;
		// Spare height is the page height minus the main card, its title bar and 8dp above and
		// below. With a 2000px root, 1200px card, 150px title and 3x density, that is 602px. An
		// old bottom margin of 30 gives 632, which is over 200dp (600px), so the margin is clamped
		// to 100dp (300px) and the spare height drops to 270.
		int extraSpace = rootView.getHeight() - mainCardHeight
				- ScreenUtil.dpToPx(getContext(), totalMarginFromBottom) - titleBar.getHeight() - ScreenUtil.dpToPx(getContext(), totalMarginFromTitle);
		int weatherInfoMarginBottom = weatherInfoLp.bottomMargin + extraSpace;
		int maxMargin = 200;
		int minMargin = 100;
		if (weatherInfoMarginBottom > ScreenUtil.dpToPx(getContext(), maxMargin)) {
			extraSpace -= weatherInfoMarginBottom - ScreenUtil.dpToPx(getContext(), minMargin);
			weatherInfoMarginBottom = ScreenUtil.dpToPx(getContext(), minMargin);
		}
		Log.e("xxx", "weatherInfoMarginBottom " + weatherInfoMarginBottom);
		// The margin is applied only if it is over 4dp and differs from the current one; the card
		// height grows by the spare height only then.
		if (weatherInfoMarginBottom > ScreenUtil.dpToPx(getContext(), 4)) {
			if (weatherInfoLp.bottomMargin != weatherInfoMarginBottom) {
				weatherInfoLp.bottomMargin = weatherInfoMarginBottom;
				mainCardHeight += extraSpace;
				weatherInfo.setLayoutParams(weatherInfoLp);
			}
		}

		// The background follows the final card height: 1470px in the example above, or the
		// unchanged height when the margin was not applied.
		RelativeLayout.LayoutParams bgLp = (RelativeLayout.LayoutParams) rootView.findViewById(R.id.weather_card_bg)
				.getLayoutParams();
		if (bgLp.height != mainCardHeight) {
			bgLp.height = mainCardHeight;
			rootView.findViewById(R.id.weather_card_bg).setLayoutParams(bgLp);
		}
	}

	public void bindCity(CityWeatherInfo cityWeatherInfo) {
		// Null cities and cities whose string form is empty are ignored, which keeps the previous
		// binding.
		if (cityWeatherInfo != null) {
			if (!cityWeatherInfo.toString().equals("")) {
				loadState = 0;
				cityInfo = cityWeatherInfo;
				cityCode = cityInfo.getCityCode();
				cityName = cityWeatherInfo.getCityName();
				fromGps = cityWeatherInfo.getFromGps();
				cityId = cityWeatherInfo.getId();
			}
		}

	}

	public Integer cityId = 0;

	public void startRefreshing() {
		// Guards against starting the pull-to-refresh animation again while a refresh is already
		// pending.
		if (loadState != 1) {
			loadState = 1;
			weatherListView.startRefresh();
		}
	}

	public void resetState() {
		// Clears the city binding so this page can be bound to another city; loaded data and cards
		// stay until the next load.
		loadState = 0;
		cityCode = "";
		cityName = "";
		fromGps = 0;
		cityId = 0;
		cityType = 0;
	}

}
