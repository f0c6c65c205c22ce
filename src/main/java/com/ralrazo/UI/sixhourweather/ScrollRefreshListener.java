package com.ralrazo.UI.sixhourweather;

import android.os.AsyncTask;

import com.nd.calendar.thirdparty.pulltorefresh.PullToRefreshBase;
import com.nd.calendar.thirdparty.pulltorefresh.OnRefreshListener;

/** Pulling the charts down loads the city's six-hour forecast again, unless a load is running. */
class ScrollRefreshListener implements OnRefreshListener {
	private final UIDayWeatherChartAty activity;

	ScrollRefreshListener(UIDayWeatherChartAty activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		if (activity.loadTask != null && activity.loadTask.getStatus() == AsyncTask.Status.RUNNING) {
			return;
		}
		activity.loadTask = new LoadWeatherTask(activity);
		activity.loadTask.setPullRefresh(true);
		activity.loadTask.execute();
	}
}
