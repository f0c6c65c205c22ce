/*
 * Maps a weather display type and forecast flag to a layout resource.
 */
package com.nd.calendar.module;

import android.support.annotation.LayoutRes;

/**
 * Weather 模块接口
 */
public interface IWeatherModule
{
	@LayoutRes
	int getWeatherLayout(int iType, boolean bForecast);
}
