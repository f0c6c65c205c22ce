package com.ralrazo.Ctrl;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralrazo.CommData.CityInfo;
import com.ralrazo.UI.R;
import com.ralrazo.UI.weather.bean.DaysWeatherEntity;

/**
 * The temperature page of the curve chart screen: the city's stored day forecast as the days
 * panel of the weather page (day columns and the high/low temperature curves), under the city's
 * name.
 */
public class CurveChartView {

	private final Activity activity;
	private final String cityName;
	private View view;
	private WeatherDaysPanel panel;
	private boolean needsReload;

	public CurveChartView(Context context, String cityName) {
		this.activity = (Activity) context;
		this.cityName = cityName;
	}

	public View getView() {
		if (view == null) {
			view = LayoutInflater.from(activity).inflate(R.layout.curve_chart, null);
			((TextView) view.findViewById(R.id.card_title)).setText(cityName);
			panel = new WeatherDaysPanel(activity, view.findViewById(R.id.ll_curve_infoss_parent));
		}
		return view;
	}

	/** Shows the day forecast stored with the city; a city without one leaves the page as it is. */
	public void setData(CityInfo city) {
		getView();
		DaysWeatherEntity days = city.getDayWeatherJson() == null ? null
				: new Gson().fromJson(city.getDayWeatherJson(), DaysWeatherEntity.class);
		if (days != null && days.future != null) {
			panel.setWeather(days);
		}
		needsReload = false;
	}

	public void setNeedsReload(boolean needsReload) {
		this.needsReload = needsReload;
	}

	public boolean needsReload() {
		return needsReload;
	}
}
