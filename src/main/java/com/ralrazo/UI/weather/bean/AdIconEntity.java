package com.ralrazo.UI.weather.bean;

import com.ralrazo.CommData.AdItem;

import java.util.ArrayList;

/**
 * Icon/float ad answer of the weather card: only the first item is shown.
 */
public class AdIconEntity {
	public ArrayList<AdItem> items;
}
