package com.ralrazo.UI;

import android.os.AsyncTask;
import android.view.View;

import com.ralrazo.CommData.ForecastData;

/**
 * Reads the city's wind forecast for the wind tab of UICurveChartAty (downloading the city's
 * weather when none is stored) and shows it; a stopped task shows nothing.
 */
class WindLoadTask extends AsyncTask<Void, Void, Integer> {

	private final UICurveChartAty aty;
	private final ForecastData forecast = new ForecastData();
	private volatile boolean stopped;

	WindLoadTask(UICurveChartAty aty) {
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
	protected Integer doInBackground(Void... params) {
		return UICurveChartAty.access$1700(aty, forecast);
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (stopped) {
			return;
		}
		aty.progressBar.setVisibility(View.GONE);
		aty.refreshScrollView.onRefreshComplete();
		if (result == 1) {
			aty.forecastData = forecast;
			UICurveChartAty.access$1900(aty, forecast);
		} else {
			aty.tipView.setText(R.string.data_sync_fail);
			aty.tipView.setVisibility(View.VISIBLE);
		}
	}
}
