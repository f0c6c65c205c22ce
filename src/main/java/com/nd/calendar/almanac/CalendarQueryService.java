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
     * 查找fathercode下的城市信息，保存在vector中
     */
    public int loadCities(String fatherCode, Vector<CityStruct> cities);

    /**
     * 合并列表
     */
    public int mergeCities(List<CityStruct> first, List<CityStruct> second, String[] names);

    /**
     * 查询城市名字
     */
    public int getCityNames(Vector<String> names);

    /**
     * 设置城市的名字
     */
    public int fillCityNames(Vector<CityStruct> cities, String[] names);

    /**
     * 获得Config的数据库信息
     */
    public SqlDatabase getConfig();

    /**
     * Counterpart of getConfig.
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
     * 保存本地数据
     */
    public boolean saveYiJi(DateInfo date, YjcInfo info);
    /**
     * 保存城市列表
     */
    public boolean saveCities(String fatherCode, ArrayList<CityStruct> list);

    /**
     * The caller creates the vector that receives the matches.
     */
    public int findCities(String search, Vector<CityStruct> list);
    
    
    /**
     * Single-day lookup returned directly, unlike the queries that fill vectors.
     */
    public YjcInfo getYiJi(DateInfo time);
    
    /**
     * 保存本地数据
     */
    public boolean updateYiJi(DateInfo time, YjcInfo info);


	/**
	 * Like the methods below, writes its output into a caller-created vector.
	 */
	public int countCities(String cityName, Vector<CityStruct> cities);

	public boolean loadCityList(String search, Vector<CityStruct> info);

	public int refreshCities(String search, Vector<CityStruct> cities);

	public int syncCities(String search, Vector<CityStruct> cities);

	public int deleteCities(String search, Vector<CityStruct> cities);

}
