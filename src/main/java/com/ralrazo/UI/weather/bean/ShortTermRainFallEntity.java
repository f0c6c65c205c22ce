package com.ralrazo.UI.weather.bean;

import java.util.ArrayList;

/**
 * Short-term rainfall (type 120): the rain levels and the precipitation curve.
 */
public class ShortTermRainFallEntity extends BaseWeatherEntity {
	public String title;
	public String description;
	public ArrayList<Float> levels;
	public ArrayList<Float> precipitation;
}
