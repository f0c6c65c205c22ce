/*
 * Loads the city's weather off the main thread into the task's own CityInfo through the screen's
 * loading method. Back on the main thread, it hides the progress bar, ends the pull-to-refresh,
 * and then either hands the city to the screen or shows the error tip. stop() sets a flag that
 * onPostExecute checks, so a stopped task leaves the screen untouched.
 */
package com.ralrazo.UI;

import android.os.AsyncTask;
import android.view.View;

import com.ralrazo.CommData.CityInfo;

/**
 * Reads the city's stored weather for the temperature tab of UICurveChartAty and shows it; a
 * stopped task shows nothing.
 */
class CurveLoadTask extends AsyncTask<Void, Void, Boolean> {

	private final UICurveChartAty aty;
	private final CityInfo city = new CityInfo();
	private volatile boolean stopped;

	CurveLoadTask(UICurveChartAty aty) {
		this.aty = aty;
	}

	void stop() {
		stopped = true;
		cancel(true);
	}

	@Override
	protected void onPreExecute() {
		aty.tipView.setVisibility(View.GONE);
		aty.progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		return UICurveChartAty.access$1600(aty, city);
	}

	@Override
	protected void onPostExecute(Boolean loaded) {
		if (stopped) {
			return;
		}
		aty.progressBar.setVisibility(View.GONE);
		aty.refreshScrollView.onRefreshComplete();
		if (loaded && city.getForecastList() != null) {
			aty.cityInfo = city;
			UICurveChartAty.access$1800(aty, city);
		} else {
			aty.tipView.setText(R.string.err_forecast_list);
			aty.tipView.setVisibility(View.VISIBLE);
		}
	}
}
