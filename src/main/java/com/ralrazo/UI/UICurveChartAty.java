/*
 * Activity that shows one city's temperature curve and wind chart in a ViewFlipper, switched by a
 * two-button RadioGroup. startCurveChart checks that the city has a code and at least two forecast
 * days before launching it. onCreate binds the views, sizes the charts from the screen metrics,
 * reads the city extras, registers a receiver for the UPDATE_WEATHER action and starts a
 * CurveLoadTask. The wind chart is only loaded once its tab is selected. CurveLoadTask,
 * WindLoadTask and WeatherUpdateReceiver are constructed with this activity, and static access
 * methods expose its private fetch, show and result-handling steps. Pull-to-refresh asks
 * UpdateWeatherService for new data, and the refresh button hands the checked tab's chart to
 * ShareManager.
 */
package com.ralrazo.UI;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.ralrazo.CommData.CityInfo;
import com.ralrazo.CommData.CityWeatherExtra;
import com.ralrazo.CommData.ForecastData;
import com.ralrazo.CommData.ForecastDay;
import com.ralrazo.CommData.ForecastList;
import com.ralrazo.CommData.HourlyItem;
import com.ralrazo.Control.UpdateWeatherService;
import com.ralrazo.Ctrl.CurveChartView;
import com.ralrazo.Ctrl.WindChartView;
import com.ralrazo.R;
import com.ralrazo.UIBase.UIBaseSecondAty;
import com.ralrazo.share.ShareManager;
import com.nd.calendar.url.NetworkUtil;
import com.nd.calendar.logic.WeatherCurveHelper;
import com.nd.calendar.thirdparty.pulltorefresh.PullToRefreshBase;
import com.nd.calendar.thirdparty.pulltorefresh.PullToRefreshScrollView;
import com.nd.calendar.util.DensityUtil;

import java.util.ArrayList;

public class UICurveChartAty extends UIBaseSecondAty implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener, com.nd.calendar.thirdparty.pulltorefresh.OnRefreshListener {
	/**
	 * Taken from the CITY_ID extra; a missing extra gives -1, and any value of 0 or below makes
	 * initData finish the activity.
	 */
	int cityId;
	/**
	 * cityExtra is set by fetchCityInfo from the city's weather extra (null when there is none)
	 * and passed to every forecast load and request.
	 */
	private String cityCode, cityName, cityExtra;
	CityInfo cityInfo;
	ForecastData forecastData;
	TextView tipView;
	ProgressBar progressBar;

	private Button backButton;
	private Button refreshButton;
	private RadioGroup tabGroup;
	private View curveTab;
	private View windTab;
	private ViewFlipper flipper;
	private View curveView, windView;
	private CurveChartView chartView;
	private WindChartView windChartView;
	PullToRefreshScrollView refreshScrollView;
	private CurveLoadTask tempLoadTask;
	private WindLoadTask windLoadTask;
	/**
	 * hasCurrentData needs at least this many days or hourly items and inspects only this many.
	 */
	private final int itemCount = 6;
	/**
	 * Set by fetchCityInfo and passed to the wind chart's setData.
	 */
	private boolean hasExtra = false;
	/**
	 * Computed once in bindViews and used as the minimum size of both chart views.
	 */
	private int chartWidth = 0, chartHeight = 0;

