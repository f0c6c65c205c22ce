/*
 * Declares the almanac query interface the calendar uses, extending ICuiCoustoModule and
 * redeclaring several of its methods with @Override; implementations hold a database reference set
 * through setDatabaseRef.
 */
package com.nd.calendar.module;

import com.ralrazo.CommData.CityStruct;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.HuangLiExplainInfo;
import com.ralrazo.CommData.YjcInfo;
import com.jalveDex.module.ICuiCoustoModule;
import com.nd.calendar.dbrepoist.IDatabaseRef;

import java.util.ArrayList;
import java.util.Vector;

public interface ICoustoModule extends ICuiCoustoModule
{
	public void setDatabaseRef(IDatabaseRef DatabaseRef);
	public IDatabaseRef getDatabaseRef();
	
    /**
     * 获取黄历信息
     */
    public YjcInfo getYjcInfo(DateInfo dateInfo);

    /**
     * 读取黄历的冲和宜忌
     * 
     * @param sourcedate
     * @param yjcInfo
     */
    public boolean loadYjcInfo(DateInfo sourcedate, YjcInfo yjcInfo);

    @Override
    public int collectDates(DateInfo startDate, DateInfo endDate, String selectIndex, boolean drawNoticeFlag, Vector<YjcInfo> vecInfo, Vector<DateInfo> vecDate);

    @Override
    public boolean isMatch(DateInfo dateInfo, YjcInfo yjcInfo);
    
    /**
     * Takes only a start date plus a tryCount, unlike collectDates, which takes both ends of a
     * range.
     */
    public int queryYjcByDate(DateInfo startDate, String selectIndex, boolean drawNoticeFlag, Vector<YjcInfo> vecInfo, Vector<DateInfo> vecDate, int tryCount);

    public int countItems(Vector<String> words);

    @Override
    boolean queryExplain(int isJubao,
    		String name,
    		HuangLiExplainInfo explainInfo) ;

    @Override
    boolean queryExplains(
    		int isjubao,
    		String serverDate,
    		Vector<HuangLiExplainInfo> explainInfos) ;
    
    /**
     * Also takes a range, but filters by a content string and a type rather than a select index.
     */
    public int queryYjcRange(DateInfo startDate, DateInfo endDate, String content, String type, Vector<YjcInfo> vecInfo, Vector<DateInfo> vecDate);
    
    public boolean findCitiesByName(String cityName , ArrayList<CityStruct> cityList);
}
