/*
 * Caches one NewWeatherInfo per city code in a singleton map and creates each entry the first time
 * it is asked for. The autoUpdate flag reaches setCity only when an entry is created, so changing
 * it leaves existing entries as they were.
 */
package com.ralrazo.weather;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Set;

public class CityWeatherManager {
	
	public static class InstanceHolder {
		private static CityWeatherManager instance = new CityWeatherManager();
	}

	public static CityWeatherManager getInstance() {
		return InstanceHolder.instance;
	}
	
	private HashMap<String, NewWeatherInfo> weatherByCity = new HashMap<String, NewWeatherInfo>();
	
	private boolean autoUpdate = false;
	
	public void setAutoUpdate(boolean autoUpdate){
		this.autoUpdate = autoUpdate;
	}
	
	public synchronized NewWeatherInfo getOrCreateWeatherInfo(String cityCode){
		// Null or empty codes get null and are never stored; getWeatherInfo maps a null city to
		// this case.
		if(TextUtils.isEmpty(cityCode))
			return null;
		if(!weatherByCity.containsKey(cityCode)){
			NewWeatherInfo weatherInfo = new NewWeatherInfo();
			weatherInfo.setCity(cityCode, autoUpdate);
			weatherByCity.put(cityCode, weatherInfo);
		}
		return weatherByCity.get(cityCode);
	}
	
	public NewWeatherInfo getWeatherInfo(NewCityInfo cityInfo){
		return getOrCreateWeatherInfo(cityInfo == null || TextUtils.isEmpty(cityInfo.getCityCode()) ? "" : cityInfo.getCityCode());
	}
	
	/**
	 * Takes the listener off every city's weather: UpdateWeatherControl.release calls it when the
	 * main screen is destroyed.
	 */
	public synchronized void removeUpdateListener(NewWeatherInfo.OnWeatherInfoUpdateComplete listener){
	   Set<String> keys =  weatherByCity.keySet();
	   for(String key : keys){
		   weatherByCity.get(key).removeUpdateListener(listener);
	   }
	}
	
	public void setUpdateTime(String cityCode, long updateTime){
		// A code with no entry gets one created first, so refreshIfStale receives the time even
		// for a city that was never requested.
		NewWeatherInfo weatherInfo = getOrCreateWeatherInfo(cityCode);
		if(weatherInfo != null){
			weatherInfo.refreshIfStale(updateTime);
		}
	}
}
