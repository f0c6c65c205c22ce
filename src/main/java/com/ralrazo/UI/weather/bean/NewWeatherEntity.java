package com.ralrazo.UI.weather.bean;

import com.ralrazo.CommData.LivingCardInfo;

import java.util.ArrayList;

/**
 * Current weather card (type 110): the weather itself, the living-index guide cards and their
 * order, humidity/wind, tomorrow, and the ads shown on the card.
 */
public class NewWeatherEntity extends BaseWeatherEntity {
	public WeatherEntity weather;
	public Guide guide;
	public ArrayList<String> guideSort;
	public WindHumidity windHumidity;
	public Tomorrow tomorrow;
	public String bgAdUrl;
	public String topIconAd;

	public static class Guide {
		public ArrayList<LivingCardInfo> items;
	}

	public static class WindHumidity {
		public String humidity;
		public String wind;
	}

	public static class Tomorrow {
		public TomorrowWeather tWeather;
	}

	public static class TomorrowWeather {
		public String dateName;
		public String temp;
		public DaysWeatherEntity.ClimateInfo climate;
	}
}
