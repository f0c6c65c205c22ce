package com.ralrazo.Widget;

import android.app.Service;
import android.content.Context;
import android.content.SharedPreferences;

import com.nd.calendar.util.CalendarUtils;

/**
 * Base of the service that draws the weather skin widgets (WidgetService): it holds the widget
 * settings file and tells the widgets when the service is gone.
 */
public abstract class WidgetBaseService extends Service {
	protected Context appContext;
	protected SharedPreferences settings;

	/**
	 * Called from onCreate, before the update thread starts.
	 */
	protected void initialize() {
		appContext = CalendarUtils.getAppContext(this);
		settings = WidgetUtil.getWidgetPreferences(appContext, "widgeFileName");
	}

	/**
	 * Called from onDestroy; refreshAction is the ref_action the placed widgets get, so they redraw
	 * from what was saved.
	 */
	protected void cleanUp(int refreshAction) {
		if (appContext != null) {
			WidgetUtil.sendRefresh(appContext, refreshAction);
		}
	}
}
