package com.ralrazo.UI.weather.bean;

import com.ralrazo.UI.news.bean.NewsCardInfo;

import java.util.ArrayList;

/**
 * News card (type 700) and news page answer: inline items or a fetchUrl, plus the next page url.
 */
public class NewsEntity extends BaseWeatherEntity {
	public String fetchUrl;
	public String nextPage;
	public WeatherEntity.AdStat stat;
	public ArrayList<NewsCardInfo> items;
}
