/*
 * Fallback for the fortune page: null input becomes a single type 1900 item with a fixed fetch
 * URL. Any non-null list, even an empty one, is returned unchanged.
 */
package com.ralrazo.card.dataProcess;

import com.ralrazo.request.AlmanacAndFortuneRequest.AlmanacAndFortuneResult.Response.Result.Almanacitems_Type_1900;
import com.jalveDex.card.CardDataProcessor;

import java.util.ArrayList;

public class FortunePageDefaultProcessor implements CardDataProcessor {

	@Override
	public ArrayList<? extends Object> process(ArrayList<? extends Object> data) {
		if (data == null) {
			ArrayList<Object> originalData = new ArrayList<Object>();
			Almanacitems_Type_1900 almanacitems = new Almanacitems_Type_1900();
			// Matches the key under which AlmanacCardCreator registers TodayFortuneCardProcessor.
			almanacitems.type = 1900;
			almanacitems.fetchUrl = "https://weatherapi.example/api/yunshi/basic";
			originalData.add(almanacitems);
			return originalData;
		}
		return data;
	}

}
