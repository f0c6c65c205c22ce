package com.ralrazo.UI.weather;

import android.content.Context;

import com.ralrazo.Control.WidgetDataManager;
import com.nd.calendar.almanac.AppDataStore;
import com.nd.calendar.model.FamilyDetail;

import java.util.List;

/**
 * Lazily created singleton that reads and writes FamilyDetail rows through the app's data store.
 */
public class WeatherDataManager {

    public AppDataStore database;
    private static WeatherDataManager instance;
    private static Context appContext;

    private static final String TAG = WeatherDataManager.class.getSimpleName();

    // 使用单例模式
    private WeatherDataManager() {
    }

    /**
     * Only the first caller's context is used, and its application context is kept so no activity
     * is held. Later context arguments are ignored.
     */
    public static WeatherDataManager getInstance(Context context) {
        if (instance == null) {
            instance = new WeatherDataManager();
            if (appContext == null) {
                appContext = context.getApplicationContext();
            }

            instance.database = WidgetDataManager.getInstance(appContext).getHoliday();
        }

        return instance;
    }

    public List<FamilyDetail> listAll() {
        return database.getDbHelper().getFamilyDetailDao().queryAll();
    }

    public long insert(FamilyDetail account) {
        return database.getDbHelper().getFamilyDetailDao().insert(account);
    }

    public void delete(FamilyDetail account) {
        database.getDbHelper().getFamilyDetailDao().delete(account);
    }

    public boolean contains(FamilyDetail account) {
        return database.getDbHelper().getFamilyDetailDao().exists(account);
    }

}
