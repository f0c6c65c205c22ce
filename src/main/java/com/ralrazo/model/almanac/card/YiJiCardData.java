/*
 * Holds the yi and ji entry lists for one date, taken by updateData from the day's YjcInfo, for
 * YiJiCard to show.
 */
package com.ralrazo.model.almanac.card;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.YjcInfo;

import java.util.ArrayList;

/**
 * 宜忌页数据
 */
public class YiJiCardData extends BaseCalendarCardData {

    public YiJiCardData() {
        type = 100;
    }

    /**
     * 按宜忌详情页面更新数据
     * @param dateInfo 日期
     * @param data 黄历信息
     */
    @Override
    public void updateData(DateInfo dateInfo, YjcInfo data) {
        // The lists are stored as getArrayYi and getArrayJi return them, null included.
        yiList =  data.getArrayYi();
        jiList =  data.getArrayJi();
        setDateInfo(dateInfo);

    }

	// 宜
	public ArrayList<String> yiList;
	// 忌
	public ArrayList<String> jiList;


}
