package com.ralrazo.Widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.ralrazo.CommData.CityWeatherInfo;
import com.ralrazo.CommData.RealTimeWeatherInfo;
import com.ralrazo.UI.R;
import com.ralrazo.Widget.Calendar.WidgetBaseProvider;
import com.ralrazo.Widget.render.WidgetSkin;
import com.nd.calendar.util.CalendarUtils;

/**
 * The weather skin widget, 5x1 (WidgetService size code 2, "wea_5x1"). WidgetService draws it on
 * its update thread (WidgetUpdateThread, with a new instance of this class as the callback): the
 * widget city's weather as an image of the chosen skin (WidgetRenderer), or as texts with the
 * built-in look. Its hot areas HotArea_4_1_1..3 refresh the weather, open it and switch the city
 * (WidgetUtil.onHotAreaClick). SystemAppConverter switches it off for the desk build.
 */
public class WidgetProvider_5x1 extends AppWidgetProvider implements WidgetUpdateThread.WidgetCallback {
	protected Context context;
	protected int widgetCode = 2;

	protected int getLayoutId() {
		return R.layout.widget_weather_5x1;
	}

	protected int[] getHotAreaIds() {
		return new int[] { R.id.HotArea_4_1_1, R.id.HotArea_4_1_2, R.id.HotArea_4_1_3 };
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		WidgetService.start(context, widgetCode);
	}

	/**
	 * The refresh broadcast: kind 6 is a hot-area tap, 14 carries the weather widgets' alpha; 1
	 * (the service has stopped) and the calendar and fortune kinds 11-13 leave it as drawn; any
	 * other kind (the minute tick 2, skin changed 7, ...) redraws it.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		if (!"com.ralrazo.appwidget.refresh".equals(intent.getAction())
				|| WidgetUtil.getWidgetIds(context, new ComponentName(context, getClass())).length == 0) {
			return;
		}
		int refAction = intent.getIntExtra("ref_action", 0);
		if (refAction == 6) {
			WidgetUtil.onHotAreaClick(context, intent.getIntExtra("hot_area", -1));
			return;
		}
		if (refAction == 1 || (refAction >= 11 && refAction <= 13)) {
			return;
		}
		if (refAction == 14) {
			WidgetBaseProvider.weatherAlpha = intent.getIntExtra("ref_alpha", WidgetBaseProvider.weatherAlpha);
		}
		WidgetService.start(context, widgetCode);
	}

	@Override
	public void onInit(Context mContext, int instanceId) {
		context = CalendarUtils.getAppContext(mContext);
		widgetCode = instanceId;
	}

	@Override
	public boolean isReady() {
		return context != null;
	}

	/**
	 * Nothing to prepare: each pass builds its views anew.
	 */
	@Override
	public void onStart() {
	}

	/**
	 * The built-in look: temperature, weather and city as texts, or the prompt to add a city.
	 */
	@Override
	public void onWeatherLoaded(CityWeatherInfo cityWeatherInfo) {
		RemoteViews views = createViews();
		views.setViewVisibility(R.id.widget_weather_skin, View.GONE);
		views.setViewVisibility(R.id.widget_weather_texts, View.VISIBLE);
		RealTimeWeatherInfo weather = cityWeatherInfo.getRealTimeWeather();
		boolean hasCity = !TextUtils.isEmpty(cityWeatherInfo.getCityCode());
		views.setTextViewText(R.id.widget_weather_city, hasCity ? cityWeatherInfo.getCityName() : "点击添加城市");
		views.setTextViewText(R.id.widget_weather_temp, hasCity && weather != null ? weather.getTemp() : "");
		views.setTextViewText(R.id.widget_weather_desc, hasCity && weather != null ? weather.getNowWeather() : "");
		apply(views);
	}

	@Override
	public boolean applyBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return false;
		}
		RemoteViews views = createViews();
		views.setImageViewBitmap(R.id.widget_weather_skin, bitmap);
		views.setViewVisibility(R.id.widget_weather_skin, View.VISIBLE);
		views.setViewVisibility(R.id.widget_weather_texts, View.GONE);
		apply(views);
		return true;
	}

	@Override
	public WidgetSkin getSkin() {
		return WidgetSkin.load(context, widgetCode);
	}

	/**
	 * Saved images go to the panda widgets only (WidgetUpdateThread); this one takes the bitmap.
	 */
	@Override
	public boolean applyImagePath(String path) {
		return false;
	}

	@Override
	public String getImageName() {
		return WidgetService.widgetNames[widgetCode];
	}

	private RemoteViews createViews() {
		RemoteViews views = new RemoteViews(context.getPackageName(), getLayoutId());
		for (int hotArea : getHotAreaIds()) {
			PendingIntent pendingIntent = PendingIntent.getService(context, hotArea,
					WidgetService.createHotAreaIntent(hotArea),
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			views.setOnClickPendingIntent(hotArea, pendingIntent);
		}
		return views;
	}

	private void apply(RemoteViews views) {
		AppWidgetManager.getInstance(context).updateAppWidget(
				WidgetUtil.getWidgetIds(context, new ComponentName(context, getClass())), views);
	}
}
