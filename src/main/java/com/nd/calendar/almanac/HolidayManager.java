/*
 * Reads public holidays from a local store for calendar views and refreshes them from a remote
 * source. The constructor binds a CityLocator and a ConfigHelper to the context returned by
 * CalendarUtils.getAppContext. initStore must run before any load, sync or fetch call, because
 * each of those uses holidayStore, which stays null until then. syncHolidays compares two version
 * numbers kept in preferences and calls fetchHolidays for up to three years. fetchHolidays
 * replaces one year's rows in the store with the entries parsed from the downloaded JSON text.
 */
package com.nd.calendar.almanac;

import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.HolidayInfo;
import com.ralrazo.CommData.HuangLiExplainInfo;
import com.nd.calendar.config.ConfigHelper;
import com.nd.calendar.storage.CalendarStore;
import com.nd.calendar.storage.DataManagerFactory;
import com.nd.calendar.storage.SqlDatabase;
import com.nd.calendar.url.CityLocator;
import com.nd.calendar.url.NetworkUtil;
import com.nd.calendar.util.CalendarUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class HolidayManager {
	
	private Context context;
	private ConfigHelper preferences;
	
	private CityLocator holidayServer = null;
	
	private CalendarStore	holidayStore = null;
	
	public HolidayManager(Context context) {
		this.context = CalendarUtils.getAppContext(context);
		holidayServer = new CityLocator(this.context);
		preferences = ConfigHelper.getInstance(this.context);
	}
	
	/**
	 * Must be called before the load, sync and fetch methods; until then getDatabase returns null.
	 */
	public void initStore(Context context, SqlDatabase database) {
		holidayStore = DataManagerFactory.getInstance(this.context, database);
	}
	
	public static String describeDate(DateInfo date) {
		return null;
	}
	
	public static HuangLiExplainInfo parseHuangLi(String content) {
		return null;
	}
	
	/**
	 * Fills daysArray keyed by each entry's getDay() value, so entries sharing a key keep only the
	 * last one loaded, and returns whether any entry was found. A positive iMonth limits the query
	 * to that month: iMonth 3 gives the range iYear-03-01 to iYear-03-31. An iMonth of 0 or below
	 * covers iYear-01-01 to iYear-12-31.
	 */
	public boolean loadHolidaysSparse(int iYear, int iMonth, SparseArray<HolidayInfo> daysArray) {
		daysArray.clear();
		ArrayList<HolidayInfo> holidaysArray = new ArrayList<HolidayInfo>();
				
		String dateBegin = null;
		String dateEnd = null;
		
		if(iMonth > 0) {
			dateBegin = iYear + "-" + String.format("%02d", iMonth) + "-01";
			dateEnd = iYear + "-" + String.format("%02d", iMonth) + "-31";
		} else {
			dateBegin = iYear + "-01-01";
			dateEnd = iYear + "-12-31";
		}
		
		holidayStore.loadHolidays(dateBegin, dateEnd, holidaysArray);
		
		for(HolidayInfo info : holidaysArray) {
			daysArray.put(info.getDay(), info);
		}
		
		holidaysArray.clear();
		return daysArray.size() > 0;
	}
	
	/**
	 * Formats both DateInfo values as zero-padded year-month-day strings and lets the store fill
	 * lstDays directly. The list is cleared first, so earlier contents never mix with the result.
	 */
	public boolean loadHolidaysBetween(DateInfo dateBegin, DateInfo dateEnd, ArrayList<HolidayInfo> lstDays) {
		lstDays.clear();
		
		String beginDt = dateBegin.getDateTime( "%04d-%02d-%02d");
		String endDt = dateEnd.getDateTime( "%04d-%02d-%02d");
		holidayStore.loadHolidays(beginDt, endDt, lstDays);
		return lstDays.size() > 0;
	}
	
	/**
	 * The range runs from day 01 of the begin month to day 31 of the end month. Entries are keyed
	 * by getDate(), so a repeated date keeps the last entry. Unlike the other loaders, this one
	 * calls queryHolidays.
	 */
	public boolean loadHolidayMap(int iYearBegin, int iMonthBegin, int iYearEnd, int iMonthEnd, HashMap<String, HolidayInfo> daysMaps) {
		daysMaps.clear();
		ArrayList<HolidayInfo> holidaysArray = new ArrayList<HolidayInfo>();
		String dateBegin = iYearBegin + "-" + String.format("%02d", iMonthBegin) + "-01";
		String dateEnd = iYearEnd + "-" + String.format("%02d", iMonthEnd) + "-31";
		holidayStore.queryHolidays(dateBegin, dateEnd, holidaysArray);
		for(HolidayInfo info : holidaysArray) {
			daysMaps.put(info.getDate(), info);
		}
		holidaysArray.clear();
		return daysMaps.size() > 0;
	}
		
	/**
	 * Returns true only when the download succeeds and the JSON array has at least one element.
	 * Each element must carry dDate, sHoliday and iRest. A parse error is caught and yields false;
	 * by then the year's old rows are already removed, and only the entries saved before the error
	 * remain.
	 */
	private boolean fetchHolidays(int year) {
		boolean success = false;
		StringBuffer stringBuffer = new StringBuffer();
		if(holidayServer.loadHolidayJson(year, stringBuffer)) {
			try {
				JSONArray jArr = new JSONArray(stringBuffer.toString());
				int numHoliday = jArr.length();
				// removeHolidays runs once, before any save. An empty response leaves the store
				// untouched and returns false.
				if(numHoliday > 0) {
					holidayStore.removeHolidays(year);
				}
				for (int j = 0; j < numHoliday; j++) {
					JSONObject jObj = jArr.getJSONObject(j);
					
					HolidayInfo info = new HolidayInfo(jObj.getString("dDate"),
							jObj.getString("sHoliday"), jObj.getInt("iRest"));
					holidayStore.saveHoliday(info);
				}
				if(numHoliday > 0) {
					success = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
			
		return success;
	}

	/**
	 * Runs only when a network is available and the client version is 0 or differs from the server
	 * version, both read from preferences. For the current year Y it fetches Y-1, Y and Y+1.
	 * Exceptions are caught and logged.
	 */
	public boolean syncHolidays() {
		boolean needUpdate = false;
		
		try {
			if(NetworkUtil.isNetworkAvailable(context)) {
				
				int clientMaxVersion = preferences.getInt("clientHolidayMaxVer", 0);
				int serverMaxVersion = preferences.getInt("serverHolidayMaxVer", 0);
				if(clientMaxVersion == 0 || clientMaxVersion != serverMaxVersion) {
					Date date = new Date(System.currentTimeMillis());
					// Date.getYear counts from 1900, hence the added offset.
					int iCurYear= 1900 + date.getYear();
		
					boolean rel1 = false;
					// The previous year is refetched only while it holds 2 holidays or fewer.
					if(holidayStore.getHolidayCount(iCurYear - 1) <= 2) {
						rel1 = fetchHolidays(iCurYear - 1);
					}
					
					boolean rel2 = fetchHolidays(iCurYear);
					boolean rel3 = fetchHolidays(iCurYear+1);
					// The client version advances only once the current year holds a holiday.
					// Otherwise the next call retries.
					if(holidayStore.getHolidayCount(iCurYear) > 0) {
						preferences.putInt("clientHolidayMaxVer", serverMaxVersion);
						preferences.commit();
					}
					// True when any of the three years stored entries; an open calendar and the
					// calendar widgets then redraw their holiday marks.
					needUpdate = rel1 || rel2 || rel3;
					if (needUpdate) {
						// setPackage limits delivery to receivers in this app's own package.
						context.sendBroadcast(new Intent("com.ralrazo.action.UPDATE_HOLIDAY_INFO").setPackage(context.getPackageName()));
					}
				} 
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}

		return needUpdate;
	}
	
	public SqlDatabase getDatabase() {
		// Null until initStore has run.
		return this.holidayStore != null ? this.holidayStore.getDatabase() : null;
	}
	
}
