package com.ralrazo.UI;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands the update state of UICurveChartAty's city (com.ralrazo.action.UPDATE_WEATHER, extras id
 * and state) to the screen; updates of other cities are ignored.
 */
class WeatherUpdateReceiver extends BroadcastReceiver {

	private final UICurveChartAty aty;

	WeatherUpdateReceiver(UICurveChartAty aty) {
		this.aty = aty;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getIntExtra("id", 0) == aty.cityId) {
			UICurveChartAty.access$2000(aty, intent.getIntExtra("state", 0));
		}
	}
}
