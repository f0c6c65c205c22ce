package com.nd.calendar.logic;

import android.content.Context;
import android.text.TextUtils;

import com.nd.calendar.almanac.CityRepository;
import com.nd.calendar.url.NetworkUtil;
import com.nd.calendar.url.UrlParams;
import com.nd.calendar.util.CalendarUtils;
import com.ralrazo.CommData.CityInfo;
import com.ralrazo.CommData.CityWeatherExtra;
import com.ralrazo.CommData.CityWeather;
import com.ralrazo.CommData.CityWeatherJson;
import com.ralrazo.CommData.ForecastData;
import com.ralrazo.CommData.WarningInfo;
import com.ralrazo.Control.WidgetDataManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Reads the weather a city has stored (its warnings are downloaded by WeatherController).
 */
public class WeatherCurveHelper {

	static final String SIX_HOUR_URL = "https://weatherapi.example/api/weather/sixhour";

	/** The six-hour answers fetched, by request address (city and day). */
	private final Map<String, String> sixHourAnswers = new HashMap<String, String>();

	/**
	 * Reads the six-hour forecast of the city for its today (gmt: its time zone) into city. A first
	 * load takes the answer already fetched for the city and day, otherwise the server is asked.
	 * Returns NetworkUtil's result; an answer that does not parse gives RESULT_FAILED.
	 */
	public int loadSixHourWeather(Context context, CityWeather city, boolean isFirst, String gmt) {
		UrlParams params = new UrlParams(SIX_HOUR_URL);
		params.put("citycode", city.getCityCode());
		params.put("date", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(CalendarUtils.nowInZone(gmt)));
		String url = params.toString();
		StringBuffer body = new StringBuffer();
		if (isFirst && sixHourAnswers.containsKey(url)) {
			body.append(sixHourAnswers.get(url));
		} else {
			int result = new NetworkUtil(context).requestGet(url, body);
			if (result != NetworkUtil.RESULT_SUCCESS) {
				return result;
			}
		}
		if (!city.setJsonString(body.toString())) {
			return NetworkUtil.RESULT_FAILED;
		}
		sixHourAnswers.put(url, body.toString());
		return NetworkUtil.RESULT_SUCCESS;
	}

	/** The stored warnings of the city; true when there is at least one. */
	public boolean loadWarnings(Context context, int cityId, ArrayList<WarningInfo> warnings) {
		return WidgetDataManager.getInstance(context).getAppDataStore().getDbHelper()
				.loadWarnings(context, cityId, warnings);
	}

	/** The id of the stored city with this code, -1 when none has it. */
	public int findCityId(Context context, String cityCode) {
		ArrayList<CityWeatherJson> rows = new ArrayList<CityWeatherJson>();
		WidgetDataManager.getInstance(context).getAppDataStore().getDbHelper().loadCityWeathers(context, rows);
		for (CityWeatherJson row : rows) {
			if (cityCode != null && cityCode.equals(row.getCode())) {
				return row.getId();
			}
		}
		return -1;
	}

	/** Reads the stored city with its weather into city; false when no city has this id. */
	public boolean loadCityInfo(Context context, int cityId, CityInfo city) {
		return WidgetDataManager.getInstance(context).getAppDataStore().getDbHelper().loadWeather(context, cityId, city);
	}

	/** Whether the city's stored weather names its time zone. */
	public static boolean isExtraAvailable(CityWeatherExtra extra) {
		return extra != null && !TextUtils.isEmpty(extra.getExtraValue());
	}

	/** Reads the stored wind forecast of the city into forecast; gmt is the city's time zone. */
	public boolean loadLocalForecast(Context context, int cityId, ForecastData forecast, String gmt) {
		forecast.setGmt(gmt);
		return WidgetDataManager.getInstance(context).getCityRepository().loadWindInfo(context, cityId, forecast, gmt);
	}

	/**
	 * Downloads and stores the weather of the forecast's city, then reads its wind forecast. Returns 1
	 * when it was read, otherwise the request's status.
	 */
	public int requestForecast(Context context, ForecastData forecast, boolean force, String gmt) {
		int status = WidgetDataManager.getInstance(context).getCityRepository().fetchCityWeather(context,
				forecast.getCityCode(), forecast.getId(), force, null, new StringBuffer());
		if (CityRepository.isRequestSuccess(status) && loadLocalForecast(context, forecast.getId(), forecast, gmt)) {
			return 1;
		}
		return status;
	}
}
