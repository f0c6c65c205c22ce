package com.ralrazo.Widget.Calendar;

import android.content.ComponentName;
import android.content.Context;
import android.widget.RemoteViews;

import com.ralrazo.CommData.DateInfo;

/**
 * What one calendar widget size gives the refresh thread: its own title views, its component and
 * the factory that builds its day grid.
 */
public interface WidgetRenderer {
	void renderViews(RemoteViews views, DateInfo dateInfo, boolean isMonFirst);

	ComponentName getComponentName(Context context);

	MonthWidgetFactory createViewFactory(Context context);
}
