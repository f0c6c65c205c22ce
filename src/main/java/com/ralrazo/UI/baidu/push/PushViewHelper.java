package com.ralrazo.UI.baidu.push;

import android.content.Context;
import android.graphics.Color;
import android.widget.RemoteViews;

import com.ralrazo.CommData.ComDataDef;
import com.ralrazo.utils.NotificationUtils;
import com.nd.calendar.config.SettingsStore;

/**
 * Styles the views of the app's notifications (the weather bar, pushes) like the system's own: the
 * container keeps the system's background, texts take the colour and size the system uses for
 * notification titles and contents (sampled by NotificationUtils), or the colour the user picked
 * for the weather notification ("notify_weather_color"; 9999 keeps the system's).
 */
public class PushViewHelper {
	private static final int COLOR_SYSTEM = ComDataDef.NOTIFY_TEXT_DEFAULT_COLOR;

	public static void bindContain(RemoteViews views, int id, Context context) {
		views.setInt(id, "setBackgroundColor", Color.TRANSPARENT);
	}

	public static void bindDayWeather(RemoteViews views, int id, Context context) {
		NotificationUtils.applyTitleStyle(views, id, context);
		applyUserColor(views, id, context);
	}

	public static void bindHint(RemoteViews views, int id, Context context) {
		NotificationUtils.applyContentStyle(views, id, context);
		applyUserColor(views, id, context);
	}

	private static void applyUserColor(RemoteViews views, int id, Context context) {
		int color = SettingsStore.getInstance(context).getInt(
				ComDataDef.ConfigSet.CONFIG_KEY_NOTIFY_WEATHER_COLOR, COLOR_SYSTEM);
		if (color != COLOR_SYSTEM) {
			views.setTextColor(id, color);
		}
	}
}
