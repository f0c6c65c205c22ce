/*
 * Replaces each type 1150 health item with HealthDailyData built from its fetch URL and given a
 * top margin of 16 dp converted to pixels. All other entries are copied across in order.
 */
package com.ralrazo.card.dataProcess;

import com.ralrazo.ComFun.ScreenUtil;
import com.ralrazo.model.almanac.card.HealthDailyData;
import com.ralrazo.request.AlmanacAndFortuneRequest.AlmanacAndFortuneResult.Response.Result.Almanacitems_Type_1150;
import com.jalveDex.card.CardDataProcessor;

import java.util.ArrayList;

public class HealthCardTransform implements CardDataProcessor {

	@Override
	public ArrayList<? extends Object> process(ArrayList<? extends Object> data) {
		if(data == null || data.isEmpty()){
			return data;
		}
		// A new list is built, so the caller's list stays unchanged. Null or empty input is
		// returned as is.
		ArrayList<Object> newData = new ArrayList<Object>();
		for (Object object : data) {
			if(object instanceof Almanacitems_Type_1150){
				Almanacitems_Type_1150 type_1150 = (Almanacitems_Type_1150)object;
				HealthDailyData healthCardData = new HealthDailyData(type_1150.fetchUrl);
				healthCardData.setTopMargin(ScreenUtil.dpToPxWithSystemDensity(16.0F));
				newData.add(healthCardData);
			}else{
				newData.add(object);
			}
		}
		return newData;
	}

}
