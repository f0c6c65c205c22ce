package com.ralrazo.CommData;

/**
 * One six-hour slot of a city's forecast: when it starts, its sky (text and icon), its highest
 * and lowest temperature and its wind.
 */
public class HourlyWeather {
	/** start of the slot, yyyy-MM-dd HH:mm on the city's clock */
	public String time = "";
	/** drawable of the sky, -1 when the answer names none */
	public int iconId = -1;
	public String weatherText = "";
	/** ℃, "" when unknown */
	public String highTemp = "";
	public String lowTemp = "";
	/** e.g. "3-4级", "小于3级", "微风" */
	public String windLevel = "";
	/** e.g. "东北风" */
	public String windDirection = "";
}