	/**
	 * A null city or empty code stops here with a toast. FLAG_ACTIVITY_NEW_TASK lets a
	 * non-activity context start the screen. Exceptions are only printed.
	 */
	public static void startCurveChart(Context context, CityInfo ci) {
		if (ci == null || TextUtils.isEmpty(ci.getCityCode())) {
			Toast.makeText(context, R.string.err_city_code, Toast.LENGTH_SHORT)
					.show();
			return;
		}
		try {
			if (isCityValid(context, ci)) {
				Intent i = new Intent(context, UICurveChartAty.class);
				i.putExtra("CITY_ID", ci.getCityId());
				i.putExtra("CITY_CODE", ci.getCityCode());
				i.putExtra("CITY_NAME", ci.getCityName());
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true only when the forecast list has more than one day and day index 1 has a detail;
	 * for example, a one-day list fails the size check. A null city also gets the
	 * err_forecast_list toast. An exception is swallowed and returns false with no toast.
	 */
	private static boolean isCityValid(Context context, CityInfo ci) {
		try {
			if (ci != null) {
				if (TextUtils.isEmpty(ci.getCityCode())) {
					Toast.makeText(context, R.string.err_city_code, Toast.LENGTH_SHORT).show();
					return false;
				}

				ForecastList fList = ci.getForecastList();
				if (fList != null && fList.getDays().size() > 1
						&& fList.getDays().get(1).detail != null)
					return true;
			}
			Toast.makeText(context, R.string.err_forecast_list, Toast.LENGTH_SHORT)
					.show();
		} catch (Exception e) {

		}
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before bindViews, because every findViewById call depends on it.
		setContentView(R.layout.main_chart);

		bindViews();
		// bindViews runs first so the views and chart sizes exist before initData starts the first
		// load.
		initData();
	}

	/**
	 * Left empty, so this screen adds no mask view.
	 */
	@Override
	protected void updateMaskVisibility() {
	}

	// Accessors used by the loader tasks and the update receiver.
	static boolean access$1600(UICurveChartAty aty, CityInfo ci) {
		return aty.fetchCityInfo(ci);
	}

	/**
	 * Loads into the caller's CityInfo. Only on success does it update hasExtra and cityExtra,
	 * which later forecast loads and the wind chart read, so it must run before fetchForecast for
	 * cityExtra to be current.
	 */
	private boolean fetchCityInfo(CityInfo ci) {
		if (ShowTemperatureManager.getWeatherHelper().loadCityInfo(this, cityId, ci)) {
			CityWeatherExtra cwe = ci.getWeatherExtra();
			hasExtra = WeatherCurveHelper.isExtraAvailable(cwe);
			cityExtra = cwe != null ? cwe.getExtraValue() : null;
			return true;
		}

		return false;
	}

	static int access$1700(UICurveChartAty aty, ForecastData fd) {
		return aty.fetchForecast(fd);
	}

	// Returns 1 when the local data was loaded, otherwise the request result; -1 on error.
	private int fetchForecast(ForecastData fd) {
		// Starts at 1, so a successful local load returns 1. Only the network path returns the
		// helper's own code.
		int result = 1;
		try {
			WeatherCurveHelper helper = ShowTemperatureManager.getWeatherHelper();
			// The id and code are stored on fd first, so a network request made below carries
			// them.
			fd.setCityId(cityId);
			fd.setCityCode(cityCode);
			if (!helper.loadLocalForecast(this, cityId, fd, cityExtra))
				result = helper.requestForecast(this, fd, true, cityExtra);
		} catch (Exception e) {
			result = -1;
		}
		return result;
	}

	private void bindViews() {
		backButton = (Button) findViewById(R.id.btnHeadOnlyTitleLeft);
		backButton.setOnClickListener(this);
		refreshButton = (Button) findViewById(R.id.btnRefresh);
		refreshButton.setOnClickListener(this);

		tabGroup = (RadioGroup) findViewById(R.id.rgChartTabs);
		tabGroup.setOnCheckedChangeListener(this);

		curveTab = findViewById(R.id.llTempTab);
		curveTab.setOnClickListener(this);
		windTab = findViewById(R.id.llWindTab);
		windTab.setOnClickListener(this);

		flipper = (ViewFlipper) findViewById(R.id.vfContentBody);

		refreshScrollView = (PullToRefreshScrollView) findViewById(R.id.richScrollView);
		refreshScrollView.setOnRefreshListener(this);

		tipView = (TextView) findViewById(R.id.tvTip);
		progressBar = (ProgressBar) findViewById(R.id.pbTip);

		tipView.setVisibility(View.GONE);
		tipView.setOnClickListener(this);

		// Chart height is the screen height minus the status bar and the content view's vertical
		// margins and padding. For example, 1920 - 75 - 10 - 10 - 0 - 0 gives 1825.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int statusBarH = calendarApp.getStatusBarHeight();

		View contentView = findViewById(R.id.llChartLayout);
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) contentView
				.getLayoutParams();
		chartHeight = dm.heightPixels - statusBarH - lp.topMargin
				- lp.bottomMargin - contentView.getPaddingBottom()
				- contentView.getPaddingTop();
		// On FROYO and older versions, 1dp is added to the height.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO)
			chartHeight += DensityUtil.dipToPx(1.0F);

		chartWidth = dm.widthPixels - lp.leftMargin - lp.rightMargin
				- contentView.getPaddingLeft()
				- contentView.getPaddingRight();
	}

	private void initData() {
		Intent intent = getIntent();
		cityId = intent.getIntExtra("CITY_ID", -1);
		cityCode = intent.getStringExtra("CITY_CODE");
		cityName = intent.getStringExtra("CITY_NAME");

		// Returning here happens before the receiver is registered; onDestroy's try block absorbs
		// the resulting unregister failure.
		if (cityId <= 0) {
			finish();
			return;
		}

		IntentFilter ifilter = new IntentFilter();
		ifilter.addAction("com.ralrazo.action.UPDATE_WEATHER");
		// Paired with the unregisterReceiver call in onDestroy.
		registerReceiver(updateReceiver, ifilter);

		// Only the temperature chart is loaded at start; onCheckedChanged creates the wind task
		// the first time that tab is chosen.
		tempLoadTask = new CurveLoadTask(this);
		tempLoadTask.execute();
	}

	/**
	 * Created by a field initializer when the activity object is built, so it exists before
	 * initData registers it.
	 */
	private BroadcastReceiver updateReceiver = new WeatherUpdateReceiver(this);

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnHeadOnlyTitleLeft:
			finish();
			break;
		// Checking the first RadioButton fires onCheckedChanged, which shows or loads the chart.
		// This relies on the temperature button being child 0.
		case R.id.llTempTab:
			((RadioButton) tabGroup.getChildAt(0)).setChecked(true);
			break;
		// The same mechanism for the wind tab, which relies on the wind button being child 1.
		case R.id.llWindTab:
			((RadioButton) tabGroup.getChildAt(1)).setChecked(true);
			break;
		case R.id.btnRefresh:
			refreshWeather();
			break;
		}
	}

