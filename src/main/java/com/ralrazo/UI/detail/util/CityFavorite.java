package com.ralrazo.UI.detail.util;

import android.content.Context;

import com.ralrazo.UI.weather.WeatherDataManager;
import com.nd.calendar.model.FamilyDetail;

/**
 * Whether a city already has its page notice stored (the notice rows keep the city code in tel).
 */
public class CityFavorite {

	public static boolean contains(Context context, String cityCode) {
		try {
			for (FamilyDetail detail : WeatherDataManager.getInstance(context).listAll()) {
				if (cityCode != null && cityCode.equals(detail.getTel())) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
