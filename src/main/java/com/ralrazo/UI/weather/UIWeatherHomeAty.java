/*
 * Runs the weather home screen: a pager of per-city weather pages under a title bar that shows the
 * selected city's name, page dots, temperature and icon, with share, alarm and city-settings
 * buttons. The static cityList is reloaded from WidgetDataManager by refreshWeather on each
 * resume, on a minute tick when the store reports stale data, and on some broadcasts.
 * resolveSelectedIndex picks the page from a widget request, a pending index, a notification city
 * code or the saved selection, and showCity mirrors that page in the title bar and persists it.
 * Per-city update states arrive by broadcast; for states outside 0 to 4, a city's weather is read
 * from the database on a worker thread and handed back through a main-thread Handler. onCreate
 * must call initCityData before initViews, because the pager's adapter is built there.
 */
package com.ralrazo.UI.weather;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrazo.CommData.CityWeatherInfo;
import com.ralrazo.CommData.CityWeatherJson;
import com.ralrazo.CommData.DayWeatherInfo;
import com.ralrazo.CommData.RealTimeWeatherInfo;
import com.ralrazo.Control.UpdateWeatherService;
import com.ralrazo.Ctrl.CustomViewPager;
import com.ralrazo.Control.WidgetDataManager;
import com.ralrazo.UI.Alarm.AlarmSoundPlayer;
import com.ralrazo.UI.Alarm.DownVoiceManager;
import com.ralrazo.UI.Alarm.UIAlarmListAty;
import com.ralrazo.UI.Alarm.UIVoiceMgrListAty;
import com.ralrazo.UI.AppConfig;
import com.ralrazo.UI.CalendarApp;
import com.ralrazo.UI.R;
import com.ralrazo.UI.UIWeatherSetAty;
import com.ralrazo.UI.news.manager.DalnenoNewsManager;
import com.ralrazo.UI.news.manager.SohuInformationManager;
import com.ralrazo.UI.tools.UrlExposureTool;
import com.ralrazo.UI.weather.view.WeatherPageView;
import com.ralrazo.UIBase.UIBaseAty;
import com.ralrazo.Widget.WidgetUtil;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.analytics.Reporter;
import com.ralrazo.scenelib.customeview.RoundAnimationView;
import com.jalveDex.commonDialog.ActionSheetDialog;
import com.jalveDex.commonDialog.CommonAlertDialog;
import com.nd.android.snsshare.SharePopupWindow;
import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.common.SystemVal;
import com.nd.calendar.common.TelephoneUtil;
import com.nd.calendar.communication.http.HttpToolKit;
import com.nd.calendar.location.LocationFinder;
import com.nd.calendar.location.SystemLocator.LocationInfo;
import com.nd.calendar.storage.CalendarStore;
import com.nd.calendar.util.FileUtil;
import com.ralrazo.ComFun.ScreenUtil;
import com.sohu.android.plugin.internal.SHPluginLoader;
import com.sohu.android.plugin.internal.SHPluginMananger;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Receives clicks for the title-bar controls and the pager's page-switch callbacks; initViews
 * registers this instance for both.
 */
public class UIWeatherHomeAty extends UIBaseAty implements OnClickListener, CustomViewPager.OnPageSwitchListener {

	/**
	 * Set by setPendingCityIndex; onResume clears it only after stopping the refresh of an
	 * existing current page, so it survives a resume that finds no page.
	 */
	public static boolean needRefresh = false;
	public static boolean skipRefresh = false;
	public static boolean refreshPending = false;
	/** Open the located page's warning once its weather has loaded. */
	public static boolean needOpenWarning = false;
	/** Open the day forecast of the current city once it has loaded. */
	public static boolean autoClickDays = false;
	/** Cleared by a fetch that finds no network. */
	public static boolean networkOk = true;
	public static boolean isLocked = false;

	/**
	 * Shared by every instance and replaced wholesale on each refreshWeather; the adapter starts
	 * with its own copy and only sees the new list through setCityList. It is cleared in
	 * onDestroy.
	 */
	private static List<CityWeatherInfo> cityList = new Vector<CityWeatherInfo>();
	/**
	 * Consumed once by the next resolveSelectedIndex, which then reads the widget's city id.
	 */
	private static boolean fromWidget = false;
	/**
	 * -1 means no request; resolveSelectedIndex resets it to -1 after every call, whether or not
	 * it was used.
	 */
	private static int pendingCityIndex = -1;
	/**
	 * Set at the end of onCreate so that only the first onResume schedules the plugin load.
	 */
	private boolean isFirstLoad = false;
	/**
	 * Created on the first attach, reused on later attaches and stopped on detach.
	 */
	private LocationFinder locationHelper;

	public static void setWidgetCityPending() {
		fromWidget = true;
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (locationHelper == null) {
			locationHelper = new LocationFinder(CalendarApp.appContext);
		}
		// Only a non-null result overwrites the global coordinates in SystemVal; a null fix keeps
		// the previous values.
		locationHelper.locate(CalendarApp.appContext, new LocationFinder.LocationCallback() {

			@Override
			public void onLocated(LocationInfo point) {
				if(point != null){
					SystemVal.latitude = point.latitude;
					SystemVal.longitude = point.longitude;
				}
			}
		});
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (locationHelper != null) {
			locationHelper.stop();
		}
	}

