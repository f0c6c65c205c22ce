/*
 * Keeps the ordered list of NewCityInfo entries as a lazily created singleton. The list is loaded
 * from a JSON preference on first use and written back through saveCityList after each change.
 * getCity and the index lookups go by list position, while each entry's sort field drives the
 * ordering in setCityList and the sort given to new cities. The widget's city comes from a code
 * stored in widget preferences, falling back to the first city.
 */
package com.ralrazo.weather;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.ralrazo.core.SettingsStore;
import com.ralrazo.Control.UpdateWeatherControl;
import com.ralrazo.UI.Accessibility.common.SystemUtil;
import com.ralrazo.UI.CalendarApp;
import com.ralrazo.Widget.WidgetUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nd.calendar.util.LocationUtil;

import java.util.ArrayList;
import java.util.Collections;

public class CityManager {

	private ArrayList<NewCityInfo> cityList;

	public ArrayList<NewCityInfo> getCityList() {
		return cityList;
	}

	public static class InstanceHolder {
		private static CityManager instance = new CityManager();
	}

	public static CityManager getInstance() {
		return InstanceHolder.instance;
	}

	private CityManager() {
		cityList = new ArrayList<NewCityInfo>();
		String json = SettingsStore.getStringPrefFrom("city_manager_setting",
				"city_manager_setting_key_all_city_info");
		loadCityList(json);
		// In the main process, reset the type of the first located city stored with type 2
		if(TextUtils.equals(SystemUtil.getCurrentProcessName(CalendarApp.appContext), CalendarApp.appContext.getPackageName())){
			String cityCode = "";
			for (NewCityInfo info : cityList) {
				if (info.isLocated() && info.getType() == 2) {
					cityCode = info.getCityCode();
					if (TextUtils.isEmpty(cityCode)
							|| TextUtils.equals(cityCode, "000000000")) {
						info.setType(1);
					} else {
						info.setType(0);
					}
					saveCityList();
					break;
				}
			}
		}
	}

	public void loadCityList(final String json) {
		synchronized (cityList) {
			// Null or empty JSON keeps the current list, which is empty when called from the
			// constructor.
			if (!TextUtils.isEmpty(json)) {
				cityList = new Gson()
						.fromJson(json, new TypeToken<ArrayList<NewCityInfo>>() {
						}.getType());
			}
		}
	}

	public int indexOfCityCode(String cityCode) {
		for (int i = 0; i < cityList.size(); i++) {
			if (TextUtils.equals(cityList.get(i).getCityCode(), cityCode))
				return i;
		}
		// A missing code returns 0, the same result as the first city.
		return 0;
	}

	public void setCityList(ArrayList<NewCityInfo> cityList) {
		// Sorts the given list in place by sort and keeps that same list object, so the caller's
		// later changes to it show up here too.
		Collections.sort(cityList);
		this.cityList = cityList;
		saveCityList();
	}

	public int getCityCount() {
		return cityList.size();
	}

	/**
	 * Renumbers sorts to match positions, so sorts 2, 5, 9 become 0, 1, 2.
	 */
	public void refreshSortIndex() {
		for (int i = 0; i < cityList.size(); i++) {
			cityList.get(i).setSort(i);
		}
		saveCityList();
	}
	
	public synchronized void addAutoLocationCity(){
		// Only one located city is allowed; addCity replaces the sort set here.
		if(getLocatedCity() == null){
			NewCityInfo info = new NewCityInfo();
			info.setCityCode("000000000");
			info.setCityName("\u81ea\u52a8\u5b9a\u4f4d");
			info.setLocated(true);
			info.setType(1);
			info.setSort(computeNextSort());
			addCity(info);
		}
	}
	
	private int computeNextSort(){
		// Returns a value above both the size and every stored sort. For sorts 0, 5, 2 it starts
		// at 3, and the sort 5 raises it to 6.
		int sort = cityList.size();
		for(int i = 0 ; i < cityList.size(); i++){
			int next = cityList.get(i).getSort();
			if(next >= sort)
				sort = next + 1;
		}
		return sort;
	}
	
	public NewCityInfo getCityAfter(String cityCode){
		NewCityInfo result = null;
		int count = cityList.size();
		for(int i = 0 ; i < count; ++i){
			if(TextUtils.equals(cityList.get(i).getCityCode(), cityCode)){
				// Wraps around: in A, B, C the city after C is A. A single city is followed by
				// itself, and an unknown code gives null.
				if(i < count - 1)
					result = cityList.get(i + 1);
				else
					result = cityList.get(0);
				break;
			}
		}
		return result;
	}

	public NewCityInfo getLocatedCity() {
		for (NewCityInfo info : cityList) {
			if (info.isLocated())
				return info;
		}
		return null;
	}

