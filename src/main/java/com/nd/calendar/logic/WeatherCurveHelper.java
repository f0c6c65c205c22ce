package com.nd.calendar.logic;

import android.content.Context;

import com.ralrazo.CommData.CityWeatherJson;
import com.ralrazo.CommData.WarningInfo;
import com.ralrazo.Control.WidgetDataManager;

import java.util.ArrayList;

/**
 * Reads the weather a city has stored (its warnings are downloaded by WeatherController).
 */
public class WeatherCurveHelper {

	/** The stored warnings of the city; true when there is at least one. */
	public boolean loadWarnings(Context context, int cityId, ArrayList<WarningInfo> warnings) {
		return WidgetDataManager.getInstance(context).getHoliday().getDbHelper()
				.saveWarnings(context, cityId, warnings);
	}

	/** The id of the stored city with this code, -1 when none has it. */
	public int findCityId(Context context, String cityCode) {
		ArrayList<CityWeatherJson> rows = new ArrayList<CityWeatherJson>();
		WidgetDataManager.getInstance(context).getHoliday().getDbHelper().saveCityWeathers(context, rows);
		for (CityWeatherJson row : rows) {
			if (cityCode != null && cityCode.equals(row.getCode())) {
				return row.getId();
			}
		}
		return -1;
	}
}
