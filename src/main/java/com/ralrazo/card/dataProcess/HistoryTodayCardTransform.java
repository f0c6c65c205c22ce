/*
 * Replaces each type 1170 item with HistoryTodayCardData built from its fetch URL and flagged
 * through setShowAfterHide. The HistoryTodayCardData that AlmanacCardCutAndTransform builds from
 * the header does not get this flag. Other entries are copied in order into a new list.
 */
package com.ralrazo.card.dataProcess;

import com.ralrazo.model.almanac.card.historytoday.HistoryTodayCardData;
import com.ralrazo.request.AlmanacAndFortuneRequest.AlmanacAndFortuneResult.Response.Result.Almanacitems_Type_1170;
import com.jalveDex.card.CardDataProcessor;

import java.util.ArrayList;

public class HistoryTodayCardTransform implements CardDataProcessor {

	@Override
	public ArrayList<? extends Object> process(ArrayList<? extends Object> data) {
		if(data == null || data.isEmpty()){
			return data;
		}
		ArrayList<Object> newData = new ArrayList<Object>();
		// Declared outside the loop, but a new object is created for each match.
		HistoryTodayCardData historyTodayCardData;
		for (Object object : data) {
			if(object instanceof Almanacitems_Type_1170){
				Almanacitems_Type_1170 type_1170 = (Almanacitems_Type_1170)object;
				historyTodayCardData = new HistoryTodayCardData(type_1170.fetchUrl);
                historyTodayCardData.setShowAfterHide(true); //收起后展示
				newData.add(historyTodayCardData);
			}else{
				newData.add(object);
			}
		}
		return newData;
	}

}
