package com.nd.calendar.storage;

import android.content.Context;

import com.ralrazo.CommData.CityInfo;
import com.ralrazo.CommData.CityWeatherJson;
import com.ralrazo.CommData.HolidayInfo;
import com.ralrazo.CommData.IndexCommentInfo;
import com.ralrazo.CommData.WarningInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Top-level storage access. It holds the shared SqlDatabase and hands out the per-feature stores.
 * It also persists cities, weather, holidays, index comments and warnings.
 */
public interface CalendarStore {

	SqlDatabase getDatabase();
	
	void setDatabase(Context context, SqlDatabase db);
	
	RecordStore getRecordStore();
	
	EventStore getEventStore();
	
	NoteStore getNoteStore();
	
	BackgroundStore getBackgroundStore();
	
	AlarmStore getAlarmStore();

	AdCloseStore getAdCloseStore();

	AdPlaceStore getAdPlaceStore();
	
	SoftAdStore getSoftAdStore();
	
	int getVersionOf(int resultInt);
	
	String getStringFor(Context context, String string,
			int resultString);
	
	boolean saveCityInfo(Context context, CityInfo city);
	
	boolean saveCityWeather(Context context,
			CityWeatherJson cityWeatherJson);

	boolean saveCityWeatherList(Context context,
			List<CityWeatherJson> cityWeatherList);
	
	/**
	 * Takes an ArrayList, while saveCityWeatherList accepts any List.
	 */
	boolean saveCityWeathers(Context context,
			ArrayList<CityWeatherJson> cityWeatherList);

	boolean updateCityWeather(Context context,
			CityWeatherJson cityWeatherJson);

	boolean saveHoliday(HolidayInfo info);
	
	boolean saveIndexComment(IndexCommentInfo info);

	boolean saveWarnings(Context context, int cityId,
			ArrayList<WarningInfo> warningList);

	boolean saveHolidays(String name, String strUrl,
			ArrayList<HolidayInfo> holidayList);

	boolean updateHolidays(String code, String religionName,
			ArrayList<HolidayInfo> holidayList);

	boolean saveWeather(Context context, int nCityId,
			CityWeatherJson cityWeatherJson);

	boolean updateWeather(Context context, int nCityId,
			CityWeatherJson cityWeatherJson);

	int getCityCount(Context context);

	boolean clearCities(Context context);

	int getCityTotal(Context context);
	
	/**
	 * switchCity is passed to both save and update.
	 */
	int saveCity(Context context, CityInfo cityInfo, boolean switchCity);

	boolean updateCity(Context context, CityInfo cityInfo, boolean switchCity);

	CityInfo loadCity(Context context, int index);

	int getCityIndexOf(Context context, int nCityIndex);

	String getCityCode(Context context, int index);

	String getCityName(Context context, int index);

	boolean isVersionValid(int resultVersion);

}
