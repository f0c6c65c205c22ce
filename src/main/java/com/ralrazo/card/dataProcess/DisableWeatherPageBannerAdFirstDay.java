/*
 * Removes the first Items_Type_600 banner ad entry unless test mode is on or the app config asks
 * for ads. The caller's list is changed in place and returned.
 */
package com.ralrazo.card.dataProcess;

import com.ralrazo.UI.AppConfig;
import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageResult.Response.Result.Items_Type_600;
import com.jalveDex.card.CardDataProcessor;
import com.dalneno.common.test.TestControl;

import java.util.ArrayList;

/**
 * 天气首页，中间的广告，在运行第一天的时候不显示
 *
 */
public class DisableWeatherPageBannerAdFirstDay implements CardDataProcessor {

	@Override
	public ArrayList<? extends Object> process(ArrayList<? extends Object> data) {
		if (TestControl.getInstance().isTestEnabled() || AppConfig.GetInstance().isNeedShowAd()) {
			return data;
		}
		if (data == null)
			return data;
		for (Object obj : data) {
			if (obj instanceof Items_Type_600) {
				// Breaking right after the removal keeps the for-each from advancing over the
				// changed list, so only one entry is removed.
				data.remove(obj);
				break;
			}
		}

		return data;
	}

}