	public NewCityInfo getCity(int position) {
		if (cityList == null || position < 0 || position > getCityCount() - 1)
			return null;

		return cityList.get(position);
	}

	public String getCityCode(int position) {
		NewCityInfo info = getCity(position);
		return info != null ? info.getCityCode() : "";
	}

	public String getCityName(int position) {
		NewCityInfo info = getCity(position);
		return info != null ? info.getCityName() : "";
	}

	public NewCityInfo findCityByCode(String cityCode) {
		if (!TextUtils.isEmpty(cityCode)) {
			for (NewCityInfo info : cityList) {
				if (TextUtils.equals(info.getCityCode(), cityCode))
					return info;
			}
		}
		return null;
	}

	public NewCityInfo findCity(String cityCode) {

		// Unlike findCityByCode, matchesCode lets the placeholder code find the located city
		// whatever code it stores.
		for (NewCityInfo info : cityList) {
			if (info.matchesCode(cityCode))
				return info;
		}

		return null;
	}

	public NewCityInfo getWidgetCity(Context context) {
		SharedPreferences sp = WidgetUtil.getWidgetPreferences(context,
				"widgeFileName");
		String widgetCode = sp.getString("Widget_City_WIDGET_CODE", "");
		Log.e("xxx", "widgetCode " + widgetCode);
		NewCityInfo city = findCity(widgetCode);
		// Falls back to the first city; with an empty list the result is null.
		if(city == null) {
			city = getCity(0);
		}
		return city;
	}

	public String getWidgetCityCode(Context context) {
		String cityCode = "";
		if (getCityCount() == 0) {
			return cityCode;
		}

		SharedPreferences sp = WidgetUtil.getWidgetPreferences(context,
				"widgeFileName");
		String widgetCityCode = sp
				.getString("Widget_City_WIDGET_CODE", "");
		NewCityInfo city = findCity(widgetCityCode);
		if (city == null) {
			city = getCity(0);
		}
		cityCode = city.getCityCode();
		return cityCode;
	}

	public int indexOfCity(NewCityInfo city) {
		if (city != null) {
			int size = cityList.size();
			for (int i = 0; i < size; ++i) {
				if (TextUtils.equals(cityList.get(i).getCityCode(),
						city.getCityCode()))
					return i;
			}
		}
		return 0;
	}

	/**
	 * Empty codes and duplicates are rejected. The stored sort is the next free one, whatever sort
	 * the caller set.
	 */
	public boolean addCity(NewCityInfo city) {
		if (TextUtils.isEmpty(city.getCityCode()) || containsCity(city)) {
			return false;
		}
		city.setSort(computeNextSort());
		cityList.add(city);
		saveCityList();

		return true;
	}

	public boolean containsCity(NewCityInfo city) {
		if (city == null)
			return false;
		// Any located city counts as a duplicate of another located one, whatever their codes.
		if (city.isLocated() && getLocatedCity() != null)
			return true;
		for (NewCityInfo info : cityList) {
			if (TextUtils.equals(info.getCityCode(), city.getCityCode()))
				return true;
		}

		return false;
	}

	public void removeCity(String cityCode) {
		for (int i = 0; i < cityList.size(); i++) {
			if (TextUtils.equals(cityList.get(i).getCityCode(), cityCode)) {
				// Only the first entry with the code is removed.
				cityList.remove(cityList.get(i));
				saveCityList();
				break;
			}
		}
	}

	public void saveCityList() {
		synchronized (cityList) {
			// An empty list is not written, so the stored copy keeps its last non-empty contents
			// and returns on the next load.
			if (cityList.size() > 0) {
				SettingsStore.putStringPrefTo("city_manager_setting",
						"city_manager_setting_key_all_city_info",
						new Gson().toJson(cityList));
			}
		}
	}

	public String toJson() {
		return new Gson().toJson(cityList);
	}
	
	public static boolean isGpsCity(NewCityInfo info){
		// Type 5 marks a GPS city here, whereas NewCityInfo.isFromGps tests for type 2.
		return info != null && info.isLocated() && info.getType() == 5;
	}
	
	public static boolean isGpsCityAvailable(NewCityInfo info, Context context){
		return isGpsCity(info) && LocationUtil.hasLocationPermission(context);
	}
	
	public static boolean isAutoLocationCity(NewCityInfo info){
		return info != null 
			&& TextUtils.equals(info.getCityCode(), "000000000")
			&& info.getType() == 5;
	}
	
	public static boolean isLocatedWeatherEnabled(NewCityInfo info){
		// Also requires the location to have expired for UpdateWeatherControl.updateInterval.
		return info != null && info.isLocated() && UpdateWeatherControl.isLocationExpired(UpdateWeatherControl.updateInterval);
	}
}
