package com.ralrazo.Widget.Calendar;

import android.content.Context;
import android.widget.RemoteViews;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.UI.R;
import com.ralrazo.Widget.calendar.MonthCalFillingHelper;
import com.ralrazo.Widget.calendar.MonthCalModel;
import com.ralrazo.Widget.calendar.MonthCalWidgetService;

/**
 * Builds the views of the 4x4 month widget: the month of the given date as a grid of up to six
 * weeks, filled by MonthCalFillingHelper.
 */
public class MonthWidgetFactory {
	protected final Context context;

	public MonthWidgetFactory(Context context) {
		this.context = context;
	}

	protected int getLayoutId() {
		return R.layout.widget_calendar_4x4;
	}

	public RemoteViews createViews(DateInfo dateInfo, boolean sundayFirst) {
		RemoteViews views = new RemoteViews(context.getPackageName(), getLayoutId());
		fillViews(views, dateInfo, sundayFirst);
		return views;
	}

	protected void fillViews(RemoteViews views, DateInfo dateInfo, boolean sundayFirst) {
		MonthCalWidgetService.isSundayFirst = sundayFirst;
		MonthCalModel model = new MonthCalModel(context);
		model.loadCalendarModule(context);
		model.setSundayFirst(sundayFirst);
		model.showMonth(dateInfo);
		new MonthCalFillingHelper(model).updateWidget(context, views);
	}
}
