package com.ralrazo.UI.sixhourweather;

import android.view.View;
import android.widget.TextView;

import com.ralrazo.CommData.CityWeather;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.UI.R;

/** The first tab: the city's name over the dial of the next four six-hour slots. */
class FirstChartPage {
	private final UIDayWeatherChartAty activity;
	private final String cityName;
	private final DateInfo dateInfo;
	private SixHoursSector sector;

	FirstChartPage(UIDayWeatherChartAty activity, String cityName, DateInfo dateInfo) {
		this.activity = activity;
		this.cityName = cityName;
		this.dateInfo = dateInfo;
	}

	View createView() {
		View view = activity.getLayoutInflater().inflate(R.layout.sixhour_first_page, null);
		((TextView) view.findViewById(R.id.sixhour_page_city)).setText(cityName);
		sector = (SixHoursSector) view.findViewById(R.id.sixhour_sector);
		return view;
	}

	/** isToday: the forecast was issued on the city's today (it picks the hints for missing slots). */
	void update(CityWeather weather, boolean isToday) {
		sector.setData(weather, dateInfo, isToday);
	}

	void release() {
		sector.recycleBitmaps();
	}
}