	public View getHomeBar() {
		return homeBar;
	}

	/** The ad slot of the title bar named by the current city's weather card; ads serve none here. */
	private String topIconAd;

	public void setTopIconAd(String adSlot) {
		topIconAd = adSlot;
	}

	/**
	 * delayHandler acts on this message code and returns; other codes fall through its body.
	 */
	private static final int LOAD_SOHU_PLUGIN = 2;

	/**
	 * Runs only when the plugin is enabled for this context: records an exposure and an event
	 * tagged with the network type, then asks the plugin manager to initialise the plugin or
	 * download it. The callback reports success or failure as separate events.
	 */
	private void loadSohuPlugin() {
		if (SohuInformationManager.isSohuEnabled(getApplicationContext())) {
			UrlExposureTool.exposeUrl("http://url.calendarapp.example/ZvyA7v");
			Analytics.submitEvent(this, 470110,
					TelephoneUtil.getNetworkType(this)==0?"wifi":"gprs" + HttpToolKit.getChannelId());
			SHPluginMananger.sharedInstance(this).loadPlugin("com.sohu.newsclient.lite.channel")
			.initOrDownloadPluginFromServer(false, new SHPluginLoader.OnPluginInitCallback() {

				@Override
				public void onPluginInited(SHPluginLoader e, boolean isSucc) {
					if (isSucc) {
						e.getApplication();
						// The loaded_sohu_sdk preference makes the first-success exposure, event
						// and cache report happen once per stored preferences, not on every
						// successful load.
						if (!prefs.getBoolean("loaded_sohu_sdk", false)) {
							UrlExposureTool.exposeUrl("http://url.calendarapp.example/neYZzm");
							prefs.putBoolean("loaded_sohu_sdk", true);
							Analytics.submitEvent(UIWeatherHomeAty.this, 470111, HttpToolKit.getChannelId());
							reportSohuPluginCache();
						}
					} else {
						Analytics.submitEvent(UIWeatherHomeAty.this, 470112, HttpToolKit.getChannelId());
					}
				}
			});
		}
	}

	/**
	 * Records the cache directory's last-modified time in prefs, then submits one event per file
	 * carrying its name and hex digest. A missing directory does nothing.
	 */
	private void reportSohuPluginCache(){
		File file = new File(FileUtil.getStorageDir(), ".SohuPluginCache");
		if (file.exists()) {
			prefs.putLong("last_commit_time", file.lastModified());
			List<File> files = FileUtil.listFiles(file, true);
			// A null or empty listing returns after the timestamp is stored, so no file events are
			// sent.
			if (files == null || files.size() == 0) {
				return;
			}

			for (File f : files) {
				if (f.exists()) {
					// A failure to hash one file is logged and the loop continues with the next
					// file.
					try {
						Analytics.submitEvent(this, 470107,
								f.getName() + "_" + FileUtil.toHexString(FileUtil.getFileDigest(f)));
					} catch (Exception e) {
						Log.e("e", e.toString());
						e.printStackTrace();
					}
				}
			}
		}
	}

	private void sendDelayedMessage(int what, int millis) {
		delayHandler.sendEmptyMessageDelayed(what, millis);
	}

	/**
	 * Order matters: dataManager must exist before initCityData and initViews store weak
	 * references on it, initCityData builds the adapter that initViews installs, and
	 * adjustForStatusBar needs homeBar from initViews.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dataManager = WeatherManager.getInstance(getApplicationContext());
		initCityData();
		initViews();
		adjustForStatusBar();
		registerTimeReceiver();
		isFirstLoad = true;
	}

	/**
	 * Chooses in showCity whether the title bar shows temperature and icon, or the alarm and share
	 * buttons.
	 */
	public boolean showWeatherInfo = false;

