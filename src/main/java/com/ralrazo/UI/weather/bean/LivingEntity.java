package com.ralrazo.UI.weather.bean;

/**
 * Living index item (type 400).
 */
public class LivingEntity extends BaseWeatherEntity {
}
