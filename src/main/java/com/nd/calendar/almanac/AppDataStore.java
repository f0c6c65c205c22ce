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
    /**
     * City methods take a Context; ad place and alarm methods do not.
     */
    public boolean addCity(Context ctx, CityInfo city);

    public boolean addAdPlace(AdPlaceInfo adPlaceInfo);

    public boolean addAlarm(AlarmInfo alarm);

    public boolean cancelAlarm(AlarmInfo alarm);

    public boolean saveAdPlaces(String province, ArrayList<AdPlaceInfo> adPlaces);

    public boolean replaceAdPlaces(ArrayList<AdPlaceInfo> adPlaces);

    public boolean replaceAlarms(List<AlarmInfo> alarms);

    public abstract int getCityCount();

    public CityInfo loadCity(Context ctx, int index) ;

    public boolean removeCity(Context ctx, CityInfo city);

    public boolean updateCity(Context ctx, CityInfo city, boolean bLocated);

    public boolean removeAdPlace(AdPlaceInfo place);

    public boolean removeAlarm(AlarmInfo alarm);

    public boolean removeAdPlaces(ArrayList<AdPlaceInfo> places);

    public void init(SqlDatabase db, Context ctx);

    public abstract SqlDatabase getSettings();

    public abstract int saveCity(Context ctx, CityInfo info, boolean bUseCurrentTime);

    public abstract CalendarStore getDbHelper() ;

	public abstract boolean saveBackgrounds( ArrayList<BackgroudInfo> backgroudlist);

	public boolean isInitialized(Context context);
    
}
