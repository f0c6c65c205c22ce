package com.ralrazo.UI.sixhourweather;

import android.view.View;
import android.widget.TextView;

import com.ralrazo.CommData.CityWeather;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.UI.R;

/** The second tab: the city's name over the temperature and the wind curves of the slots. */
class SecondChartPage {
	private final UIDayWeatherChartAty activity;
	private final String cityName;
	private final DateInfo dateInfo;
	private SixHoursTemperatureCurve temperatureCurve;
	private SixHoursWindStrengthCurve windCurve;

	SecondChartPage(UIDayWeatherChartAty activity, String cityName, DateInfo dateInfo) {
		this.activity = activity;
		this.cityName = cityName;
		this.dateInfo = dateInfo;
	}

	View createView() {
		View view = activity.getLayoutInflater().inflate(R.layout.sixhour_second_page, null);
		((TextView) view.findViewById(R.id.sixhour_page_city)).setText(cityName);
		temperatureCurve = (SixHoursTemperatureCurve) view.findViewById(R.id.sixhour_temperature_curve);
		windCurve = (SixHoursWindStrengthCurve) view.findViewById(R.id.sixhour_wind_curve);
		return view;
	}

	/** The curves draw no hints, so whether the forecast is today's does not matter here. */
	void update(CityWeather weather, boolean isToday) {
		temperatureCurve.setData(weather, dateInfo);
		windCurve.setData(weather, dateInfo);
	}

	void release() {
		temperatureCurve.release();
		windCurve.releaseBitmaps();
	}
}
