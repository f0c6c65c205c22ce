/*
 * Acts as the top-level storage entry point. It holds a single SqlDatabase, set together with a
 * Context, and hands out the per-table stores of this package (record, event, note, background,
 * alarm, ad close, ad place, soft ad). Alongside those getters it declares the city, weather,
 * warning, holiday and index comment operations directly. Most city and weather methods take a
 * Context, while the holiday methods and the index comment save do not. Results are reported as
 * booleans, counts or ids, and loaded data is added to lists the caller supplies.
 */
package com.nd.calendar.storage;

import android.content.Context;

import com.ralrazo.CommData.CityInfo;
import com.ralrazo.CommData.CityWeatherJson;
import com.ralrazo.CommData.HolidayInfo;
import com.ralrazo.CommData.IndexCommentInfo;
import com.ralrazo.CommData.WarningInfo;

import java.util.ArrayList;
import java.util.List;

public interface CalendarStore {

	SqlDatabase getDatabase();
	
	/**
	 * Unlike the individual stores' setDatabase, this one also takes a Context.
	 */
	void setDatabase(Context context, SqlDatabase db);
	
	RecordStore getRecordStore();
	
	EventStore getEventStore();
	
	NoteStore getNoteStore();
	
	BackgroundStore getBackgroundStore();
	
	AlarmStore getAlarmStore();

	AdCloseStore getAdCloseStore();

	AdPlaceStore getAdPlaceStore();
	
	SoftAdStore getSoftAdStore();
	
	int getHolidayCount(int year);
	
	String getCityTime(Context context, String cityId,
			int type);
	
	boolean deleteCity(Context context, CityInfo city);
	
	boolean saveCityWeather(Context context,
			CityWeatherJson cityWeatherJson);

	boolean loadCityWeatherList(Context context,
			List<CityWeatherJson> cityWeatherList);
	
	/**
	 * Takes an ArrayList, while loadCityWeatherList accepts any List.
	 */
	boolean loadCityWeathers(Context context,
			ArrayList<CityWeatherJson> cityWeatherList);

	boolean updateCityWeather(Context context,
			CityWeatherJson cityWeatherJson);

	boolean saveHoliday(HolidayInfo info);
	
	boolean saveIndexComment(IndexCommentInfo info);

	boolean loadWarnings(Context context, int cityId,
			ArrayList<WarningInfo> warningList);

	boolean loadHolidays(String fromDate, String toDate,
			ArrayList<HolidayInfo> holidayList);

	boolean queryHolidays(String fromDate, String toDate,
			ArrayList<HolidayInfo> holidayList);

	boolean loadWeather(Context context, int nCityId,
			CityWeatherJson cityWeatherJson);

	/**
	 * Takes the same arguments as loadWeather; getFirstCityId is declared separately below.
	 */
	boolean loadWeatherOrFirst(Context context, int nCityId,
			CityWeatherJson cityWeatherJson);

	int getFirstCityId(Context context);

	boolean syncPandahomeCities(Context context);

	int getCityTotal(Context context);
	
	/**
	 * Returns an int rather than a boolean, and switchCity is passed straight in by the caller.
	 */
	int saveCity(Context context, CityInfo cityInfo, boolean switchCity);

	boolean saveLocationCity(Context context, CityInfo cityInfo, boolean clearWeather);

	CityInfo loadCity(Context context, int index);

	int getNextCityId(Context context, int cityId);

	String getCityCode(Context context, int index);

	String getCityName(Context context, int index);

	boolean removeHolidays(int year);

}
