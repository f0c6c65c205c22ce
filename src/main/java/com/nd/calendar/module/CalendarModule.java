/*
 * Reads stored holidays into caller-supplied collections and refreshes stored years of holidays
 * from either an injected remote source or the HTTP client. The constructor sets the app context,
 * HTTP client and config, but init must run before any holiday method, since it sets userInfo,
 * which those methods dereference. Each lookup clears its target collection first and reports
 * whether anything was found. updateHolidays compares two version numbers kept in config and, when
 * needed, reloads up to three years, each fetch removing a year's stored rows before saving the
 * new ones.
 */
package com.nd.calendar.module;

import android.content.Context;
import android.util.SparseArray;

import com.ralrazo.CommData.HolidayInfo;
import com.ralrazo.CommData.HuangLiExplainInfo;
import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.communication.http.HttpAppFunClient;
import com.nd.calendar.communication.http.HttpToolKit;
import com.nd.calendar.dbrepoist.IDatabaseRef;
import com.nd.calendar.dbrepoist.IUserInfo;
import com.nd.calendar.dbrepoist.UserInfo;
import com.nd.calendar.util.ComfunHelp;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CalendarModule
{
	/**
	 * When passed to init, supplies yearly holidays in place of the HTTP fetch.
	 */
	public static interface CalendarRemoteInterface
	{
		public List<HolidayInfo> getHolidays(int year);
	}

	private Context context = null;
	private ConfigHelper config = null;
	private IUserInfo userInfo = null;
	private CalendarRemoteInterface remote = null;
	private HttpAppFunClient httpClient = null;
	
	public CalendarModule(Context context)
	{
		this.context = ComfunHelp.getAppContext(context);
		httpClient = new HttpAppFunClient(this.context);
		config = ConfigHelper.getInstance(this.context);
	}

	public void init(Context context, IDatabaseRef dbRef)
	{
		init(context, dbRef, null);
	}
	
	/**
	 * A null remote makes loadHolidayYear fall back to the HTTP client; userInfo is built from the
	 * context saved by the constructor, not from the parameter.
	 */
	public void init(Context context, IDatabaseRef dbRef, CalendarRemoteInterface remote)
	{
		userInfo = UserInfo.getInstance(this.context, dbRef);
		this.remote = remote;
	}
	
	public static HuangLiExplainInfo parseExplainInfo(String szHuangli){
		return null;
	}
	
	public boolean fillHolidays(int year, int month, SparseArray<HolidayInfo> aHoliday)
	{
		aHoliday.clear();
		
		ArrayList<HolidayInfo> aHolidayInfo = new ArrayList<HolidayInfo>();
		String szFrom = "";
		String szTo = "";
		// Month 3 is padded to "03", giving a range from day 01 to day 31 of that month; day 31 is
		// used whatever the month's length.
		if(month > 0){
			szFrom = year + "-" + String.format("%02d", month) + "-01";
			szTo = year + "-" + String.format("%02d", month) + "-31";
		}
		else{
			// no month given: whole year
			szFrom = year + "-01-01";
			szTo = year + "-12-31";
		}
		userInfo.loadHolidays(szFrom, szTo, aHolidayInfo);
		for(HolidayInfo info : aHolidayInfo)
		{
			// Keyed by day number only, so a later entry with the same day replaces an earlier
			// one.
			aHoliday.put(info.getDay(), info);
		}
		aHolidayInfo.clear();
		return aHoliday.size() > 0;
	}
	
	public boolean loadHolidays(String szStartDate, String szEndDate, ArrayList<HolidayInfo> aHoliday)
	{
		aHoliday.clear();
		
		userInfo.loadHolidays(szStartDate, szEndDate, aHoliday);
		return aHoliday.size() > 0;
	}
	
	/**
	 * Fills the map with the holidays from the start month to the end month, keyed by date.
	 */
	public boolean fillHolidayMap(int fromyear, int frommonth, int toyear, int tomonth, HashMap<String, HolidayInfo> asHoliday){
		asHoliday.clear();
		
		ArrayList<HolidayInfo> aHolidayInfo = new ArrayList<HolidayInfo>();
		
		String szFrom = fromyear + "-" + String.format("%02d", frommonth) + "-01";
		String szTo = toyear + "-" + String.format("%02d", tomonth) + "-31";
		
		// Uses queryHolidays rather than loadHolidays, and keys the map by each entry's date
		// string.
		userInfo.queryHolidays(szFrom, szTo, aHolidayInfo);
		
		for(HolidayInfo info : aHolidayInfo)
		{
			asHoliday.put(info.getDate(), info);
		}
		aHolidayInfo.clear();
		
		return asHoliday.size() > 0;
	}
	
	private boolean loadHolidayYear(int year){			
		return remote!=null ? fetchHolidayYearFromRemote(year) : fetchHolidayYearFromServer(year);
	}
	
	private boolean fetchHolidayYearFromServer(int year){
		StringBuffer szJsonBuffer = new StringBuffer();
		boolean bRet = false;
		if(httpClient.fetchHolidays(year, szJsonBuffer)){
			try	
            {
            	JSONArray jaResult = new JSONArray(szJsonBuffer.toString());
				int count = jaResult.length();
				// Stored rows are removed only when the reply holds at least one entry, so an
				// empty reply keeps the old data.
				if (count > 0){
					userInfo.removeHolidays(year);
				}
				for (int i=0; i<count; i++)
				{
					JSONObject jInfo = jaResult.getJSONObject(i);
					// Each element needs dDate, sHoliday and iRest; a missing key throws, is
					// caught below, and the method returns false.
					HolidayInfo holiday = new HolidayInfo(jInfo.getString("dDate"), jInfo.getString("sHoliday"), jInfo.getInt("iRest"));
					userInfo.saveHoliday(holiday);
				}
				if (count > 0)
				{
					bRet = true;
				}
            }
            catch(Exception e)
            {
            	e.printStackTrace();
            }	
		}
		return bRet;
	}
	
	private boolean fetchHolidayYearFromRemote(int year){
		List<HolidayInfo> arInfo = remote.getHolidays(year);
		boolean bRet = false;
		// A null or empty list leaves the stored year untouched and returns false.
		if(arInfo != null && arInfo.size() > 0){
			userInfo.removeHolidays(year);
			for(HolidayInfo info : arInfo){
				userInfo.saveHoliday(info);
			}
			bRet = true;
		}
		return bRet;
	}
	
	public boolean updateHolidays()
	{
		boolean bRet = false;
		try{
			if (HttpToolKit.isNetworkAvailable(context)){
				int clientVer = config.getInt("clientHolidayMaxVer", 0);
				int serverVer = config.getInt("serverHolidayMaxVer", 0);
				// refresh only when the local holiday data is missing or outdated
				if (clientVer == 0 || clientVer != serverVer){
					// Date.getYear counts years since 1900, hence the added 1900.
					int nCurrYear = new Date(System.currentTimeMillis()).getYear() + 1900;
					boolean bPre = false;
					// The previous year is fetched again only while it holds 2 holidays or fewer;
					// the current and next years are always fetched.
					if(userInfo.getHolidayCount(nCurrYear-1) <=2 )
					{
						bPre = loadHolidayYear(nCurrYear-1);
					}
					boolean bCurr = loadHolidayYear(nCurrYear);
					boolean bNext = loadHolidayYear(nCurrYear+1);
					// The client version is recorded only once the current year holds a holiday,
					// so until then each call fetches again.
					if(userInfo.getHolidayCount(nCurrYear) > 0){
						config.putInt("clientHolidayMaxVer", serverVer);
						config.commit();
					}
					
					// True when any of the up to three yearly loads stored data.
					if(bPre || bCurr || bNext ){
						bRet = true;
					}
				}
			}
		}
		catch(Exception e) {
			// Any exception, including one from the network check, leaves the result false.
			e.printStackTrace();
		}
		return bRet;
	}
	
	public IDatabaseRef getDatabaseRef(){
		// Null until init has set userInfo.
		return userInfo!=null ? userInfo.getDatabaseRef() : null;
	}
}
