/*
 * Converts air-quality detail results into the list-item type used by the city weather page, so
 * that a daily AQI forecast or an hourly AQI series can be shown as one Items_Type_130 block. Each
 * source entry becomes one sub-item carrying its aqi, colour and title, with its date reformatted
 * for display.
 */
package com.ralrazo.factory;

import com.ralrazo.request.AqiDetailInfoRequest.AqiDetailInfoResult;
import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageResult;
import com.nd.calendar.util.ComfunHelp;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class WeatherEntityFactory {

    /**
     * Returns null when the forecast or its item list is null; an empty list gives a block with no
     * sub-items. The block is tagged type 130.
     */
    public static CityWeatherPageResult.Response.Result.Items createItemsFromForecast(AqiDetailInfoResult.Response.Result.Forecast forecast) {
        if (forecast == null || forecast.items == null) return null;
        CityWeatherPageResult.Response.Result.Items_Type_130 items = new CityWeatherPageResult.Response.Result.Items_Type_130();
        items.title = forecast.title;
        items.items = new ArrayList<>();
        items.type = 130;
        for (AqiDetailInfoResult.Response.Result.Forecast.Items item : forecast.items) {
            CityWeatherPageResult.Response.Result.Items_Type_130.Items subItem = new CityWeatherPageResult.Response.Result.Items_Type_130.Items();
            subItem.aqi = item.aqi;
            subItem.color = item.color;
            Date date = ComfunHelp.parseDate(item.dateStr);
            // The date string is parsed by ComfunHelp and shown as month/day, for example 03/07,
            // using the default locale and time zone. The raw dateStr and dateName are kept
            // alongside it.
            subItem.date = new SimpleDateFormat("MM/dd").format(date);
            subItem.dateStr = item.dateStr;
            subItem.dateName = item.dateName;
            subItem.title = item.title;
            items.items.add(subItem);
        }
        return items;
    }

    /**
     * Same shape as createItemsFromForecast, but tagged type 10001. Each datetime is shown as
     * HH:mm, for example 14:00, and dateStr and dateName are left null.
     */
    public static CityWeatherPageResult.Response.Result.Items createItemsFromAirHourly(AqiDetailInfoResult.Response.Result.AirHourly airHourly) {
        if (airHourly == null || airHourly.items == null) return null;
        CityWeatherPageResult.Response.Result.Items_Type_130 items = new CityWeatherPageResult.Response.Result.Items_Type_130();
        items.title = airHourly.title;
        items.items = new ArrayList<>();
        items.type = 10001;
        for (AqiDetailInfoResult.Response.Result.AirHourly.Items item : airHourly.items) {
            CityWeatherPageResult.Response.Result.Items_Type_130.Items subItem = new CityWeatherPageResult.Response.Result.Items_Type_130.Items();
            subItem.aqi = item.aqi;
            subItem.color = item.color;
            Date date = ComfunHelp.parseDateTime(item.datetime);
            subItem.date = new SimpleDateFormat("HH:mm").format(date);
            subItem.dateStr = null;
            subItem.dateName = null;
            subItem.title = item.title;
            items.items.add(subItem);
        }
        return items;
    }
}
