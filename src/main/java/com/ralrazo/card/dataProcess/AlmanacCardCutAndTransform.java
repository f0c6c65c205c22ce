/*
 * Expands the first type 1120 header item of class Almanacitems_Type_1120 into a fixed sequence of
 * calendar card data objects. The isNormalCard flag switches the loop from pass-through mode to
 * tail mode at that point. In tail mode, only the first Almanacitems is examined: it is kept if
 * its type is 1160, and the loop stops either way.
 */
package com.ralrazo.card.dataProcess;

import com.ralrazo.model.almanac.card.EventCardData;
import com.ralrazo.model.almanac.card.GeneralAlmanacInfoData;
import com.ralrazo.model.almanac.card.GodDirectData;
import com.ralrazo.model.almanac.card.HealthDailyData;
import com.ralrazo.model.almanac.card.HideCardData;
import com.ralrazo.model.almanac.card.JiXiongData;
import com.ralrazo.model.almanac.card.TodayCalendarCardData;
import com.ralrazo.model.almanac.card.YiJiCardData;
import com.ralrazo.model.almanac.card.flyStar.FlyStarCardData;
import com.ralrazo.model.almanac.card.historytoday.HistoryTodayCardData;
import com.ralrazo.request.AlmanacAndFortuneRequest.AlmanacAndFortuneResult.Response.Result.Almanacitems;
import com.ralrazo.request.AlmanacAndFortuneRequest.AlmanacAndFortuneResult.Response.Result.Almanacitems_Type_1120;
import com.jalveDex.card.CardDataProcessor;

import java.util.ArrayList;

/**
 * 剪切掉日历卡片头部，切换为日历特有的卡片种类
 * 
 */
public class AlmanacCardCutAndTransform implements CardDataProcessor{

	@SuppressWarnings("rawtypes")
	@Override
	public ArrayList<? extends Object> process(ArrayList<? extends Object> data) {
		if(data==null || data.size()==0){
			return data;
		}
		ArrayList<Object> resultData = new ArrayList<Object>();
		// True until a real header has been expanded.
		boolean isNormalCard = true;
		for (Object object : data) {
			if(isNormalCard){
				// Objects that are not Almanacitems fall through every branch and are dropped,
				// even before the header.
				if(object instanceof Almanacitems){
					Almanacitems items = (Almanacitems)object;
					if(items.type==1120){
						// A type 1120 item of another class is kept as is and does not end normal
						// mode, so a later real header can still be expanded.
						if(items instanceof Almanacitems_Type_1120){
							// HideCardData is added last, and AlmanacCardHideProcessor stops
							// flagging cards when it reaches HideCardData.
							isNormalCard = false;
							Almanacitems_Type_1120 item_1120 = (Almanacitems_Type_1120)items;
							//放入日历头布局
							resultData.add(new TodayCalendarCardData());
                            //健康养生
							if(item_1120.dailyHealth !=null){
                                // The health card and the history card are optional. Each is added
                                // only when the header carries its sub-object, and each receives
                                // that sub-object's fetch URL.
                                resultData.add(new HealthDailyData(item_1120.dailyHealth.fetchUrl));
                            }
                            //日历事件
							resultData.add(new EventCardData());
                            //宜忌
							resultData.add(new YiJiCardData());
                            //吉凶（黄历）
							resultData.add(new JiXiongData());
                            //黄历神位
							resultData.add(new GodDirectData());
                            //黄历信息
							resultData.add(new GeneralAlmanacInfoData());
                            //九星飞泊
							resultData.add(new FlyStarCardData());
                            //历史上的今天
                            if(item_1120.historyToday != null) {
                                resultData.add(new HistoryTodayCardData(item_1120.historyToday.fetchUrl));
                            }
                            //收起入口
                            resultData.add(new HideCardData());
						}else{
							resultData.add(items);
						}
					}else{
						resultData.add(items);
					}
				}
			}else{
				//更多入口，就是九星飞泊
				if(object instanceof Almanacitems){
					Almanacitems items = (Almanacitems)object;	
					// Only type 1160 survives after the header; for example, a following type 150
					// item is dropped.
					if(items.type==1160){
						resultData.add(items);
					}
					// Non-Almanacitems objects in tail mode are skipped without stopping the loop.
					break;
				}
			}
		}
		// Example: [type 100, header with both sub-objects, type 1160, type 150] gives the 100
		// item, ten card data objects and the 1160 item. Without the sub-objects the header yields
		// eight card data objects.
		return resultData;
	}

}