	// True when the checked tab has at least one real value among its first items.
	private boolean hasCurrentData(CityInfo cityInfo, ForecastData forecastData) {
		// For the temperature tab, a day counts only if its icon resource is positive and not
		// weather_28. For example, six days that all have weather_28 or 0 return false. With no
		// tab checked, the method returns false.
		switch (tabGroup.getCheckedRadioButtonId()) {
		case R.id.rbTempTab:
			if (cityInfo == null)
				return false;
			ForecastList fl = cityInfo.getForecastList();
			if (fl == null || fl.getDays().size() < itemCount)
				return false;
			ArrayList days = fl.getDays();
			for (int i = 0; i < itemCount; i++) {
				int res = ((ForecastDay) days.get(i)).iconRes;
				if (res > 0 && res != R.drawable.weather_28)
					return true;
			}
			break;
		case R.id.rbWindTab:
			if (forecastData == null || forecastData.getItems().size() < itemCount)
				return false;
			ArrayList items = (ArrayList) forecastData.getItems();
			for (int i = 0; i < itemCount; i++) {
				String hourText = ((HourlyItem) items.get(i)).text;
				// Empty text and the literal "暂无" both count as no value for that hour.
				if (!TextUtils.isEmpty(hourText) && !hourText.equals("暂无"))
					return true;
			}
			break;
		}

		return false;
	}

