package com.nd.calendar.dbrepoist;

import android.content.Context;

import com.ralrazo.CommData.CityWeatherJson;
import com.ralrazo.CommData.HolidayInfo;

import java.util.ArrayList;

/**
 * User-data repository contract: database setup, alarms through getAlarmInfo, key lookups, holiday
 * and city-weather storage, and removal by type.
 */
public interface IUserInfo {
	public void initDatabase(Context context, IDatabaseRef databaseRef);
	public IDatabaseRef getDatabaseRef();
	public IUser_AlarmInfo getAlarmInfo();
	
	public int getIntValue(int iKey);

	
	public String getStringByKey(Context context, String sKey, int iString);
	
	
	public boolean saveHoliday(HolidayInfo item);//保存假日信息
	public boolean saveHolidays(String sSql, String sYear, ArrayList<HolidayInfo> holidayList);
	public boolean updateHolidays(String sSql, String sYear, ArrayList<HolidayInfo> holidayList);

	public boolean saveCityWeather(Context context, ArrayList<CityWeatherJson> jlist);
	
	public boolean removeByType(int iType);
}