	/**
	 * Becomes true once the pre-draw listener first sees the pager with a nonzero height; until
	 * then each resume adds a listener.
	 */
	private boolean pagerReady = false;
	@Override
	protected void onResume() {
		super.onResume();
		// A resume while the screen is off skips all refresh work; the receiver clears the flag on
		// ACTION_SCREEN_ON.
		if (screenOff) {
			return;
		}
		DalnenoNewsManager.launchPendingActivity(this);

		if (!pagerReady) {
			// The listener removes itself once the pager has a nonzero height. It lets each draw
			// proceed: a hidden tab's pager keeps height 0, and a cancelled draw asks for another pass.
			cityPager.getViewTreeObserver().addOnPreDrawListener(new OnPreDrawListener() {
				@Override
				public boolean onPreDraw() {
					int height = cityPager.getHeight();
					@SuppressWarnings("unused")
					int width = cityPager.getWidth();
					if (height>0) {
						pagerReady = true;
						cityPager.getViewTreeObserver().removeOnPreDrawListener(this);
					}
					return true;
				}
			});
		}

		// The list is reloaded and the page chosen before needRefresh is handled, so the page
		// looked up below is at the newly selected position.
		refreshWeather();
        if (needRefresh && cityAdapter!=null) {
        	WeatherPageView page = cityAdapter.getPageAt(cityPager.getCurrentPosition());
			if (page!=null) {
				page.stopRefreshing();
				needRefresh = false;
			}
		}

        // With no cities, another component is told through this broadcast action.
        if(cityList.size() == 0){
        	Intent i = new Intent();
			i.setAction("com.ralrazo.UI.UIMainActivity.MyBroadcastReceiver.nocity");
			getApplication().sendBroadcast(i);
        }

		sendDelayedMessage(0, 1000);

		// Only on the first resume after onCreate; the plugin load is deferred 100 ms through
		// delayHandler.
		if (isFirstLoad) {
			isFirstLoad = false;
			sendDelayedMessage(LOAD_SOHU_PLUGIN, 100);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private LinearLayout dotLayout;
	/**
	 * Rebuilds one dot per city, capped at five; with zero or one city the strip is hidden as
	 * INVISIBLE, so it still keeps its space in the layout. Example: 8 cities give 5 dots.
	 */
	private void updateDots() {
		dotLayout.removeAllViews();
		if (cityList.size() <= 1) {
			dotLayout.setVisibility(View.INVISIBLE);
			return;
		}

		dotLayout.setVisibility(View.VISIBLE);

		int maxNum = 5;
		int num = cityList.size();
		if (num > maxNum) {
			num = maxNum;
		}

		for (int i = 0; i < num; i++) {
			ImageView img = new ImageView(this);
			img.setImageResource(R.drawable.city_dot_normal);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
			ScreenUtil.dpToPx(this, 3), ScreenUtil.dpToPx(this, 3));
			params.weight = 1;
			params.leftMargin = params.rightMargin = ScreenUtil.dpToPx(this, 2);
			dotLayout.addView(img, params);
		}
	}

	/**
	 * Positions past the last dot are clamped to it, so with 8 cities and 5 dots position 6 lights
	 * dot 4. With no dots the index becomes -1 and nothing is lit.
	 */
	private void highlightDot(int item) {
		if (item >= dotLayout.getChildCount()) {
			item = dotLayout.getChildCount() - 1;
		}

		for (int i = 0; i < dotLayout.getChildCount(); i++) {
			View view = dotLayout.getChildAt(i);
			if (view instanceof ImageView) {
				ImageView img = (ImageView) view;
				if (i == item) {
					img.setImageResource(R.drawable.city_dot_highlight);
				} else {
					img.setImageResource(R.drawable.city_dot_normal);
				}
			}
		}
	}

	/**
	 * Every branch runs inside one try, so an exception in any branch is printed and the receiver
	 * returns without affecting the activity.
	 */
	private BroadcastReceiver actionReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				String action = intent.getAction();
				if (android.content.Intent.ACTION_SCREEN_OFF.equals(action)) { // 屏幕灭掉
					screenOff = true;
				} else if (android.content.Intent.ACTION_SCREEN_ON.equals(action)) {
					screenOff = false;
				} else if (android.content.Intent.ACTION_TIME_TICK.equals(action)) { // 一分钟启动检查
					if (!screenOff) {
						if (dataCenter.isStale()) {
							dataCenter.loadCityWeather(UIWeatherHomeAty.this, true);
							refreshWeather();
						}
					}

				} else if (action.equals("com.ralrazo.action.FIRST_CITY")) {

					// Stops the refresh indicator of the page at the pager's current position, if
					// that page exists.
					WeatherPageView page = cityAdapter.getPageAt(cityPager
							.getCurrentPosition());
					if (page != null) {
						page.stopRefreshing();
					}
				} else if (action.equals("com.ralrazo.action.UPDATE_WEATHER")){
					// A missing or non-positive id (the default is 0) ignores the broadcast;
					// otherwise the state and location-change flag go to onCityUpdateState.
					int cityId = intent.getIntExtra("id", 0);
					if (cityId > 0) {
						int state = intent.getIntExtra("state", 0);
						boolean locationChange = intent.getBooleanExtra("locationChange", false);
						onCityUpdateState(cityId, state, locationChange);
					}
				}
				else if (action.equals("com.ralrazo.action.CITY")) {

					// Refreshes only when a notification city code is pending; refreshWeather then
					// consumes and clears it in resolveSelectedIndex.
					if (!prefs.getString("notify_cityCode", "").equals("")) {
						refreshWeather();
					}

				}

				else if (action.equals("com.ralrazo.action.STOP_ALARM")) { // /设置广播闹钟关闭动画
					if (alarmAnimation != null) {
						alarmAnimation.stop();
						alarmButton.setImageResource(R.drawable.voice2);
					}
				}

				else if (action.equals("com.ralrazo.action.START_ALARM")) { // /设置广播闹钟开启动画
					// Swaps the alarm button to the animated drawable and starts it; STOP_ALARM
					// stops the same drawable and restores the static icon.
					if (alarmButton != null) {
						alarmButton.setImageResource(R.drawable.voice_animation);
					}
					alarmAnimation = (AnimationDrawable) alarmButton.getDrawable();
					alarmAnimation.start();
				}

				else if (action.equals("com.ralrazo.action.city.family")) {

				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private boolean screenOff = false;
	public WeatherManager dataManager = null;

	/**
	 * 注册广播
	 */
	private void registerTimeReceiver() {
		// Registered in onCreate and unregistered in onDestroy, so these broadcasts are handled
		// while the activity is paused as well.
		IntentFilter filter = new IntentFilter();
		filter.addAction(android.content.Intent.ACTION_TIME_TICK);
		filter.addAction(android.content.Intent.ACTION_SCREEN_OFF);
		filter.addAction(android.content.Intent.ACTION_SCREEN_ON);
		filter.addAction("com.ralrazo.action.FIRST_CITY");
		filter.addAction("com.ralrazo.action.CITY");
		filter.addAction("com.ralrazo.action.STOP_ALARM");
		filter.addAction("com.ralrazo.action.START_ALARM");
		filter.addAction("com.ralrazo.action.city.family");
		filter.addAction("com.ralrazo.action.UPDATE_WEATHER");
		registerReceiver(actionReceiver, filter);
	}

	/**
	 * 初始化城市数据
	 */
	void initCityData() {
		// The adapter gets a separate Vector copied from cityList, so later replacement of
		// cityList leaves the adapter unchanged until setCityList is called. The weak reference
		// lets the manager reach the adapter without keeping it alive.
		prefs = ConfigHelper.getInstance(getApplicationContext());
		dataCenter = WidgetDataManager.getInstance(getApplicationContext());
		cityList = dataCenter.loadCityWeather(this, false);
		List<CityWeatherInfo> list = new Vector<CityWeatherInfo>();
		list.addAll(cityList);
		cityAdapter = new CityAdapter(this, list);
		dataManager.adapterRef = new WeakReference<CityAdapter>(cityAdapter);
	}

	public CustomViewPager cityPager;
	private ConfigHelper prefs;
	/** The city list store: the cities with their weather, the selected city and whether the list changed. */
	private WidgetDataManager dataCenter;

	/**
	 * 初始化view
	 */
	void initViews() {
		setContentView(R.layout.weather_home);
		cityPager = (CustomViewPager) findViewById(R.id.vp_city_weather);
		dataManager.viewPagerRef = new WeakReference<CustomViewPager>(cityPager);

		dotLayout = (LinearLayout) findViewById(R.id.city_dot_layout);
		dotLayout.setOnClickListener(this);
		cityNameView = (TextView) findViewById(R.id.tv_city_name);
		cityNameSuffixView = (TextView)findViewById(R.id.tv_city_name_2);
		locationLogo = (ImageView)findViewById(R.id.location_logo);
		// Keeps one page on each side of the current one built.
		cityPager.setOffscreenPageLimit(1);
		cityPager.setAdapter(cityAdapter);
		cityPager.setOnPageChangeListener(this);
		homeBar = findViewById(R.id.v_weather_home_bar);
		tempView = (TextView) findViewById(R.id.title_temp);
		weatherIconView = (ImageView) findViewById(R.id.title_weather);
		findViewById(R.id.add_city_btn).setOnClickListener(this);
		homeBar.setOnClickListener(this);

		shareButton = (ImageView) findViewById(R.id.iv_share);
		shareButton.setOnClickListener(this);
		alarmButton = (ImageView) findViewById(R.id.iv_alarm);
		alarmButton.setOnClickListener(this);

		homeBar.findViewById(R.id.id_ll_pos).setOnClickListener(this);
		findViewById(R.id.tv_title_text).setOnClickListener(this);

		// When share is enabled and the alternate style is on, the share button shows a clock
		// icon, and onClick sends that button to the alarm list instead of sharing.
		if (AppConfig.GetInstance().DISABLE_SHARE) {
			shareButton.setVisibility(View.INVISIBLE);
		} else if (AppConfig.GetInstance().VERSION_FOR_91DESK_CHANGE_STYLE) {
			shareButton.setImageResource(R.drawable.ic_weather_homemore_clock);
		} else {
			shareButton.setImageResource(R.drawable.icon_btn_share_main);
		}
	}

	private TextView cityNameView;
	private TextView cityNameSuffixView;
	private ImageView locationLogo;
	/**
	 * Makes the first resolveSelectedIndex default to index 0 instead of the saved city, and
	 * forces the first refreshWeather to position the pager; refreshWeather clears it.
	 */
	boolean isFirstLaunch = true;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_city_btn:
			openCitySettings();
			break;
		case R.id.iv_share:
			if (AppConfig.GetInstance().VERSION_FOR_91DESK_CHANGE_STYLE) {
				openAlarmList();
			} else {
				shareWeather(v);
			}
			break;
		case R.id.iv_alarm:
			Analytics.submitEvent(this, 140017);
			// sendAlarmBroadcast negates its argument, so the broadcast carries isStop true while
			// the sound is playing and false when it is stopped.
			sendAlarmBroadcast(AlarmSoundPlayer.stopped);
			break;
		case R.id.tv_title_text: // /切换城市
			openCitySettings();
			break;

		case R.id.id_ll_pos: // /切换城市
			openCitySettings();
			break;

		default:
			break;
		}

	}

