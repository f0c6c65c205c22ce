/*
 * Implements AppDataStore by forwarding each call to one CalendarStore that init obtains from
 * DataManagerFactory. Alarm, soft-ad, ad-place, ad-close and background calls go to the matching
 * sub-store of that CalendarStore, while city and settings calls go to the CalendarStore itself.
 * init must run before any other call: the store field starts null, and every method except
 * getDbHelper and getSettings dereferences it without a check.
 */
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

public class CalendarDataManager implements AppDataStore {
	/**
	 * Null until init runs, and replaced on each later init call.
	 */
	private CalendarStore manager = null;

	@Override
	public CalendarStore getDbHelper() {
		return manager;
	}

	@Override
	public void init(SqlDatabase manager, Context context) {
		// The parameter named manager is the database handed to the factory, not this field. The
		// context passes through CalendarUtils.getAppContext before the factory sees it.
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
	public boolean updateAlarm(AlarmInfo calItem) {
		return manager.getAlarmStore().updateAlarm(calItem);
	}

	@Override
	public boolean loadAlarms(List<AlarmInfo> source) {
		return manager.getAlarmStore().loadAlarms(source);
	}

	@Override
	public int clearSoftAds() {
		return manager.getSoftAdStore().clearAll();
	}

	@Override
	public synchronized int saveCity(Context context, CityInfo city,
			boolean bModify) {
		return manager.saveCity(context, city, bModify);
	}

	@Override
	public boolean deleteCity(Context context, CityInfo city) {
		return manager.deleteCity(context, city);
	}
	
	/**
	 * Returns the result of syncPandahomeCities on the store.
	 */
	@Override
	public boolean syncPandahomeCities(Context context) {
		return manager.syncPandahomeCities(context);
	}

	@Override
	public boolean saveLocationCity(Context context, CityInfo cityInfo) {
		// Same as saveLocationCity with clearWeather set to false.
		return manager.saveLocationCity(context, cityInfo, false);
	}

	@Override
	public boolean saveLocationCity(Context context, CityInfo cityInfo, boolean clearWeather) {
		return manager.saveLocationCity(context, cityInfo, clearWeather);
	}

	@Override
	public CityInfo loadCity(Context context, int id) {
		return manager.loadCity(context, id);
	}

	@Override
	public SqlDatabase getSettings() {
		// This is the only delegating method that tolerates a missing store: it returns null
		// before init instead of throwing.
		return manager != null ? manager.getDatabase() : null;
	}

	@Override
	public boolean loadAdPlaces(String place, ArrayList<AdPlaceInfo> list) {
		// Load and replace use the ad place store, while the close-status methods below use the
		// ad close store.
		return manager.getAdPlaceStore().loadAdPlacesFor(place, list);
	}

	@Override
	public boolean replaceAdPlaces(ArrayList<AdPlaceInfo> ads) {
		return manager.getAdPlaceStore().saveAdPlaces(ads);
	}

	@Override
	public boolean saveAdCloseStatus(AdPlaceInfo ads) {
		return manager.getAdCloseStore().saveCloseStatus(ads);
	}

	@Override
	public boolean loadAdCloseStatuses(ArrayList<AdPlaceInfo> list) {
		return manager.getAdCloseStore().loadCloseStatuses(list);
	}

	@Override
	public boolean loadAdCloseStatus(AdPlaceInfo value) {
		return manager.getAdCloseStore().loadCloseStatus(value);
	}	
	
	@Override
	public boolean loadBackgrounds(ArrayList<BackgroudInfo> bgs) {
		return manager.getBackgroundStore().loadBackgrounds(bgs);
	}
}
