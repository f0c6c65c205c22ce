/*
 * Lazily created singleton that exposes the app data store's record table as list, insert, delete
 * and membership operations on FamilyDetail rows.
 */
package com.ralrazo.UI.weather;

import android.content.Context;
import android.text.TextUtils;

import com.ralrazo.Control.WidgetDataManager;
import com.nd.calendar.almanac.AppDataStore;
import com.nd.calendar.model.FamilyDetail;

import java.util.List;

public class WeatherDataManager {

    public AppDataStore database;
    private static WeatherDataManager instance;
    private static Context appContext;

    private static final String TAG = WeatherDataManager.class.getSimpleName();

    // 使用单例模式
    private WeatherDataManager() {
    }

    /**
     * The first call keeps the application context and takes the data store from
     * WidgetDataManager; later calls ignore their context argument and return the same instance.
     */
    public static WeatherDataManager getInstance(Context context) {
        if (instance == null) {
            instance = new WeatherDataManager();
            if (appContext == null) {
                appContext = context.getApplicationContext();
            }

            instance.database = WidgetDataManager.getInstance(appContext).getAppDataStore();
        }

        return instance;
    }

    public List<FamilyDetail> listAll() {
        return database.getDbHelper().getRecordStore().loadAllRecords();
    }

    public long insert(FamilyDetail account) {
        return database.getDbHelper().getRecordStore().insertRecord(account);
    }

    public void delete(FamilyDetail account) {
        database.getDbHelper().getRecordStore().deleteCityRecords(account);
    }

    public boolean contains(FamilyDetail account) {
        // A stored row of the same city with the same publish time is the same notice.
        for (FamilyDetail stored : listAll()) {
            // Matches on getTel and getQq with TextUtils.equals, so two null values count as
            // equal; each call reloads every record and scans them in order.
            if (TextUtils.equals(stored.getTel(), account.getTel()) && TextUtils.equals(stored.getQq(), account.getQq())) {
                return true;
            }
        }
        return false;
    }

}
