package com.ralrazo.CommData;

/**
 * The 24-hour weather slot of a city page's data (WeatherData.hourlyWeather); nothing reads a
 * member of it yet.
 */
public class TwentyFourthWeatherInfo {
}
