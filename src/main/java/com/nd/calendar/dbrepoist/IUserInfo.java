package com.nd.calendar.dbrepoist;

import android.content.Context;

import com.ralrazo.CommData.CityWeatherJson;
import com.ralrazo.CommData.HolidayInfo;

import java.util.ArrayList;

/**
 * User-data repository contract: database setup, alarms through getAlarmInfo, a city's update
 * times, holiday and city-weather storage, and removal of a year's holidays.
 */
public interface IUserInfo {
	public void initDatabase(Context context, IDatabaseRef databaseRef);
	public IDatabaseRef getDatabaseRef();
	public IUser_AlarmInfo getAlarmInfo();
	
	public int getHolidayCount(int year);

	
	public String getCityTime(Context context, String cityId, int type);
	
	
	public boolean saveHoliday(HolidayInfo item);//保存假日信息
	public boolean loadHolidays(String beginTime, String endTime, ArrayList<HolidayInfo> holidayList);
	public boolean queryHolidays(String beginTime, String endTime, ArrayList<HolidayInfo> holidayList);

	public boolean loadCityWeathers(Context context, ArrayList<CityWeatherJson> jlist);
	
	public boolean removeHolidays(int year);
}
