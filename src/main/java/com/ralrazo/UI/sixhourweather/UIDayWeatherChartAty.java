/*
 * Shows a city's six-hour weather as two chart pages in a ViewFlipper, with pull-to-refresh and a
 * button that renders the charts into one image for sharing. start validates the city and passes
 * its id, code, name and GMT as extras. onCreate wires the views, and loadCityData builds a bare
 * CityWeather and runs LoadWeatherTask for the first load. showChartPage creates each chart page
 * the first time its tab is chosen, then updates it from the shared cityData, cityGmt and
 * dateInfo. saveChartImage draws the title, a shadow frame and the flipper onto one bitmap and
 * passes it to ShareManager.
 */
package com.ralrazo.UI.sixhourweather;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.ralrazo.CommData.CityInfo;
import com.ralrazo.CommData.CityWeather;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.R;
import com.ralrazo.UI.ShowTemperatureManager;
import com.ralrazo.UIBase.UIBaseSecondAty;
import com.ralrazo.analytics.Reporter;
import com.ralrazo.share.ShareManager;
import com.nd.calendar.logic.WeatherCurveHelper;
import com.nd.calendar.thirdparty.pulltorefresh.PullToRefreshScrollView;
import com.nd.calendar.thirdparty.pulltorefresh.OnRefreshListener;
import com.nd.calendar.util.CalendarUtils;
import com.nd.calendar.util.DensityUtil;

import java.util.List;

