/*
 * Declares the local storage operations for cities, alarms, ad places with their close status, and
 * backgrounds, all bound to a SqlDatabase and Context passed to init. Most methods report success
 * as a boolean, and the list-loading methods fill lists the caller passes in rather than returning
 * new ones.
 */
package com.nd.calendar.almanac;

import android.content.Context;

import com.ralrazo.CommData.AdPlaceInfo;
import com.ralrazo.CommData.AlarmInfo;
import com.ralrazo.CommData.BackgroudInfo;
import com.ralrazo.CommData.CityInfo;

import java.util.ArrayList;
import java.util.List;

import com.nd.calendar.storage.CalendarStore;
import com.nd.calendar.storage.SqlDatabase;

/**
 * 本地存储的操作接口
 * 
 */
public interface AppDataStore {
    public boolean deleteCity(Context ctx, CityInfo city);

    public boolean saveAdCloseStatus(AdPlaceInfo adPlaceInfo);

    public boolean addAlarm(AlarmInfo alarm);

    public boolean updateAlarm(AlarmInfo alarm);

    public boolean loadAdPlaces(String place, ArrayList<AdPlaceInfo> adPlaces);

    public boolean replaceAdPlaces(ArrayList<AdPlaceInfo> adPlaces);

    public boolean loadAlarms(List<AlarmInfo> alarms);

    public abstract int clearSoftAds();

    public CityInfo loadCity(Context ctx, int index) ;

    public boolean saveLocationCity(Context ctx, CityInfo city);

    /**
     * Same as the two-argument form but lets the caller choose whether the city's weather is
     * cleared.
     */
    public boolean saveLocationCity(Context ctx, CityInfo city, boolean clearWeather);

    public boolean loadAdCloseStatus(AdPlaceInfo place);

    public boolean removeAlarm(AlarmInfo alarm);

    public boolean loadAdCloseStatuses(ArrayList<AdPlaceInfo> places);

    public void init(SqlDatabase db, Context ctx);

    public abstract SqlDatabase getSettings();

    /**
     * Unlike the other city writers, this returns an int and takes a forceUpdate flag.
     */
    public abstract int saveCity(Context ctx, CityInfo info, boolean forceUpdate);

    public abstract CalendarStore getDbHelper() ;

	public abstract boolean loadBackgrounds( ArrayList<BackgroudInfo> backgroudlist);

	public boolean syncPandahomeCities(Context context);
    
}
