/*
 * Maps almanac item type numbers to card classes. The constructor registers one class per number,
 * getItemIndex reads each item's type field to choose the class, and getCreatorId identifies this
 * creator with the fixed id 1.
 */
package com.ralrazo.card.almanac;

import com.ralrazo.model.almanac.ToolsCard;
import com.ralrazo.model.almanac.card.EventCard;
import com.ralrazo.model.almanac.card.GeneralAlmanacInfoCard;
import com.ralrazo.model.almanac.card.GodDirectCard;
import com.ralrazo.model.almanac.card.HealthDailyCard;
import com.ralrazo.model.almanac.card.HideCard;
import com.ralrazo.model.almanac.card.HistoryTodayCard;
import com.ralrazo.model.almanac.card.JiXiongCard;
import com.ralrazo.model.almanac.card.TodayCalendarCard;
import com.ralrazo.model.almanac.card.YiJiCard;
import com.ralrazo.model.almanac.card.flyStar.FlyStarCard;
import com.ralrazo.model.almanac.fortune.TodayFortuneCardProcessor;
import com.ralrazo.model.almanac.fortune.constellation.ConstellationFortuneCard;
import com.ralrazo.model.almanac.fortune.zodiac.ZodiacFortuneCard;
import com.ralrazo.request.AlmanacAndFortuneRequest.AlmanacAndFortuneResult.Response.Result.Almanacitems;
import com.jalveDex.card.BaseCardCreator;

/**
 * 日历卡片工厂
 * 
 */
public class AlmanacCardCreator extends BaseCardCreator<Almanacitems>{
	/**
	 * Each key must equal the type field carried by the incoming items, so adding a card kind
	 * needs both a registration here and items that carry its number.
	 */
	public AlmanacCardCreator() {
		registerCard(99, HideCard.class);
		registerCard(100, YiJiCard.class);
		registerCard(110, TodayCalendarCard.class);
		registerCard(120, GeneralAlmanacInfoCard.class);
		registerCard(130, GodDirectCard.class);
		registerCard(140, JiXiongCard.class);
		registerCard(150, EventCard.class);
		registerCard(1130, ToolsCard.class);
		registerCard(1900, TodayFortuneCardProcessor.class);  //运势
		registerCard(1910, ZodiacFortuneCard.class);  //生肖
		registerCard(1920, ConstellationFortuneCard.class);  //星座
		registerCard(1150, HealthDailyCard.class);  //养生
		registerCard(1160, FlyStarCard.class); //飞星
        registerCard(1170, HistoryTodayCard.class);//历史上的今天
		
	}
	
	@Override
	protected int getItemIndex(Almanacitems data) {
		return data.type;
	}

	@Override
	protected int getCreatorId() {
		return 1;
	}

}
