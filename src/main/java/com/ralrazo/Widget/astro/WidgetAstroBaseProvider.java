package com.ralrazo.Widget.astro;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.widget.RemoteViews;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.UI.CalendarApp;
import com.ralrazo.UI.R;
import com.nd.calendar.util.LunarCalendar;

/**
 * Base of the fortune ("astro") widgets: redraws on update and on its own refresh broadcast, and
 * opens the app for a hot-area tap. Subclasses build and push their RemoteViews in updateWidget.
 */
public abstract class WidgetAstroBaseProvider extends AppWidgetProvider {
	public static final String ACTION_REFRESH = "com.ralrazo.appwidget.astro.refresh";

	/**
	 * Cached "alpha_yunshi" percentage of the background; -1 until read.
	 */
	public static int alphaPercent = -1;

	private static final Class<?>[] PROVIDERS = { AstroWidgetProvider_4x2.class, AstroWidgetProvider_4x3.class };

	/**
	 * 0 for the 4x2 size, 1 for the 4x3 size.
	 */
	protected abstract int getWidgetType();

	abstract void updateWidget(Context context);

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		updateWidget(context);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		if (intent == null) {
			return;
		}
		if ("com.ralrazo.appwidget.refresh".equals(intent.getAction())) {
			// The app-wide refresh; 13 carries a new background alpha for the fortune widgets.
			if (intent.getIntExtra("ref_action", 0) == 13) {
				alphaPercent = intent.getIntExtra("ref_alpha", alphaPercent);
			}
			updateWidget(context);
			return;
		}
		if (!ACTION_REFRESH.equals(intent.getAction())) {
			return;
		}
		if (intent.getIntExtra("ref_action", 0) == 6) {
			openHotArea(context, intent.getIntExtra("hot_area", -1));
		} else {
			updateWidget(context);
		}
	}

	/**
	 * The weather icon opens the weather tab, the fortune parts the person's fortune, the rest of
	 * the widget the almanac.
	 */
	private void openHotArea(Context context, int viewId) {
		if (viewId == -1) {
			return;
		}
		String action;
		if (viewId == R.id.widget_astro_weather_icon) {
			action = "show_weather";
		} else if (viewId == R.id.txt_ys || viewId == R.id.layout_synthesize) {
			action = "show_person_fortune";
		} else {
			action = "show_huli";
		}
		Intent intent = CalendarApp.getLaunchIntent(context);
		intent.setAction(action);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Splits the hour's description into the two lines of the time column, one character each;
	 * missing characters are blank.
	 */
	protected String[] trimItems(String text) {
		String[] items = { "", "" };
		if (text != null) {
			String s = text.trim();
			for (int i = 0; i < items.length && i < s.length(); i++) {
				items[i] = s.substring(i, i + 1);
			}
		}
		return items;
	}

	/**
	 * Colours the current hour's state by its luck: red for 吉, grey otherwise. widgetType is the
	 * caller's size (0 or 1).
	 */
	protected void fillLuckFlags(String luck, RemoteViews rv, int widgetType) {
		boolean lucky = luck != null && luck.contains("吉");
		rv.setTextColor(R.id.txt_current_state, lucky ? Color.rgb(0xd8, 0x2c, 0x2c) : Color.DKGRAY);
	}

	/**
	 * The two-hour period of the date's hour, e.g. hour 23 or 0 gives 子时.
	 */
	protected String getShichengText(DateInfo dateInfo) {
		int index = ((dateInfo.hour + 1) / 2) % 12;
		return LunarCalendar.earthlyBranches[index] + "时";
	}

	public static boolean hasAstroWidgets(Context context) {
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		for (Class<?> provider : PROVIDERS) {
			int[] ids = manager.getAppWidgetIds(new ComponentName(context, provider));
			if (ids != null && ids.length > 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Redraws the placed fortune widgets and tells whether any is placed
	 * (WidgetUtil.hasActiveWidgets); what is the caller's refresh kind.
	 */
	public static boolean hasWidgets(Context context, int what) {
		return updateWidgets(context, what);
	}

	/**
	 * Redraws every placed fortune widget size. Returns true if any was redrawn.
	 */
	public static boolean updateWidgets(Context context, int type) {
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		boolean result = false;
		for (Class<?> provider : PROVIDERS) {
			int[] ids = manager.getAppWidgetIds(new ComponentName(context, provider));
			if (ids != null && ids.length > 0) {
				try {
					((WidgetAstroBaseProvider) provider.newInstance()).updateWidget(context);
					result = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}
}
