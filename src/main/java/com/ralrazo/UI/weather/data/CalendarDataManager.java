/*
 * Gives the weather UI access to the calendar data store for family events. A lazily created
 * single instance takes its AppDataStore from WidgetDataManager on first use. queryDays maps a
 * city's family rows to event records by id, and saveRecord writes a family row back through the
 * same family DAO.
 */
package com.ralrazo.UI.weather.data;

import android.content.Context;

import com.ralrazo.Control.WidgetDataManager;
import com.nd.calendar.almanac.AppDataStore;
import com.nd.calendar.model.EventRecord;
import com.nd.calendar.model.FamilyCity;

import java.util.ArrayList;
import java.util.List;

public class CalendarDataManager {
    private static final String TAG = CalendarDataManager.class.getSimpleName();

    private CalendarDataManager() {
    }

    private static CalendarDataManager instance = null;
    private static Context appContext = null;

    public AppDataStore controller;

    /**
     * Only the first call builds the instance and stores the application context, so context
     * arguments on later calls are ignored. The context must be non-null on that first call.
     */
    public static CalendarDataManager getInstance(Context context) {
        if (instance == null) {
            instance = new CalendarDataManager();
            if (appContext == null) {
                appContext = context.getApplicationContext();
            }
            instance.controller = WidgetDataManager.getInstance(appContext).getAppDataStore();
        }
        return instance;
    }

    public EventRecord getDayById(long dayId) {
        return controller.getDbHelper().getEventDao().getById(dayId);
    }

    /**
     * Each row's family field holds an event id as text. Null or empty values are skipped,
     * non-numeric ones are logged and skipped, and ids with no matching event are dropped. For
     * example, rows "12", "" and "x" give at most the one record for id 12. The returned list is
     * newly built and may be empty.
     */
    public List<EventRecord> queryDays(String cityId) {
        List<FamilyCity> records = controller.getDbHelper().getFamilyDao().queryFamilies(cityId);
        List<EventRecord> days = new ArrayList<>();
        for (FamilyCity record : records) {
            String family = record.getFamily();
            if (family == null || family.equals("")) {
                continue;
            }
            try {
                EventRecord day = this.getDayById(Long.parseLong(family));
                if (day != null) {
                    days.add(day);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

        }
        return days;
    }

    public boolean saveRecord(FamilyCity record) {
        return controller.getDbHelper().getFamilyDao().save(record);
    }
}