public class UIDayWeatherChartAty extends UIBaseSecondAty implements
		android.view.View.OnClickListener {
	/**
	 * Each page is created on first use in showChartPage and released in onDestroy.
	 */
	private FirstChartPage firstChartPage;
	private SecondChartPage secondChartPage;
	private Button closeButton, saveButton;
	private ViewFlipper viewFlipper;
	private View firstTabView, secondTabView;
	private RadioGroup.OnCheckedChangeListener checkedChangeListener = new TabCheckedListener(this);

	RadioGroup tabGroup;
	PullToRefreshScrollView scrollView;
	ProgressBar progressBar;
	TextView infoText;
	View firstChartView, secondChartView;
	/**
	 * Read from the intent and used for dateInfo, for requestWeather and for the today check in
	 * showChartPage.
	 */
	private String cityGmt;
	/**
	 * Holds only id, code and name after loadCityData; while it is null, showChartPage returns at
	 * once and hasChartData reports no data.
	 */
	CityWeather cityData = null;
	/**
	 * Cancelled when the close button is pressed and again in onDestroy.
	 */
	LoadWeatherTask loadTask;

	private OnRefreshListener refreshListener = new ScrollRefreshListener(this);
	private DateInfo dateInfo = null;

	/**
	 * Starts nothing when isCityValid fails, and that method has already shown a toast.
	 * FLAG_ACTIVITY_NEW_TASK lets a non-activity context start this screen; any exception is only
	 * logged.
	 */
	public static void start(Context context, CityInfo city) {
		try {
			if (isCityValid(context, city)) {
				Intent intent = new Intent(context, UIDayWeatherChartAty.class);
				intent.putExtra("CITY_ID", city.getCityId());
				intent.putExtra("CITY_CODE", city.getCityCode());
				intent.putExtra("CITY_NAME", city.getCityName());
				intent.putExtra("CITY_GMT", city.getGmt());
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130903085);

		initViews();
		loadCityData();

		Reporter.getInstance().reportAction("sixh_wea");
	}

	/**
	 * Checks run in order: a null city, then an empty city code, then missing six-hour support.
	 * Each failure shows its own toast and returns false, and an exception also gives false.
	 */
	private static boolean isCityValid(Context context, CityInfo city) {
		boolean valid = false;
		try {
			if (city != null) {
				if (TextUtils.isEmpty(city.getCityCode())) {
					Toast.makeText(context,
							2131362831,
							Toast.LENGTH_SHORT).show();
				} else if (!city.isSixHourSupported()) {
					Toast.makeText(context,
							2131362858,
							Toast.LENGTH_SHORT).show();
				} else {
					valid = true;
				}
			} else {
				Toast.makeText(context, 2131362835,
						Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
		}
		return valid;

	}

	/**
	 * Empty override, so the base class's mask handling does nothing on this screen.
	 */
	@Override
	protected void updateMaskVisibility() {
	}

	private void initViews() {
		closeButton = (Button) findViewById(R.id.close);
		closeButton.setOnClickListener(this);

		saveButton = (Button) findViewById(R.id.save);
		saveButton.setOnClickListener(this);

		tabGroup = (RadioGroup) findViewById(R.id.tab_group);
		scrollView = (PullToRefreshScrollView) findViewById(R.id.scroll_book_bottom_shadow);
		scrollView.setOnRefreshListener(refreshListener);

		viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);

		tabGroup.setOnCheckedChangeListener(checkedChangeListener);

		firstTabView = findViewById(R.id.tab_first_button);
		firstTabView.setOnClickListener(this);

		secondTabView = findViewById(R.id.tab_second_button);
		secondTabView.setOnClickListener(this);

		infoText = (TextView) findViewById(R.id.info_text);
		progressBar = (ProgressBar) findViewById(R.id.progress);
	}

	/**
	 * Returns the helper's result, or -1 if the helper throws; isFirst and the city GMT are passed
	 * straight through.
	 */
	int requestWeather(boolean isFirst, CityWeather city) {
		int result = -1;
		try {
			result = ShowTemperatureManager.getWeatherHelper().loadSixHourWeather(this, city, isFirst,
					cityGmt);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * A missing CITY_ID becomes -1. dateInfo is the current time in the city's zone. The task runs
	 * with pull refresh off, marking it as the initial load; failures are only logged.
	 */
	private void loadCityData() {
		try {
			Intent intent = getIntent();
			int cityId = intent.getIntExtra("CITY_ID", -1);
			String cityCode = intent.getStringExtra("CITY_CODE");
			cityGmt = intent.getStringExtra("CITY_GMT");
			dateInfo = new DateInfo(CalendarUtils.nowInZone(cityGmt));
			String cityName = intent.getStringExtra("CITY_NAME");

			cityData = new CityWeather();
			cityData.setCityId(cityId);
			cityData.setCityCode(cityCode);
			cityData.setCityName(cityName);

			loadTask = new LoadWeatherTask(this);
			loadTask.setPullRefresh(false);
			loadTask.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Switches the flipper only when the target is not already shown, so repeated calls cause no
	 * redraw.
	 */
	final void showPage(View nextPageWrapView) {
		int nPage = viewFlipper.indexOfChild(nextPageWrapView);
		if (viewFlipper.getDisplayedChild() != nPage) {
			viewFlipper.setDisplayedChild(nPage);
		}
	}

	/**
	 * On every call the chosen page gets the current cityData and today flag, so it is refreshed
	 * even if it already exists. After the switch, the scroll view returns to the top.
	 */
	void showChartPage(int checkID) {
		if (cityData == null)
			return;

		try {
			boolean useCToday = SixHourUtil.useCityToday(cityGmt,
					cityData.getPublishTime());
			switch (checkID) {
			case R.id.first_chart_radio:
				if (firstChartPage == null && cityData != null) {
					firstChartPage = new FirstChartPage(this,
							cityData.getCityName(), dateInfo);
					firstChartView = firstChartPage.createView();
					viewFlipper.addView(firstChartView);
				}
				firstChartPage.update(cityData, useCToday);
				showPage(firstChartView);
				break;
			case R.id.second_chart_radio:
				if (secondChartPage == null && cityData != null) {
					secondChartPage = new SecondChartPage(this,
							cityData.getCityName(), dateInfo);
					secondChartView = secondChartPage.createView();
					// On old platforms the page is stretched to fill the remaining screen height
					if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
						View v = findViewById(R.id.image_layout);

						FrameLayout.LayoutParams parent = (FrameLayout.LayoutParams) v
								.getLayoutParams();
						int height = getResources().getDisplayMetrics().heightPixels
								- calendarApp.getStatusBarHeight()
								- parent.topMargin
								- parent.bottomMargin
								- v.getPaddingBottom() - v.getPaddingTop();
						height = height - viewFlipper.getPaddingBottom()
								- viewFlipper.getPaddingTop()
								+ DensityUtil.dipToPx(1f);

						secondChartView.setMinimumHeight(height);
					}
					viewFlipper.addView(secondChartView);
				}
				secondChartPage.update(cityData, useCToday);
				showPage(secondChartView);
				break;
			default:
			}
			final ScrollView _sv = scrollView.getRefreshableView();
			_sv.smoothScrollTo(0, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * True when a start slot is found in the six-hour list from the current slot and the end slot
	 * is not before it. Start 2 and end 2 give a count of 1, which is true; start 2 and end 1 give
	 * 0, which is false.
	 */
	private boolean hasChartData() {
		boolean dataLegal = false;
		if (cityData != null) {
			List weathers = cityData.getSixHourWeathers();
			boolean today5OrNext5 = SixHourUtil.isNightPeriod(dateInfo);

			int startIndex = SixHourUtil.findStartIndex(weathers,
					SixHourUtil.getNowIndex(dateInfo), today5OrNext5);
			if (startIndex >= 0) {
				int endIndex = SixHourUtil.findEndIndex(weathers, startIndex,
						today5OrNext5);
				dataLegal = endIndex + 1 - startIndex > 0;
			}
		}
		return dataLegal;
	}

	/**
	 * Refuses while a refresh runs or when there is no chart data. The city is reloaded by id
	 * because sharing needs a CityInfo with its code. The button stays disabled while the image is
	 * drawn.
	 */
	private void saveChartImage() {
		if (scrollView.isRefreshing()) {
			Toast.makeText(this, 2131362839,
					Toast.LENGTH_SHORT).show();
			return;
		}

		if (!hasChartData()) {
			Toast.makeText(this, 2131362837,
					Toast.LENGTH_SHORT).show();
			return;
		}

		CityInfo city = new CityInfo();
		WeatherCurveHelper lc = ShowTemperatureManager.getWeatherHelper();
		lc.loadCityInfo(this, cityData.getCityId(), city);
		if (TextUtils.isEmpty(city.getCityCode())) {
			Toast.makeText(this, 2131362831,
					Toast.LENGTH_SHORT).show();
			return;
		}

		saveButton.setEnabled(false);
		saveButton.setPressed(false);
		saveButton.setFocusable(false);

		Bitmap bitmap = null;
		try {
			View imageLayout = findViewById(R.id.image_layout);
			View titleView = findViewById(R.id.sixhour_chart_title);
			int titleHeight = titleView.getMeasuredHeight();

			// The flipper area is never shorter than image_layout, so short charts still fill the
			// frame.
			int flipperHeight = viewFlipper.getMeasuredHeight();
			int minHeight = imageLayout.getMeasuredHeight();
			if (flipperHeight < minHeight) {
				flipperHeight = minHeight;
			}

			int padding = imageLayout.getPaddingBottom();
			padding += imageLayout.getPaddingTop();

			ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) imageLayout
					.getLayoutParams();

			int longImageWidth = titleView.getMeasuredWidth();
			// The image height is the flipper, the title and the vertical padding plus twice the
			// bottom margin. For example, 600 + 50 + 20 + 2×8 = 686; the width is the title's
			// width.
			int longImageHeight = flipperHeight + titleHeight + padding
					+ layoutParams.bottomMargin * 2;

			System.gc();

			// RGB_565 uses 2 bytes per pixel, so a 480×686 image takes 658,560 bytes, which is why
			// OutOfMemoryError is caught below.
			bitmap = Bitmap
					.createBitmap(longImageWidth, longImageHeight,
							Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas();
			canvas.setBitmap(bitmap);
			canvas.save();

			// The cast needs the content background to be a BitmapDrawable; any other type throws,
			// which the generic catch logs.
			BitmapDrawable back = (BitmapDrawable) contentView.getBackground();
			Bitmap backBitmap = back.getBitmap();
			drawBackground(canvas, backBitmap, 0, canvas.getHeight());

			// The title is drawn before any translation, so it sits at the top of the image.
			titleView.draw(canvas);

			// 伸展 阴影部分
			Drawable background = getResources().getDrawable(
					2130838635);

			// Moves the origin to image_layout's margin corner; the shadow drawable covers the
			// flipper, the padding and one bottom margin.
			canvas.translate(layoutParams.leftMargin, layoutParams.topMargin);
			background.setBounds(
					0,
					0,
					imageLayout.getMeasuredWidth(),
					flipperHeight + padding
							+ layoutParams.bottomMargin);
			background.draw(canvas);

			// A second shift by image_layout's padding puts the flipper inside the shadow frame.
			canvas.translate(imageLayout.getPaddingLeft(),
					imageLayout.getPaddingTop());

			viewFlipper.computeScroll();
			viewFlipper.draw(canvas);

			// Undoes both translations made since save.
			canvas.restore();
			
			try {
				// Detaches the bitmap from the canvas; a failure here is logged and does not stop
				// sharing.
				canvas.setBitmap(null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			ShareManager sm = ShareManager.getInstance(this);
			sm.shareCityImage(bitmap, city, null);
		} catch (OutOfMemoryError e) {
			Toast.makeText(this, 2131362819,
					Toast.LENGTH_LONG).show();
			if (bitmap != null) {
				bitmap.recycle();
				bitmap = null;
			}
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
			if (bitmap != null) {
				bitmap.recycle();
				bitmap = null;
			}
		} finally {
			// Runs on every path, so the button disabled above is always enabled again.
			saveButton.setEnabled(true);
			System.gc();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.close:
			if (loadTask != null && !loadTask.isCancelled()) {
				loadTask.cancelTask();
			}
			finish();
			break;
		case R.id.tab_first_button:
			RadioButton button = (RadioButton) tabGroup.getChildAt(0);
			button.setChecked(true);
			break;
		case R.id.tab_second_button:
			RadioButton button2 = (RadioButton) tabGroup.getChildAt(1);
			button2.setChecked(true);
			break;
		case R.id.save:
			saveChartImage();
			break;
		default:
			break;
		}

	}

	/**
	 * Pages are released and the task cancelled whether or not it was already cancelled; errors
	 * are only logged.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			if (firstChartPage != null) {
				firstChartPage.release();
			}
			if (secondChartPage != null) {
				secondChartPage.release();
			}

			if (loadTask != null) {
				loadTask.cancelTask();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
