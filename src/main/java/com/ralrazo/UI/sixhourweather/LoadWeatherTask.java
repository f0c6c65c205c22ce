package com.ralrazo.UI.sixhourweather;

import android.os.AsyncTask;
import android.view.View;

import com.nd.calendar.url.NetworkUtil;
import com.ralrazo.UI.R;

/**
 * Loads the six-hour forecast of the screen's city off the main thread. The progress shows while
 * it runs, unless a pull refresh shows its own header. Then the chosen tab's chart shows the
 * forecast (the first tab when none is chosen yet), or the info text tells that it failed.
 */
class LoadWeatherTask extends AsyncTask<Void, Void, Integer> {
	private final UIDayWeatherChartAty activity;
	private boolean pullRefresh;

	LoadWeatherTask(UIDayWeatherChartAty activity) {
		this.activity = activity;
	}

	void setPullRefresh(boolean pullRefresh) {
		this.pullRefresh = pullRefresh;
	}

	/** Stops the load; its result is then not shown. */
	void cancelTask() {
		cancel(true);
	}

	@Override
	protected void onPreExecute() {
		if (!pullRefresh) {
			activity.progressBar.setVisibility(View.VISIBLE);
		}
		activity.infoText.setVisibility(View.GONE);
	}

	@Override
	protected Integer doInBackground(Void... params) {
		// A first load may take the forecast already fetched; a pull refresh asks the server.
		return activity.requestWeather(!pullRefresh, activity.cityData);
	}

	@Override
	protected void onPostExecute(Integer result) {
		activity.progressBar.setVisibility(View.GONE);
		activity.scrollView.onRefreshComplete();
		if (result != NetworkUtil.RESULT_SUCCESS) {
			activity.infoText.setText(R.string.sixhour_load_failed);
			activity.infoText.setVisibility(View.VISIBLE);
			return;
		}
		int checked = activity.tabGroup.getCheckedRadioButtonId();
		if (checked == View.NO_ID) {
			// checking the first tab makes its listener show the chart
			activity.tabGroup.check(R.id.first_chart_radio);
		} else {
			activity.showChartPage(checked);
		}
	}
}
