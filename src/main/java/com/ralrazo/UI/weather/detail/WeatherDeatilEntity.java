package com.ralrazo.UI.weather.detail;

import java.util.ArrayList;
import java.util.List;

/**
 * The weather detail answer: its title and its days.
 */
public class WeatherDeatilEntity {
    public String title;
    public List<WeatherDetailBean> items = new ArrayList<WeatherDetailBean>();
}
