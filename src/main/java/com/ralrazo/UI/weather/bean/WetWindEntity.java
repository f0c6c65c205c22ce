package com.ralrazo.UI.weather.bean;

/**
 * Humidity and wind item (type 101).
 */
public class WetWindEntity extends BaseWeatherEntity {
}