	/**
	 * Shares the checked tab's chart through ShareManager. While refreshScrollView.isRefreshing() is true it
	 * only shows a toast.
	 */
	private void refreshWeather() {
		// While a pull-to-refresh is running, the method only shows a toast and does nothing else.
		if (refreshScrollView.isRefreshing()) {
			Toast.makeText(this, R.string.chart_refreshing, Toast.LENGTH_SHORT)
					.show();
			return;
		}

		// The cached cityInfo is used if present; otherwise a fresh one is loaded, and the load's
		// boolean result is not checked.
		CityInfo ci = null;
		if (cityInfo == null) {
			ci = new CityInfo();
			fetchCityInfo(ci);
		} else
			ci = cityInfo;

		ForecastData fd = null;
		// Without cached forecast data, only the local copy is loaded here; no network request is
		// made.
		if (forecastData == null) {
			fd = new ForecastData();
			ShowTemperatureManager.getWeatherHelper().loadLocalForecast(this, cityId, fd, cityExtra);
		} else
			fd = forecastData;

		if (!hasCurrentData(ci, fd)) {
			Toast.makeText(this, R.string.data_sync_fail, Toast.LENGTH_SHORT)
					.show();
			return;
		}

		// The button stays disabled during the share, and the finally block re-enables it even if
		// sharing throws.
		refreshButton.setEnabled(false);
		try {
			refreshButton.setPressed(false);
			refreshButton.setFocusable(false);

			// Stays null if no tab is checked.
			String curTabName = null;
			switch (tabGroup.getCheckedRadioButtonId()) {
			case R.id.rbTempTab:
				curTabName = "w_line_t";
				break;
			case R.id.rbWindTab:
				curTabName = "w_line_w";
				break;
			}

			ShareManager.getInstance(this).shareChart(contentView, ci, fd, curTabName);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			refreshButton.setEnabled(true);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Wrapped in try because the receiver was never registered when initData finished early.
		try {
			unregisterReceiver(updateReceiver);
		} catch (Exception e) {
		}

		// Releases the wind chart and stops both load tasks so neither delivers results after
		// destruction.
		try {
			if (windChartView != null)
				windChartView.release();
			if (tempLoadTask != null)
				tempLoadTask.stop();
			if (windLoadTask != null)
				windLoadTask.stop();
		} catch (Exception e) {
		}

	}

	static void access$1800(UICurveChartAty aty, CityInfo ci) {
		aty.showCurve(ci);
	}

	private void showCurve(CityInfo ci) {
		// The chart view is created once and added to the flipper once; later calls reuse it.
		if (chartView == null) {
			chartView = new CurveChartView(this, cityName);

			curveView = chartView.getView();
			curveView.setMinimumHeight(chartHeight);
			curveView.setMinimumWidth(chartWidth);

			flipper.addView(curveView);
		}

		// A null argument keeps the chart's current data and only brings the view to the front.
		if (ci != null)
			chartView.setData(ci);
		tipView.setVisibility(View.GONE);
		showView(curveView);
	}

	private void showView(View view) {
		// The flipper is switched only when a different child is showing.
		int index = flipper.indexOfChild(view);
		if (flipper.getDisplayedChild() != index)
			flipper.setDisplayedChild(index);
	}

	static void access$1900(UICurveChartAty aty, ForecastData fd) {
		aty.showWindChart(fd);
	}

	private void showWindChart(ForecastData forecastData) {
		try {
			// Created lazily on the first wind load, the same way as the curve chart.
			if (windChartView == null) {
				windChartView = new WindChartView(this, cityName);

				windView = windChartView.getView();
				windView.setMinimumHeight(chartHeight);
				windView.setMinimumWidth(chartWidth);

				flipper.addView(windView);
			}

			// A null argument reuses the existing wind data, using hasExtra as last set by
			// fetchCityInfo.
			if (forecastData != null)
				windChartView.setData(forecastData, hasExtra);
			showView(windView);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	static void access$2000(UICurveChartAty aty, int resultCode) {
		aty.handleLoadResult(resultCode);
	}

	/**
	 * Results 0 and 5 mark both charts stale but reload only the checked tab; the other tab
	 * reloads when next selected. Result 4 calls onRefreshComplete() on the scroll view and shows
	 * a toast. Other results are ignored.
	 */
	private void handleLoadResult(int resultCode) {
		switch (resultCode) {
		case 0:
		case 5:
			if (chartView != null)
				chartView.setNeedsReload(true);
			if (windChartView != null)
				windChartView.setNeedsReload(true);
			reloadCurrentTab();
			break;
		case 4:
			refreshScrollView.onRefreshComplete();
			Toast.makeText(this, R.string.timestamp_too_short,
					Toast.LENGTH_LONG).show();
			break;

		default:
			break;
		}
	}

	/**
	 * Stops the tab's previous task before starting a new one, so each tab has at most one task
	 * from here. With no tab checked, nothing is started.
	 */
	private void reloadCurrentTab() {
		switch (tabGroup.getCheckedRadioButtonId()) {
		case R.id.rbTempTab:
			if (tempLoadTask != null)
				tempLoadTask.stop();
			tempLoadTask = new CurveLoadTask(this);
			tempLoadTask.execute();
			break;
		case R.id.rbWindTab:
			if (windLoadTask != null)
				windLoadTask.stop();
			windLoadTask = new WindLoadTask(this);
			windLoadTask.execute();
			break;
		}
	}

	@Override
	public void onRefresh(final PullToRefreshBase refreshView) {
		// When online, the update is delegated to UpdateWeatherService. When offline, the refresh
		// indicator is closed at once.
		if (NetworkUtil.isNetworkAvailable(this)) {
			UpdateWeatherService.requestUpdateNow(getApplicationContext(), cityId, cityCode);
		} else {
			refreshView.onRefreshComplete();
			Toast.makeText(this, R.string.err_network_available, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * A chart that exists and is not flagged stale is shown as is. Otherwise any running task for
	 * that tab is stopped and a new one is started.
	 */
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rbTempTab:
			if (chartView != null && !chartView.needsReload())
				showCurve(null);
			else {
				if (tempLoadTask != null)
					tempLoadTask.stop();
				tempLoadTask = new CurveLoadTask(this);
				tempLoadTask.execute();
			}
			break;
		case R.id.rbWindTab:
			if (windChartView != null && !windChartView.needsReload())
				showWindChart(null);
			else {
				if (windLoadTask != null)
					windLoadTask.stop();
				windLoadTask = new WindLoadTask(this);
				windLoadTask.execute();
			}
			break;
		}
	}
}
