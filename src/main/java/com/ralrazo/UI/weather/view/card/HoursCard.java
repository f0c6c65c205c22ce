/*
 * Shows the hourly forecast: a horizontal scroller holding a curve, plus labels for the current
 * condition and temperature. bind rebuilds the curve on each call, sized from the item count and
 * the screen height. The entity is converted by a Gson round trip into the type-300 class that
 * TwentyFourthWeatherCurve takes. updateNow then shows or hides the current-weather labels.
 * Touching the scroller calls trackDaily, which submits an event at most once per local calendar
 * day, using the day start stored in prefs.
 */
package com.ralrazo.UI.weather.view.card;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrazo.Ctrl.MyHorizontalScrollView;
import com.ralrazo.UI.R;
import com.ralrazo.UI.weather.bean.HoursWeatherEntity;
import com.ralrazo.UI.weather.view.TwentyFourthWeatherCurve;
import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageResult;
import com.google.gson.Gson;
import com.ralrazo.analytics.Analytics;
import com.nd.calendar.config.ConfigHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class HoursCard extends BaseCard {
	private ViewGroup tempContainer;

	private MyHorizontalScrollView scrollView;

	private TwentyFourthWeatherCurve curveView;

	private TextView tempView;

	private TextView textView;

	private TextView currentView;

	private TextView introView;

	private Context context;

	/**
	 * Read in bind from the activity's display; the context must be an Activity or the cast there
	 * throws.
	 */
	private int screenHeight; // 屏幕高度

	/**
	 * Set by bind and sent as the label of the daily touch event.
	 */
	private String source;

	private int mode;

	private HoursWeatherEntity weatherEntity;

	private ConfigHelper prefs;

	public HoursCard(Context context, ViewGroup parent) {
		this.context = context;
		initView(context, parent);
		prefs = ConfigHelper.getInstance(context);
	}

	private void initView(Context context, ViewGroup parent) {
		this.view = LayoutInflater.from(context).inflate(R.layout.weather_twentyfourth, parent, false);
		this.view.setBackgroundResource(R.color.weather_card_bg_color_new);

		tempContainer = (ViewGroup) this.view.findViewById(R.id.temp);
		introView = (TextView) this.view.findViewById(R.id.tv_weather_indroduct);
		scrollView = (MyHorizontalScrollView) view.findViewById(R.id.llCurve);
		//不显示滚动条
		scrollView.setHorizontalScrollBarEnabled(false);

		// Returns false so the scroller still handles the touch after tracking.
		scrollView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				trackDaily(context);
				return false;
			}
		});
		currentView = (TextView) this.view.findViewById(R.id.weather_current);
		textView = (TextView) this.view.findViewById(R.id.weather_text);
		tempView = (TextView) this.view.findViewById(R.id.weather_temperature);

		introView.setVisibility(View.GONE);
	}

	public void bind(HoursWeatherEntity weatherEntity, String from) {
		this.weatherEntity = weatherEntity;
		this.source = from;
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenHeight = dm.heightPixels; // 单位像素
		// 曲线图点宽度设置
		int space = (int) context.getResources().getDimension(R.dimen.weather_hours_curve_interval);
		// Example: 24 items with a 40 px interval give 23 * 40 + 20 = 940 px.
		int width = (weatherEntity.items.size() - 1) * space + space / 2;
		// The hourly curve view of the newer page draws these items; the entity's fields carry the
		// same names as its type-300 data.
		curveView = new TwentyFourthWeatherCurve(context);
		curveView.setData(new Gson().fromJson(new Gson().toJson(weatherEntity),
				CityWeatherPageResult.Response.Result.Items_Type_300.class));
		curveView.setMinimumWidth(width);
		// The curve takes 30% of the screen height, for example 576 px on a 1920 px screen.
		int height = (int) (screenHeight * 0.3);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, height);
		// The old curve is removed so that each bind leaves exactly one curve in the container.
		tempContainer.removeAllViews();
		curveView.setLayoutParams(layoutParams);
		tempContainer.addView(curveView);
		if (this.weatherEntity != null && !TextUtils.isEmpty(this.weatherEntity.condition)) {
			introView.setText(this.weatherEntity.condition);
			introView.setVisibility(View.GONE);
		} else {
			introView.setVisibility(View.GONE);
		}
		updateNow();
	}

	/**
	 * A missing now block hides all three labels. currentView is hidden only when both the text
	 * and the temperature are empty, and now.desc must not be null.
	 */
	private void updateNow() {
		if (weatherEntity == null || weatherEntity.now == null) {
			currentView.setVisibility(View.GONE);
			textView.setVisibility(View.GONE);
			tempView.setVisibility(View.GONE);
			return;
		}
		if (TextUtils.isEmpty(weatherEntity.now.desc.text) && TextUtils.isEmpty(weatherEntity.now.temp)) {
			currentView.setVisibility(View.GONE);
		} else {
			if (!TextUtils.isEmpty(weatherEntity.now.desc.text)) {
				textView.setVisibility(View.VISIBLE);
				textView.setText(weatherEntity.now.desc.text);
			} else {
				textView.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(weatherEntity.now.temp)) {
				tempView.setVisibility(View.VISIBLE);
				tempView.setText(weatherEntity.now.temp + "°");
			} else {
				tempView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public View getView() {
		return view;
	}

	@Override
	public void setMode(int mode) {
		this.mode = mode;
	}

	/**
	 * Compares the start of today with the stored isDoday value; the first touch on a new day
	 * saves it and submits the event. Exceptions are printed and dropped.
	 */
	public void trackDaily(Context context) {
		try {
			long now = startOfDay(System.currentTimeMillis());
			long last = prefs.getLong("isDoday", 0);
			if (now != last) {
				prefs.putLong("isDoday", now);
				Analytics.submitEvent(this.context, 140019, source);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Formatting to yyyy-MM-dd and parsing back in the default time zone gives local midnight, so
	 * 15:30 maps to 00:00 of the same day. If parsing fails, the input is returned unchanged.
	 */
	private long startOfDay(long now) {
		try {
			Date date = new Date(now);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			sdf.setTimeZone(TimeZone.getDefault());
			now = sdf.parse(sdf.format(date)).getTime();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return now;

	}
}
