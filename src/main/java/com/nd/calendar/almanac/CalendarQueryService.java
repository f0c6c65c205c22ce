/*
 * Declares read-only queries over almanac and place data. One group covers yi/ji entries for a
 * single day or a date range, their explanations, and the names of all yi/ji items. Another covers
 * searches and listings of provinces, areas, countries, foreign cities and scenic spots. Results
 * are written into Vector or List arguments the caller supplies, while the return value reports
 * the outcome; getYiJi is the exception and returns its entry directly. The config database is
 * exchanged through getConfig and setConfig.
 */
package com.nd.calendar.almanac;

import com.ralrazo.CommData.CityStruct;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.HuangLiExplainInfo;
import com.ralrazo.CommData.YjcInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import com.nd.calendar.storage.SqlDatabase;

/**
 * 黄历、城市查询
 */
public interface CalendarQueryService {


    /**
     * 查询表中记录
     */
    public int queryYiJiRange(DateInfo begin, DateInfo end, String keyword, String type, Vector<YjcInfo> yjcList, Vector<DateInfo> dateList);

    /**
     * 查询
     */
    public int queryYiJiRangeFiltered(DateInfo begin, DateInfo end, String keyword, boolean flag, Vector<YjcInfo> yjcList, Vector<DateInfo> dateList);

    /**
     * 查询
     */
    public int queryYiJi(DateInfo date, String keyword, boolean flag, java.util.Vector<YjcInfo> yjcList, java.util.Vector<DateInfo> dateList, int count);

    /**
     * 按关键字查找城市，保存在vector中
     */
    public int searchCities(String keyword, Vector<CityStruct> cities);

    /**
     * 国外国家列表，按名字长短分成两个列表
     */
    public int loadCountries(List<CityStruct> shortNames, List<CityStruct> longNames, String[] skipNames);

    /**
     * 查询黄历宜忌项的名字
     */
    public int getYiJiNames(Vector<String> names);

    /**
     * 省份列表
     */
    public int loadProvinces(Vector<CityStruct> cities, String[] skipNames);

    /**
     * 获得Config的数据库信息
     */
    public SqlDatabase getConfig();

    /**
     * Counterpart of getConfig, replacing the config database the queries use.
     */
    public void setConfig(SqlDatabase config);

    /**
     * 查询黄历解释
     */
    public boolean queryHuangLiExplain(int type, String key, HuangLiExplainInfo info);

    /**
     * 查询黄历解释
     */
    public boolean queryHuangLiExplains(int type, String key, Vector<HuangLiExplainInfo> infos);
    
    /**
     * 读取一天的黄历宜忌
     */
    public boolean loadYiJi(DateInfo date, YjcInfo info);
    /**
     * 按城市名查找城市
     */
    public boolean findCitiesByName(String cityName, ArrayList<CityStruct> list);

    public int loadForeignCities(String countryCode, Vector<CityStruct> list);
    
    
    /**
     * Returns the day's entry instead of filling a passed-in object as loadYiJi does.
     */
    public YjcInfo getYiJi(DateInfo time);
    
    /**
     * 只读取一天的冲和简要宜忌
     */
    public boolean loadYiJiBrief(DateInfo time, YjcInfo info);


	/**
	 * Scenic spots are searched and listed with the same CityStruct records used for cities.
	 */
	public int searchScenics(String keyword, Vector<CityStruct> cities);

	public boolean loadScenics(String prov, Vector<CityStruct> info);

	public int loadAreas(String provCode, Vector<CityStruct> cities);

	/**
	 * Foreign-city counterpart of searchCities, with the same keyword-and-Vector shape.
	 */
	public int searchForeignCities(String keyword, Vector<CityStruct> cities);

	public int loadAreaCities(String areaCode, Vector<CityStruct> cities);

}
