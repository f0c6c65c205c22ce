/*
 * Shows the MainAqiCard layout, but labels each cell only with the item's raw date, hiding the
 * week line and skipping the yesterday check.
 */
package com.ralrazo.UI.weather.view.card;

import android.graphics.Color;

import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageResult;

public class Aqi24HourCard extends MainAqiCard {
    @Override
    protected void bindDay(final int pos, final CityWeatherPageResult.Response.Result.Items_Type_130.Items item) {
        fillDayView(pos, null, item.date, Color.parseColor(item.color), item.title);
    }
}
