/*
 * Supplies a fallback when no data arrived: a null list becomes a one-item list holding a bare
 * type 1120 header, which the header expansion turns into calendar cards. An empty but non-null
 * list is returned unchanged.
 */
package com.ralrazo.card.dataProcess;

import com.ralrazo.request.AlmanacAndFortuneRequest.AlmanacAndFortuneResult.Response.Result.Almanacitems;
import com.ralrazo.request.AlmanacAndFortuneRequest.AlmanacAndFortuneResult.Response.Result.Almanacitems_Type_1120;
import com.jalveDex.card.CardDataProcessor;

import java.util.ArrayList;

public class AlmanacPageDefaultProcessor implements CardDataProcessor {

	@Override
	public ArrayList<? extends Object> process(ArrayList<? extends Object> data) {
		if(data == null){
			ArrayList<Object> originalData = new ArrayList<Object>();
			Almanacitems almanacitems =  new Almanacitems_Type_1120();
			// Set by hand because AlmanacCardCutAndTransform tests the type field before it tests
			// the class.
			almanacitems.type = 1120;
			originalData.add(almanacitems);
			return originalData;
		}
		return data;
	}

}
