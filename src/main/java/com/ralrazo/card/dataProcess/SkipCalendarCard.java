/*
 * Drops every entry before the first type 1120 item and every type 1120 item itself, keeping
 * everything else after it; for example, [A, 1120, B, 1120, C] gives [B, C].
 */
package com.ralrazo.card.dataProcess;

import com.ralrazo.request.AlmanacAndFortuneRequest.AlmanacAndFortuneResult.Response.Result.Almanacitems;
import com.jalveDex.card.CardDataProcessor;

import java.util.ArrayList;

/**
 * 跳过日历类型卡片<br />
 * 去掉1120类型的日历头部卡片及其之前的卡片
 * 
 */
public class SkipCalendarCard implements CardDataProcessor{

	@SuppressWarnings({ "rawtypes" })
	@Override
	public ArrayList<? extends Object> process(ArrayList<?> data) {
		if(data==null || data.size()==0){
			return data;
		}
		ArrayList<Object> resultData = new ArrayList<Object>();
		boolean isNormalCard = true;
		for (Object object : data) {
			if(object instanceof Almanacitems && ((Almanacitems)object).type==1120){
				//在这之前的数据需要除去
				isNormalCard = false;
				continue;
			}
			if(!isNormalCard){
				//保留后面其他卡片
				resultData.add(object);
			}
		}
		// With no 1120 item, the result is a new list that copies the whole input.
		if(isNormalCard){
			//没有找到1120类型的，保留全部数据
			resultData.addAll(data);
		}
		return resultData;
	}



}
