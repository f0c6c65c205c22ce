/*
 * update() stores a copy of the date and wakes the thread, and run() takes it under the same lock,
 * then renders outside the lock. Dates handed over while a render is running collapse into the
 * latest one. Each render builds the views through the renderer's factory, adds the size's own
 * title views, wires both arrow buttons and pushes the result to every placed instance of the
 * provider.
 */
package com.ralrazo.Widget.Calendar;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.UI.R;
import com.nd.calendar.common.ConfigHelper;

/**
 * Worker of one calendar widget size. It draws the latest date handed to update() and waits a
 * while for the next one before it ends; the provider then starts a new one.
 */
class WidgetRefreshThread extends Thread {
	/**
	 * With no pending date, run() waits up to 10 s; if none has come by then, the thread ends.
	 */
	private static final long IDLE_MILLIS = 10000;

	private final Context context;
	private final int widgetStyle;
	private final WidgetRenderer renderer;
	private DateInfo pendingDate;

	WidgetRefreshThread(Context context, int widgetStyle, WidgetRenderer renderer) {
		super("WidgetRefresh" + widgetStyle);
		this.context = context;
		this.widgetStyle = widgetStyle;
		this.renderer = renderer;
	}

	public synchronized void update(DateInfo dateInfo) {
		if (dateInfo == null) {
			return;
		}
		// Overwriting drops any earlier date not yet drawn, so only the newest one is rendered;
		// the copy keeps later changes to the caller's object out of it.
		pendingDate = new DateInfo(dateInfo);
		notifyAll();
	}

	@Override
	public void run() {
		while (true) {
			DateInfo dateInfo;
			synchronized (this) {
				if (pendingDate == null) {
					try {
						// wait() releases the monitor so update() can store a date meanwhile; an
						// interrupt ends the thread.
						wait(IDLE_MILLIS);
					} catch (InterruptedException e) {
						return;
					}
				}
				// Reached with no date after a timeout or a wakeup without one, which ends the
				// thread.
				if (pendingDate == null) {
					return;
				}
				dateInfo = pendingDate;
				// Cleared before rendering, so a date given during the render is picked up on the
				// next pass.
				pendingDate = null;
			}
			try {
				// Rendering outside the lock keeps update() from blocking on a slow render.
				render(dateInfo);
			} catch (Exception e) {
				// A failed render is logged and the loop goes on to the next date.
				Log.e("WidgetRefreshThread", "render failed", e);
			}
		}
	}

	private void render(DateInfo dateInfo) {
		// "Week" set means the week starts on Sunday.
		boolean sundayFirst = ConfigHelper.getInstance(context).getBoolean("Week", false);
		RemoteViews views = renderer.createViewFactory(context).createViews(dateInfo, sundayFirst);
		// The title views take the opposite flag: Monday-first is true when "Week" is unset.
		renderer.renderViews(views, dateInfo, !sundayFirst);
		ComponentName provider = renderer.getComponentName(context);
		setArrowClick(views, provider, R.id.btn4x4_leftarrow);
		setArrowClick(views, provider, R.id.btn4x4_rightarrow);
		// Each placed instance of this size gets the views.
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		manager.updateAppWidget(manager.getAppWidgetIds(provider), views);
	}

	private void setArrowClick(RemoteViews views, ComponentName provider, int viewId) {
		Intent intent = new Intent("com.ralrazo.appwidget.calendar");
		intent.setComponent(provider);
		intent.putExtra("ref_action", 6);
		intent.putExtra("hot_area", viewId);
		// Using viewId as request code keeps the two arrows' PendingIntents apart, since their
		// intents differ only in extras, which do not make PendingIntents distinct;
		// FLAG_UPDATE_CURRENT refreshes those extras.
		PendingIntent pending = PendingIntent.getBroadcast(context, viewId,
				intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		views.setOnClickPendingIntent(viewId, pending);
	}
}
