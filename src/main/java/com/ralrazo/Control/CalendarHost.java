/*
 * Declares what an object hosting the calendar screens must supply: four almanac service objects
 * from com.nd.calendar.almanac, plus a boolean check that takes a View and a Display.
 */
package com.ralrazo.Control;

import android.view.Display;
import android.view.View;

import com.nd.calendar.almanac.AppDataStore;
import com.nd.calendar.almanac.CalendarQueryService;
import com.nd.calendar.almanac.CityRepository;
import com.nd.calendar.almanac.WeeklyLuckService;

public interface CalendarHost {
	CalendarQueryService getCalendarQueryService();
	boolean isVisibleOn(View v, Display display);
	AppDataStore getAppDataStore();
	CityRepository getCityRepository();
	WeeklyLuckService getWeeklyLuckService();
}
