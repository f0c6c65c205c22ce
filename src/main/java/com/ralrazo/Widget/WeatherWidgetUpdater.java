package com.ralrazo.Widget;

import android.content.Context;

import com.ralrazo.CommData.CityWeatherInfo;
import com.ralrazo.Control.WidgetDataManager;
import com.ralrazo.Widget.Calendar.WidgetBaseProvider;
import com.ralrazo.Widget.PandaHome.WidgetPandaBaseProvider;
import com.ralrazo.Widget.notify.CalendarWeatherNotifyView;

import java.util.List;

/**
 * Brings the weather shown outside the app up to date: the home-screen widgets and the ongoing
 * weather notification, the widgets' city and skin.
 */
public class WeatherWidgetUpdater {
	/**
	 * Receiver class named by the widget hot areas that refresh the weather or switch the city.
	 */
	public static final String widgetClassName = WidgetService.class.getName();

	/**
	 * Redraws the widgets and the weather notification.
	 */
	public static void update(Context context) {
		WidgetUtil.refreshAll(context);
		CalendarWeatherNotifyView.getInstance().refreshInBackground(context);
	}

	/**
	 * A city's weather changed: redraws what shows it.
	 */
	public static void update(Context context, String cityName, CityWeatherInfo weatherInfo) {
		update(context);
	}

	public static void updateWidget(Context context, String cityName, CityWeatherInfo weatherInfo) {
		update(context, cityName, weatherInfo);
	}

	/**
	 * A downloaded skin is drawn into an image; the built-in one uses the widget layouts.
	 */
	public static boolean useImageRendering(Context context) {
		return isCustomSkin(context);
	}

	public static boolean isCustomSkin(Context context) {
		return WidgetGlobal.isDefaultSkin(context);
	}

	public static boolean hasWeatherWidget(Context context) {
		return WidgetBaseProvider.hasWidgets(context) || WidgetPandaBaseProvider.hasWidgets(context);
	}

	/**
	 * Makes the city at index of the city list the widgets' city and redraws them.
	 */
	public static void applyCity(Context context, int index) {
		List<CityWeatherInfo> cities = WidgetDataManager.getInstance(context).loadCityWeather(context, false);
		if (index < 0 || index >= cities.size()) {
			return;
		}
		WidgetUtil.getWidgetPreferences(context, "widgeFileName").edit()
				.putInt("Widget_CityID", cities.get(index).getId()).commit();
		update(context);
	}

}
