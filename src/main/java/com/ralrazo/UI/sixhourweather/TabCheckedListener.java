/*
 * Hands each tab that the chart screen's radio group checks to showChartPage, including the first
 * tab that a finished load checks.
 */
package com.ralrazo.UI.sixhourweather;

import android.widget.RadioGroup;

/** Choosing a tab shows its chart. */
class TabCheckedListener implements RadioGroup.OnCheckedChangeListener {
	private final UIDayWeatherChartAty activity;

	TabCheckedListener(UIDayWeatherChartAty activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		activity.showChartPage(checkedId);
	}
}
