package com.ralrazo.Widget.Calendar;

import android.content.Context;
import android.widget.RemoteViews;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.UI.R;
import com.ralrazo.Widget.calendar.WeekCalWidgetService;
import com.ralrazo.Widget.calendar.WeekCalendarFillingHelper;

/**
 * Builds the views of the 4x2 week widget: the seven days of the given date's week and today's
 * last two tasks, filled by WeekCalendarFillingHelper.
 */
public class WeekWidgetFactory extends MonthWidgetFactory {

	public WeekWidgetFactory(Context context) {
		super(context);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.widget_calendar_4x2;
	}

	@Override
	protected void fillViews(RemoteViews views, DateInfo dateInfo, boolean sundayFirst) {
		WeekCalWidgetService.isSundayFirst = sundayFirst;
		WeekCalendarFillingHelper helper = new WeekCalendarFillingHelper(context);
		helper.fillWidget(context, views, dateInfo);
		helper.fillTasks(context, views);
	}
}
