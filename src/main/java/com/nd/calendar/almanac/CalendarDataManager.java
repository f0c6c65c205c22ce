package com.nd.calendar.almanac;

import android.content.Context;

import com.ralrazo.CommData.AdPlaceInfo;
import com.ralrazo.CommData.AlarmInfo;
import com.ralrazo.CommData.BackgroudInfo;
import com.ralrazo.CommData.CityInfo;
import com.nd.calendar.storage.CalendarStore;
import com.nd.calendar.storage.DataManagerFactory;
import com.nd.calendar.storage.SqlDatabase;
import com.nd.calendar.util.CalendarUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes each call to the CalendarStore built in init. Every method except getSettings
 * dereferences it, so init must run first.
 */
public class CalendarDataManager implements AppDataStore {
	private CalendarStore manager = null;

	@Override
	public CalendarStore getDbHelper() {
		return manager;
	}

	@Override
	public void init(SqlDatabase manager, Context context) {
		this.manager = DataManagerFactory.getInstance(CalendarUtils
				.getAppContext(context), manager);
	}

	@Override
	public boolean addAlarm(AlarmInfo item) {
		return manager.getAlarmStore().saveAlarm(item);
	}

	@Override
	public boolean removeAlarm(AlarmInfo rmvItem) {
		return manager.getAlarmStore().deleteAlarm(rmvItem);
	}

	@Override
	public boolean cancelAlarm(AlarmInfo calItem) {
		return manager.getAlarmStore().updateAlarm(calItem);
	}

	@Override
	public boolean replaceAlarms(List<AlarmInfo> source) {
		return manager.getAlarmStore().saveAlarms(source);
	}

	@Override
	public int getCityCount() {
		return manager.getSoftAdStore().clearAll();
	}

	/**
	 * Only this method is synchronized on the instance; the others are not.
	 */
	@Override
	public synchronized int saveCity(Context context, CityInfo city,
			boolean bModify) {
		return manager.saveCity(context, city, bModify);
	}

	@Override
	public boolean addCity(Context context, CityInfo city) {
		return manager.deleteCity(context, city);
	}
	
	/**
	 * Returns the result of syncPandahomeCities on the store.
	 */
	@Override
	public boolean isInitialized(Context context) {
		return manager.syncPandahomeCities(context);
	}

	@Override
	public boolean removeCity(Context context, CityInfo cityInfo) {
		// Same as updateCity with infoOnly set to false.
		return manager.saveLocationCity(context, cityInfo, false);
	}

	@Override
	public boolean updateCity(Context context, CityInfo cityInfo, boolean infoOnly) {
		return manager.saveLocationCity(context, cityInfo, infoOnly);
	}

	@Override
	public CityInfo loadCity(Context context, int id) {
		return manager.loadCity(context, id);
	}

	@Override
	public SqlDatabase getSettings() {
		// Returns null before init.
		return manager != null ? manager.getDatabase() : null;
	}

	@Override
	public boolean saveAdPlaces(String city, ArrayList<AdPlaceInfo> list) {
		// Save and replace use the ad place store, while add and the removes below use the ad
		// close store.
		return manager.getAdPlaceStore().loadAdPlacesFor(city, list);
	}

	@Override
	public boolean replaceAdPlaces(ArrayList<AdPlaceInfo> ads) {
		return manager.getAdPlaceStore().saveAdPlaces(ads);
	}

	@Override
	public boolean addAdPlace(AdPlaceInfo ads) {
		return manager.getAdCloseStore().saveCloseStatus(ads);
	}

	@Override
	public boolean removeAdPlaces(ArrayList<AdPlaceInfo> list) {
		return manager.getAdCloseStore().loadCloseStatuses(list);
	}

	@Override
	public boolean removeAdPlace(AdPlaceInfo value) {
		return manager.getAdCloseStore().loadCloseStatus(value);
	}	
	
	@Override
	public boolean saveBackgrounds(ArrayList<BackgroudInfo> bgs) {
		return manager.getBackgroundStore().loadBackgrounds(bgs);
	}
}
