package com.ralrazo.Widget;

import com.ralrazo.UI.R;

/**
 * The weather skin widget, 5x2 (WidgetService size code 3, "wea_5x2"): drawn as WidgetProvider_5x1
 * is; its hot areas are HotArea_4_2_1..5 (weather, almanac, refresh, weather, switch city).
 * SystemAppConverter switches it off for the desk build.
 */
public class WidgetProvider_5x2 extends WidgetProvider_5x1 {
	public WidgetProvider_5x2() {
		widgetCode = 3;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.widget_weather_5x2;
	}

	@Override
	protected int[] getHotAreaIds() {
		return new int[] { R.id.HotArea_4_2_1, R.id.HotArea_4_2_2, R.id.HotArea_4_2_3, R.id.HotArea_4_2_4,
				R.id.HotArea_4_2_5 };
	}
}
