/*
 * Returns a copy of the list with one new type 10000 item inserted right after the first
 * Items_Type_200 entry; without such an entry the copy is unchanged. Null input is treated as
 * empty, so a new empty list is returned.
 */
package com.ralrazo.card.dataProcess;

import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageResult.Response.Result.Items;
import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageResult.Response.Result.Items_Type_200;
import com.jalveDex.card.CardDataProcessor;

import java.util.ArrayList;

/**
 * 在第一个200类型卡片之后插入一个10000类型的卡片
 * 
 */
public class WeatherCutDownCardProcessor implements CardDataProcessor {

	@Override
	public ArrayList<? extends Object> process(ArrayList<? extends Object> list) {
		if(list == null){
			list = new ArrayList<Object>();
		}
		// Working on a copy leaves the caller's list untouched. Indices in list and copy agree up
		// to the insertion point, because the loop inserts once and then breaks.
		ArrayList<Object> lstNewList = new ArrayList<Object>(list);
		Items items = new Items();
		items.type = 10000;
		for (Object data : list) {
			if (data instanceof Items_Type_200) {
			}
		}

		int nSize = 0;
		if (list != null) {
			nSize = list.size();
		}

		for (int i = 0; i < nSize; i++) {
			if (list.get(i) instanceof Items_Type_200) {
				// Example: [111, 200, 120] places 10000 at index 2, giving [111, 200, 10000, 120].
				// When the 200 entry is last, the item is appended instead.
				if (nSize == i + 1) {
					lstNewList.add(items);
				} else {
					lstNewList.add(i + 1, items);
				}
				break;
			}
		}
		return lstNewList;
	}
}
