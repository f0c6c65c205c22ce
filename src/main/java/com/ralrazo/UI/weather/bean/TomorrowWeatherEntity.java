package com.ralrazo.UI.weather.bean;

/**
 * Tomorrow's weather (type 201), kept only after a visual type 100 item.
 */
public class TomorrowWeatherEntity extends BaseWeatherEntity {
}
