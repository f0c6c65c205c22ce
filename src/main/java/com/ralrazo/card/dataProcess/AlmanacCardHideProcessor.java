/*
 * Marks which calendar cards fold together with the hide card. The loop walks the list in order,
 * sets bindHideOperation on each calendar card data, and returns at the first HideCardData. The
 * list is changed in place and returned as the same object.
 */
package com.ralrazo.card.dataProcess;

import com.ralrazo.model.almanac.card.BaseCalendarCardData;
import com.ralrazo.model.almanac.card.GeneralAlmanacInfoData;
import com.ralrazo.model.almanac.card.GodDirectData;
import com.ralrazo.model.almanac.card.HideCardData;
import com.ralrazo.model.almanac.card.JiXiongData;
import com.ralrazo.model.almanac.card.flyStar.FlyStarCardData;
import com.ralrazo.model.almanac.card.historytoday.HistoryTodayCardData;
import com.jalveDex.card.CardDataProcessor;

import java.util.ArrayList;

public class AlmanacCardHideProcessor implements CardDataProcessor {

	@Override
	public ArrayList<? extends Object> process(ArrayList<? extends Object> data) {
		if(data == null || data.size() <= 0){
			return data;
		}
		// Cards after the HideCardData keep whatever flag they had. If the list has no
		// HideCardData, every calendar card is visited.
		for (Object obj : data) {
			if(obj instanceof HideCardData){
				return data;
			}else if(obj instanceof BaseCalendarCardData){
				setBindHideOperation((BaseCalendarCardData)obj);
			}
		}
		return data;
	}
    
	/**
	 * 判断是否绑定为收起卡片
	 * @param data
	 * @return
	 */
	private static BaseCalendarCardData setBindHideOperation(BaseCalendarCardData data){
		// Five card kinds get true and all other calendar cards get an explicit false, so a reused
		// data object loses an earlier true.
		if((data instanceof JiXiongData)
				|| (data instanceof GodDirectData)
				|| (data instanceof GeneralAlmanacInfoData)
				|| (data instanceof FlyStarCardData)
				|| (data instanceof HistoryTodayCardData)){
			data.bindHideOperation = true;
		}else{
			data.bindHideOperation = false;
		}
		return data;
	}
}