	/**
	 * The isStop extra is the negation of the argument: onDestroy passes false, which sends isStop
	 * true.
	 */
	private void sendAlarmBroadcast(boolean isStop) {
		Intent it = new Intent();
		it.putExtra("fromAlarm", false);
		it.putExtra("isStop", isStop==true? false:true);
		it.setAction("com.ralrazo.UI.Alarm.AlarmReceivers");
		sendBroadcast(it);
	}

	/**
	 * Opens the alarm list only when the voice file is present and at least one alarm exists;
	 * otherwise opens the voice manager list.
	 */
	private void openAlarmList() {
		Analytics.submitEvent(this, 250008);
		int alarmCount = UIAlarmListAty.loadAlarms(this).size();
		if (DownVoiceManager.checkVoiceFile("voice") && alarmCount > 0) {
			Intent i = new Intent(this, UIAlarmListAty.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
		} else {
			Intent i = new Intent(this, UIVoiceMgrListAty.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
		}
	}

	/**
	 * 计算当前应选中的城市位置
	 */
	int resolveSelectedIndex() {
		int index = -1;
		if (fromWidget) {
			fromWidget = false;
			SharedPreferences sp = WidgetUtil.getWidgetPreferences(getApplicationContext(), "widgeFileName");
			int id = sp.getInt("Widget_CityID", 0);
			if (id > 0) {
				// findCityIndexById returns 0 for an unknown id, so a stale widget id selects the
				// first page instead of falling back to the saved city.
				index = findCityIndexById(id);
			}
		} else if (pendingCityIndex != -1) {
			index = pendingCityIndex;
		}

		String notifyCityCode = prefs.getString("notify_cityCode", "");
		if (!notifyCityCode.equals("")) {
			// An unknown notification code yields -1, which then falls through to the defaults
			// below.
			index = findCityIndexByCode(notifyCityCode);
			prefs.putString("notify_cityCode", "");
			prefs.commit();
		}
		if(index==-1) {
			if(isFirstLaunch) {
				//	--进来默认选择第一项
				index = 0;
			}else {
				//	--进来默认选择上次选择的城市
				index = findCityIndexByCode(dataCenter.getSelectedCityCode());
				if (index == -1) {
					index = 0;
				}
			}
		}
		pendingCityIndex = -1;
		return index;
	}

	/**
	 * False before initViews has set the pager.
	 */
	public boolean isCurrentPage(int position) {
		return cityPager != null && cityPager.getCurrentItem() == position;
	}
	/**
	 * 分享
	 */
	public void shareWeather(final View anchor) {
		Analytics.submitEvent(this, 210001);
		if (cityList.size() == 0) {
			Toast.makeText(this, R.string.none_city_data_hint, Toast.LENGTH_SHORT).show();
			return;
		}

		// Indexes cityList by the pager's current item, so this expects the pager's order to match
		// cityList.
		final CityWeatherInfo info = cityList.get(cityPager.getCurrentItem());
		if (TextUtils.isEmpty(info.getCityCode())) {
			Toast.makeText(this, R.string.none_city_data_hint, Toast.LENGTH_SHORT).show();
			return;
		} else {
			// 3: 正在更新
			if (info.getUpdateState() == 3) {
				Toast.makeText(this, "天气正在更新中，请稍候再分享", Toast.LENGTH_SHORT).show();
				return;
			}
			if (!isDataComplete(info)) {
				Toast.makeText(this, "天气数据不完整，无法进行分享", Toast.LENGTH_SHORT)
						.show();
				return;
			}
		}
		if (cityAdapter!=null) {
			WeatherPageView page = cityAdapter.getPageAt(cityPager.getCurrentPosition());
			if (page!=null) {
				page.stopRefreshing();
			}
		}
		delayHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				String cityName = info.getCityName();
				if (cityName != null) {
					try {
						// If encoding throws, the raw name is used in the URL.
						cityName = URLEncoder.encode(cityName, "utf-8");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				final String url = "http://tq.calendarapp.example/api/?act=116&city="
						+ info.getCityCode()+ "&cityName=" + cityName + "&shareType=1";
				SharePopupWindow sharePopupWindow = SharePopupWindow.show(anchor, url);

				sharePopupWindow.setOnShareItemClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Analytics.submitEvent(v.getContext(), 150512);
					}
				});

				if (sharePopupWindow != null) {
					// The screenshot is taken only when the popup asks the provider for one, not
					// when the popup opens.
					sharePopupWindow.screenshotProvider = new SharePopupWindow.ScreenshotProvider() {

						@Override
						public Bitmap getScreenshot() {
							return captureScreen();
						}
					};
				}
			}
		}, 30);
	}

	/**
	 * Created during construction on the main thread, so its messages and posted runnables run
	 * there.
	 */
	private Handler delayHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if (msg.what==LOAD_SOHU_PLUGIN ) {
				loadSohuPlugin();
				return;
			}
		};
	};

	/**
	 * 截屏
	 */
	private Bitmap captureScreen() {
        View view = getWindow().getDecorView();
        view.buildDrawingCache();
        view.setDrawingCacheEnabled(true);
        int top = ConfigHelper.isStatusBarTranslucent()?SystemVal.statusBarHeight:0;
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache(), 0, top, ScreenUtil.getScreenWidth(this), view.getHeight()-top);
        view.destroyDrawingCache();
        return bitmap;
    }

	/**
	 * Complete means the city's own data is not null-data, both day and real-time info exist, the
	 * real-time info is not null-data, and there are more than three days. Example: 3 days gives
	 * false, 4 days gives true; any exception gives false.
	 */
	private boolean isDataComplete(CityWeatherInfo info) {
		try {
			if (info.isNullData()) {
				return false;
			}
			DayWeatherInfo dwi = info.getWeatherInfo();
			RealTimeWeatherInfo rwi = info.getRealTimeWeather();
			if(dwi == null || rwi == null || rwi.isNullData() || dwi.getDays().size() <= 3){
				return false;
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Returns 0 when no city matches, unlike findCityIndexByCode, which returns -1.
	 */
	final int findCityIndexById(int id) {
		int count = cityList.size();
		for (int i = 0; i < count; i++) {
			CityWeatherInfo info = cityList.get(i);
			if (info.getId() == id) {
				return i;
			}
		}

		return 0;
	}

	/**
	 * Also sets needRefresh so the next onResume stops the refresh of the current page.
	 */
	public static void setPendingCityIndex(int index) {
		pendingCityIndex = index;
		needRefresh = true;
	}

	/**
	 * An empty code returns -1 without scanning; the argument must not be null, since isEmpty is
	 * called on it.
	 */
	public int findCityIndexByCode(String cityCode) {
		if (!cityCode.isEmpty()) {
			int count = cityList.size();

			for (int i = 0; i < count; i++) {
				CityWeatherInfo info = cityList.get(i);
				if (info.getCityCode().equals(cityCode)) {
					Log.d("index", "" + i);
					return i;
				}
			}
		}
		return -1;
	}

	@Override
	public void onPageSwitchStart() {

	}

	@Override
	public void onPageSwitched(int state, int position) {
		refreshCurrentCity();
		WeatherPageView page = cityAdapter.getPageAt(position);
		if (page!=null) {
			if (dataManager.requestWeatherIfStale(page.cityCode, page.cityName, page.fromGps)) {
				UpdateWeatherService.requestUpdateNow(this, page.cityId.intValue(), page.cityCode);
				page.showLoading();
			} else {
				page.refreshAdCards();
			}
		}
		Reporter.getInstance().reportAction("W106");
	}

	/**
	 * Linear scan of cityList by id; returns null when absent.
	 */
	private CityWeatherInfo findCityById(int id) {
		for (CityWeatherInfo city : cityList) {
			if (city.getId() == id) {
				return city;
			}
		}
		return null;
	}

	/**
	 * States 0 to 4 are stored on the city; any other state reloads the city's weather from the
	 * database on a worker thread and applies it. Unknown city ids are ignored.
	 */
	private void onCityUpdateState(final int cityId, int state, final boolean locationChange) {
		CityWeatherInfo city = findCityById(cityId);
		if (city!=null) {
			switch (state) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
				city.setUpdateState(state);
				// 2: 定位城市
				if (WeatherPageView.forceRefresh && city.getFromGps()==2 &&
					state==2 && !isGpsEnabled()) {
					CommonAlertDialog dialog = new CommonAlertDialog(this).build()
							.setTitle("未开启定位服务")
							.setMessage("请开启定位服务，以方便获得您所在位置的天气信息");
					dialog.setPositiveButton("打开定位服务",new OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
							} catch (Exception e) {
								e.printStackTrace();
							}
							WeatherPageView.forceRefresh = false;
						}
					});
					dialog.setNegativeButton("忽略",new OnClickListener() {
						@Override
						public void onClick(View v) {
							WeatherPageView.forceRefresh = false;
							Toast.makeText(UIWeatherHomeAty.this, "获取定位信息失败", Toast.LENGTH_SHORT).show();
						}
					});
					dialog.show();
				}
				break;
			default:
				// The receiver runs on the main thread, so this Handler and its handleMessage are
				// bound there.
				fetchCityWeather(city.getId(), new Handler(){
					@Override
					public void handleMessage(Message msg) {
						try {
							switch (msg.what) {
							// Only what 0 (loaded) is acted on; the failure message (what 1) is
							// dropped. The city is looked up again by arg1 because cityList may
							// have been replaced while the thread ran.
							case 0:
								CityWeatherJson weatherJson = (CityWeatherJson)msg.obj;
								CityWeatherInfo city = findCityById(msg.arg1);
								if ("000000000".equals(city.getCityCode())) {
								}
								// The JSON is stored and the state reset before the title refresh,
								// so refreshCurrentCity reads the new data; the page binding comes
								// last.
								city.setCityJson(weatherJson);
								city.setUpdateState(0);
								refreshAfterUpdate(city);
								applyCityWeather(city, locationChange);
								break;
							default:
								break;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				break;
			}
		}
	}

	/**
	 * Resets the update state and redraws the title, only when the adapter exists.
	 */
	void refreshAfterUpdate(CityWeatherInfo city) {
		if (cityAdapter != null) {
			city.setUpdateState(0);
			refreshCurrentCity();
		}
	}

	/**
	 * Starts a new thread per call. On success it sends what 0 with arg1 and arg2 set to the id
	 * and the loaded CityWeatherJson as obj; on failure, what 1 with the boxed id. An exception is
	 * printed and sends nothing.
	 */
	void fetchCityWeather(final int id, final Handler handler) {
		new Thread(new Runnable() {
			public void run() {
				try {
					CalendarStore fetcher = dataCenter.getAppDataStore().getDbHelper();
					CityWeatherJson city = new CityWeatherJson();
					Message msg = null;
					if (fetcher.loadWeather(UIWeatherHomeAty.this, id, city)) {
						msg = handler.obtainMessage(0, id, id, city);
					}else {
						msg = handler.obtainMessage(1, Integer.valueOf(id));
					}
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	void applyCityWeather(CityWeatherInfo city, boolean locationChange) {
		WeatherPageView page = cityAdapter.getPageByCityId(city.getId());
		// A page whose code equals this literal is bound to the city and its weather requested;
		// otherwise the adapter's list is reset only when the location changed.
		if (page!=null && "000000000".equals(page.cityCode)) {
			page.bindCity(city);
			dataManager.requestWeather(city.getCityCode(), city.getCityName(), city.getFromGps());
		}else {
			if (locationChange) {
				// locationUpdating is true only for the duration of setCityList.
				cityAdapter.locationUpdating = true;
				cityAdapter.setCityList(cityList);
				cityAdapter.locationUpdating = false;
			}
		}
	}

	@Override
	protected void onDestroy() {
		// If the alarm sound is still playing, broadcasts isStop true before teardown.
		if (!AlarmSoundPlayer.stopped) {
			Log.e("xxx","cancel");
			sendAlarmBroadcast(false);
		}
		// Stops the add-city animation loop that updateEmptyState starts.
		autoRefreshHandler.removeMessages(0);
		super.onDestroy();
		// Unregistering and clearing share one try, so a failure to unregister also skips clearing
		// the shared list.
		try {
			unregisterReceiver(actionReceiver);
			if (cityList != null) {
				cityList.clear();
			}
		} catch (Exception e) {
		}
	}

	private void refreshCurrentCity() {
		showCity(-1);
	}

	private ImageView shareButton;
	private ImageView alarmButton;
	AnimationDrawable alarmAnimation;

	/**
	 * 切换城市数据
	 * @param position 城市位置，-1 表示当前页
	 */
	private void showCity(int position) {
		if (cityList.size() <= 0) {
			return;
		}

		if (position == -1){
			position = cityPager.getCurrentItem();
		}
		showCityName(position);
		highlightDot(position);

		CityWeatherInfo info = cityList.get(position);
		dataCenter.setSelectedIndex(position);
		dataCenter.setSelectedCity(info.getCityName());
		dataCenter.setSelectedCityCode(info.getCityCode());

		tempView.setText(info.getTemperature());
		int weatherImg = info.getWeatherImg();
		weatherIconView.setImageResource(weatherImg);

		if (!showWeatherInfo) {
			tempView.setVisibility(View.INVISIBLE);
			weatherIconView.setVisibility(View.INVISIBLE);
			alarmButton.setVisibility(View.VISIBLE);
			shareButton.setVisibility(AppConfig.GetInstance().DISABLE_SHARE ? View.INVISIBLE : View.VISIBLE);
		}else {

			tempView.setVisibility(View.VISIBLE);
			weatherIconView.setVisibility(View.VISIBLE);
			alarmButton.setVisibility(View.INVISIBLE);
			shareButton.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * Splits the name on '.': "A" shows A and hides the suffix, "A.B" shows A with suffix B, and
	 * three or more parts leave both views as they were. The location logo is shown only for
	 * fromGps 2.
	 */
	private void showCityName(int position) {
		if (cityList.size()>0) {
			CityWeatherInfo city = cityList.get(position);
			if (city!=null) {
				String[] titles = city.getCityName().split("\\.");
				if (titles.length == 1) {
					cityNameView.setText(titles[0]);
					cityNameSuffixView.setVisibility(View.GONE);
				} else if (titles.length == 2) {
					cityNameView.setText(titles[0]);
					cityNameSuffixView.setText(titles[1]);
					cityNameSuffixView.setVisibility(View.VISIBLE);
				}

				// 2: 定位城市
				if (city.getFromGps()==2) {
					locationLogo.setVisibility(View.VISIBLE);
				}else {
					locationLogo.setVisibility(View.GONE);
				}
			}
		}
	}

	public CityAdapter cityAdapter;
	/**
	 * Runs the add-city button's round animation and reposts itself every 3 s while that view
	 * exists; updateEmptyState starts it and onDestroy removes it.
	 */
	private Handler autoRefreshHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (findViewById(R.id.add_city_btn)!=null) {
				((RoundAnimationView)findViewById(R.id.add_city_btn)).startRoundAnimation();
				autoRefreshHandler.sendEmptyMessageDelayed(0, 3000);
			}
		}
	};
	private ImageView weatherIconView;
	private TextView tempView;
	private View homeBar;

	/**
	 * Reloads the list, rebuilds dots and the empty state, picks and shows the selected city. The
	 * pager moves on first launch, a changed index or a changed list; a changed list resets the
	 * adapter while resetting is true, jumps without animation, then refreshes pages, else it
	 * scrolls smoothly. The changed flag is cleared last, so each change is handled once.
	 */
	void refreshWeather() {
		cityList = dataCenter.loadCityWeather(this, false);
		// 更新城市dot
		updateDots();
		updateEmptyState();
		int position = resolveSelectedIndex();
		showCity(position);
		if ((isFirstLaunch) || (cityPager.getCurrentItem() != position)
				|| (dataCenter.isCityListChanged())) {
			if (dataCenter.isCityListChanged()) {
				cityAdapter.resetting = true;
				cityAdapter.setCityList(cityList);
				cityPager.setCurrentItem(position, false);
				cityAdapter.resetting = false;
				cityAdapter.refreshPages();
			} else {
				cityPager.setCurrentItem(position, true);
			}
			if (isFirstLaunch) {
				isFirstLaunch = false;
			}
		}
		dataCenter.setCityListChanged(false);
	}

	/**
	 * 弹出城市配置页
	 */
	void openCitySettings() {
		Intent intent = new Intent(this, UIWeatherSetAty.class);
		intent.setClassName(this.getPackageName(), UIWeatherSetAty.class.getName());
		if (isActivityOnTop(intent)) {
		} else {
			startActivity(intent);
		}
	}


	/**
	 * 更新数据为空的状态
	 */
	boolean updateEmptyState() {
		if (cityList.size() < 1) {
			boolean firstTime = prefs.getBoolean("first_to_weather", true);
			if (firstTime) {
				prefs.putBoolean("first_to_weather", false);
				openCitySettings();
				return false;
			}
			homeBar.setVisibility(View.INVISIBLE);
			findViewById(R.id.error_layout).setVisibility(View.VISIBLE);
			cityPager.setVisibility(View.INVISIBLE);
			autoRefreshHandler.removeMessages(0);
			autoRefreshHandler.sendEmptyMessageDelayed(0, 1000);
			TextView tView = (TextView) findViewById(R.id.error_tip);
			tView.setText(R.string.add_city_tip);
		} else {
			homeBar.setVisibility(View.VISIBLE);
			findViewById(R.id.error_layout).setVisibility(View.GONE);
			cityPager.setVisibility(View.VISIBLE);
		}
		return true;
	}

	/**
	 * Whether the activity the intent names is the top activity of the running task.
	 */
	@SuppressWarnings("deprecation")
	private boolean isActivityOnTop(Intent intent) {
		try {
			ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
			return tasks != null && tasks.size() > 0 && intent.getComponent() != null
					&& intent.getComponent().getClassName().equals(tasks.get(0).topActivity.getClassName());
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Checks only the GPS provider, so network-based location does not count as enabled.
	 */
	private boolean isGpsEnabled(){
		LocationManager locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			ContentResolver reContentResolverol = getContentResolver();
			Uri contactData = data.getData();
			@SuppressWarnings("deprecation")
			Cursor cursor = managedQuery(contactData, null, null, null, null);
			cursor.moveToFirst();

			String name = cursor.getString(cursor
					.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
			String contactId = cursor.getString(cursor
					.getColumnIndex(ContactsContract.Contacts._ID));
			Cursor phone = reContentResolverol.query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
					ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
					new String[] { String.valueOf(contactId) }, null);

			// Cleared first so the list holds only this contact's numbers, in the order the
			// chooser items are added.
			phoneNumbers.clear();
			while (phone.moveToNext()) {
				String number = phone
						.getString(phone
								.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
				phoneNumbers.add(number);
			}
			phone.close();
			if (phoneNumbers.size() > 1) {
				contactName = name;
				String[] numberArray = phoneNumbers
						.toArray(new String[phoneNumbers.size()]);
				ActionSheetDialog actionSheet = new ActionSheetDialog(UIWeatherHomeAty.this).build();
				actionSheet.setTitle("选择号码");
				int len = numberArray == null ? 0 : numberArray.length;
				for (int i = 0; i < len; i++) {
					String selitem = numberArray[i];
					actionSheet.addItem(selitem,
							ActionSheetDialog.ItemColor.Gray,
							phoneCallListener);
				}
				actionSheet.show();
			} else {
				if (phoneNumbers.size() == 1) {
					try {
						Intent intent = new Intent(
								Intent.ACTION_CALL, Uri.parse("tel:"
										+ phoneNumbers.get(0)));
						startActivity(intent);
					} catch (Exception e) {
					}
				}
			}
		}
	}

	/**
	 * which is the chooser's item index into phoneNumbers; an empty number shows a toast instead
	 * of calling, and failures to start the call are swallowed.
	 */
	private ActionSheetDialog.OnItemClickListener phoneCallListener = new ActionSheetDialog.OnItemClickListener() {

		@Override
		public void onItemClick(int which) {
			try {
				if (phoneNumbers.size() > 1) {
					String phone = phoneNumbers.get(which);
					if (phone.equals("")) {
						Toast.makeText(UIWeatherHomeAty.this,
								R.string.family_tel_no_num, Toast.LENGTH_LONG)
								.show();
					} else {
						Intent intent = new Intent(Intent.ACTION_CALL,
								Uri.parse("tel:" + phone));
						startActivity(intent);
					}
				}
			} catch (Exception e) {
			}
		}
	};
	List<String> phoneNumbers = new ArrayList<String>();
	String contactName = "";

	/**
	 * Adds the status bar height to both top padding and height when the bar is translucent, so
	 * the title bar clears it. Example: height 144 px and bar 72 px give 216 px. Calling it twice
	 * would add the height twice.
	 */
	private void adjustForStatusBar() {
		if (ConfigHelper.isStatusBarTranslucent() && homeBar != null) {
			homeBar.setPadding(homeBar.getPaddingLeft(), homeBar.getPaddingTop() + SystemVal.statusBarHeight,
					homeBar.getPaddingRight(), homeBar.getPaddingBottom());
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) homeBar.getLayoutParams();
			params.height = params.height + SystemVal.statusBarHeight;
			homeBar.setLayoutParams(params);
		}
	}
}
