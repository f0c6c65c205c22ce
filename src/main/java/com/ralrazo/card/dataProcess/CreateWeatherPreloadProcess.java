/*
 * Ignores its input and returns a fixed placeholder list of five weather page items in the order
 * 111, 300, 130, 200, 120. Each entry is a new object of the numbered subclass, with its type
 * field set to the same number, so a new entry needs both changed together.
 */
package com.ralrazo.card.dataProcess;

import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageResult.Response.Result.Items;
import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageResult.Response.Result.Items_Type_111;
import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageResult.Response.Result.Items_Type_120;
import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageResult.Response.Result.Items_Type_130;
import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageResult.Response.Result.Items_Type_200;
import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageResult.Response.Result.Items_Type_300;
import com.jalveDex.card.CardDataProcessor;

import java.util.ArrayList;

/**
 * 天气页预加载
 * 
 */
public class CreateWeatherPreloadProcess implements CardDataProcessor{

	@Override
	public ArrayList<? extends Object> process(ArrayList<? extends Object> data) {
		ArrayList<Object> resultData = new ArrayList<Object>();
		// The one variable is reassigned for each entry, but every add stores a distinct object.
		Items items = new Items_Type_111();
		items.type = 111;
		resultData.add(items);
		
		items = new Items_Type_300();
		items.type = 300;
		resultData.add(items);
		
		items = new Items_Type_130();
		items.type = 130;
		resultData.add(items);
		
		// WeatherCutDownCardProcessor places its type 10000 item directly after this type 200
		// entry.
		items = new Items_Type_200();
		items.type = 200;
		resultData.add(items);
		
		items = new Items_Type_120();
		items.type = 120;
		resultData.add(items);
		return resultData;
	}

}
