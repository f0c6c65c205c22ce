/*
 * Builds almanac records (YjcInfo) for Gregorian dates. It takes the day's stem-branch pair from
 * LunarCalendar, uses the stem and branch indexes to pick from fixed direction, clash and taboo
 * tables, and assembles ganzhi and lunar-date display strings; customResult then adds the
 * database-backed entries. The range queries walk forward one day at a time with
 * GregorianCalendar.nextDay, ask customResult.matchDay whether each day passes a good/bad filter,
 * and build a lighter record for each match. Both delegate fields start null and are set up only
 * by setDatabaseRef, so that call must come before any method that dereferences them.
 */
package com.nd.calendar.module;

import android.content.Context;

import com.ralrazo.CommData.CityStruct;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.HuangLiExplainInfo;
import com.ralrazo.CommData.LunarInfo;
import com.ralrazo.CommData.YjcInfo;
import com.nd.calendar.common.ComDataDef;
import com.nd.calendar.dbrepoist.DbCoustomReslt;
import com.nd.calendar.dbrepoist.IDatabaseRef;
import com.nd.calendar.dbrepoist.IWeatherReslt;
import com.nd.calendar.dbrepoist.WeatherReslt;
import com.nd.calendar.util.CalendarInfo;
import com.nd.calendar.util.ComfunHelp;
import com.nd.calendar.util.GregorianCalendar;
import com.nd.calendar.util.LunarCalendar;
import com.nd.calendar.util.LunarUtil;
import com.nd.calendar.util.StringHelp;

import java.util.ArrayList;
import java.util.Vector;

public class CoustoModule implements ICoustoModule {

	// The same tables as AlmanacProvider's dayTaboos and gods' directions.
	private static final String[] penZuNames = {
			"甲不开仓", "乙不栽植", "丙不修灶", "丁不剃头",
			"戊不受田", "己不破券", "庚不经络", "辛不合酱",
			"壬不汲水", "癸不词讼", "子不问卜", "丑不冠带",
			"寅不祭祀", "卯不穿井", "辰不哭泣", "巳不远行",
			"午不苫盖", "未不服药", "申不安床", "酉不宴客",
			"戌不吃犬", "亥不嫁娶"
			};

	/**
	 * Each of these five direction tables has ten entries indexed directly by the stem index from
	 * LunarUtil.getTianGanIndex, so that index must be 0 to 9.
	 */
	private static final String[] xiShenNames = {
			"东北", "西北", "西南", "正南", "东南",
			"东北", "西北", "西南", "正南", "东南"
			};

	private static final String[] fuShenNames = {
			"东南", "东南", "正东", "正东", "正北",
			"正南", "西南", "西南", "西北", "正西"
			};

	private static final String[] caiShenNames = {
			"东北", "东北", "西南", "西南", "正北",
			"正北", "正东", "正东", "正南", "正南"
			};

	private static final String[] menVipNames = {
			"西南", "西南", "正西", "西北", "东北",
			"正北", "东北", "东北", "正东", "东南"
			};

	private static final String[] womenVipNames = {
			"东北", "正北", "西北", "正西", "西南",
			"西南", "西南", "正南", "东南", "正东"
			};
	private static final int[] emptyInts = {};
	/**
	 * Returned unchanged by splitNamesByType for type 10, so callers get this shared array, not a
	 * copy.
	 */
	private static final String [] defaultNames = {"财神", "喜神", "福神", "贵人"};
	  
	/**
	 * Delegate for matching and explanation lookups; created lazily in setDatabaseRef and reused
	 * after that.
	 */
	private DbCoustomReslt	customResult		= null;
	/*天气数据库结果*/
	private IWeatherReslt weatherResult = null;


	 /**
     * 将得到的按天取数据转为基础数据结构YjcInfo
     */
    @Override
    public boolean isMatch(DateInfo searchInfo, YjcInfo data) {
		// For today the real current time is kept so the hour pillar is correct; from 23:00 the
		// date moves to the next day at hour 0, because the day pillar changes at that hour.
		DateInfo curDate = LunarCalendar.now();
		boolean is = false;
		//是否是当天
		if (searchInfo.getYear() == curDate.getYear() 
				&& searchInfo.getMonth() == curDate.getMonth()
				&& searchInfo.getDay() == curDate.getDay()) {
			is = true;
			//判断是否是第二天子时了
			if (curDate.getHour() >= 23) {
				curDate = ComfunHelp.addDays(1, curDate);
				curDate.setHour(0);
			}
		} else {
			// Any other date is pinned to 22:59, the last minute before that rollover, so the
			// pillars belong to the requested calendar day.
			curDate.setYear(searchInfo.getYear());
			curDate.setMonth(searchInfo.getMonth());
			curDate.setDay(searchInfo.getDay());
			curDate.setHour(22); //22时59分
			curDate.setMinute(59);
		}

        boolean bOK = false;

		//日干支
		String strDate = LunarCalendar.getInstance().getLunarDayGanZhi(curDate);
		// The second character of the day ganzhi is the branch; an unknown branch returns false
		// and leaves data only partly filled.
		int idiZhi = LunarUtil.getDiZhiIndex(strDate.substring(1)); //得到地支的数字
        if (-1 == idiZhi) {
            return false;
        } else {
            // Adding 18 and taking mod 12 is the same as adding 6, which gives the opposite
            // branch: branch 0 gives index 6 and branch 8 gives 26 % 12 = 2.
            String chong = ComDataDef.CoustomData.clashDescriptions[(idiZhi + 18) % 12];
            data.setStrChong(chong);
    		
    		String gz = strDate.substring(0, 1);//得到干字符
    		int itgz = LunarUtil.getTianGanIndex(gz);

    		// The stem index stays 0 to 9, and (idiZhi + 32) % 22 equals idiZhi + 10 for branches
    		// 0 to 11, which selects the branch half. For example, branch 11 gives 43 % 22 = 21,
    		// the last entry.
    		String penZu = penZuNames[(itgz + 22) % 22] + " "
    				+ penZuNames[(idiZhi + 32) % 22];
    		data.setStrPenZu(penZu);

    		//季节气象--------------------------------------
    		String strWeatherTopic = LunarCalendar.getInstance().getSolarTermAround(searchInfo);
    		strWeatherTopic = StringHelp.formatDateLabel(strWeatherTopic,
    					searchInfo, true);
    		data.setStrJieQi(strWeatherTopic);
    		
    		//财神
    		data.setStrCaiShen(caiShenNames[itgz]);
    		// Each stem, or pair of stems, maps to a numeric direction code that is stored apart
    		// from the name string. The table lookup on the line above has already required the
    		// stem index to be 0 to 9. The same pattern repeats for the four sets that follow.
    		final int caiShen;
    		if (itgz == 0 || itgz == 1)
    			caiShen = 1;
    		else if (itgz == 2 || itgz == 3)
    			caiShen = 5;
    		else if (itgz == 4 || itgz == 5)
    			caiShen = 0;
    		else if (itgz == 6 || itgz == 7)
    			caiShen = 2;
    		else if (itgz == 8 || itgz == 9)
    			caiShen = 4;
    		else
    			caiShen = 0;
    		data.SetCaiShenDirection(caiShen);
    		
    		//喜神
    		data.setStrXiShen(xiShenNames[itgz]);
    		final int xiShen;
    		if (itgz == 0 || itgz == 5)
    			xiShen = 1;
    		else if (itgz == 1 || itgz == 6)
    			xiShen = 7;
    		else if (itgz == 2 || itgz == 7)
    			xiShen = 5;
    		else if (itgz == 3 || itgz == 8)
    			xiShen = 4;
    		else if (itgz == 4 || itgz == 9)
    			xiShen = 3;
    		else
    			xiShen = 0;
    		data.SetXiShenDirection(xiShen);
    		
    		//福神
    		data.setStrFuShen(fuShenNames[itgz]);
    		final int fuShen;
    		if (itgz == 0 || itgz == 1)
    			fuShen = 3;
    		else if (itgz == 2 || itgz == 3)
    			fuShen = 2;
    		else if (itgz == 4)
    			fuShen = 0;
    		else if (itgz == 5)
    			fuShen = 4;
    		else if (itgz == 6 || itgz == 7)
    			fuShen = 5;
    		else if (itgz == 8)
    			fuShen = 7;
    		else if (itgz == 9)
    			fuShen = 6;
    		else
    			fuShen = 0;
    		data.SetFuShenDirection(fuShen);
    		
    		//男人VIP
    		data.setStrMenVIP(menVipNames[itgz]);
    		final int menShen;
    		if (itgz == 0 || itgz == 1)
    			menShen = 5;
    		else if (itgz == 2)
    			menShen = 6;
    		else if (itgz == 3)
    			menShen = 7;
    		else if (itgz == 4)
    			menShen = 1;
    		else if (itgz == 5)
    			menShen = 0;
    		else if (itgz == 6 || itgz == 7)
    			menShen = 1;
    		else if (itgz == 8)
    			menShen = 2;
    		else if (itgz == 9)
    			menShen = 3;
    		else
    			menShen = 0;
    		data.SetMenShenDirection(menShen);
    		
    		//女人VIP
    		data.setStrWomenVIP(womenVipNames[itgz]);
    		final int womenShen;
    		if (itgz == 0)
    			womenShen = 1;
    		else if (itgz == 1)
    			womenShen = 0;
    		else if (itgz == 2)
    			womenShen = 7;
    		else if (itgz == 3)
    			womenShen = 6;
    		else if (itgz == 4 || itgz == 5 || itgz == 6)
    			womenShen = 5;
    		else if (itgz == 7)
    			womenShen = 4;
    		else if (itgz == 8)
    			womenShen = 3;
    		else if (itgz == 9)
    			womenShen = 2;
    		else
    			womenShen = 0;
    		data.SetWomenShenDirection(womenShen);

    		//日期命理：日期，星期，黄历日期(包括含闰月)，吉利时辰，宜忌
    		StringBuilder sb = new StringBuilder();
    		sb.append(Integer.toString(searchInfo.getYear())).append("");
    		sb.append(Integer.toString(searchInfo.getMonth())).append("");
    		sb.append(Integer.toString(searchInfo.getDay())).append("");
    		sb.append(LunarCalendar.weekdayShort(searchInfo));
    		data.setStrDateXin(sb.toString());
    		data.setStrWeekDay(LunarCalendar.weekdayLong(searchInfo));

    		//天干地支
    		String nianGanZhi = null;
    		String yueGanZhi = null;
    		String shiGanZhi = null;
    		// Year and month ganzhi come from curDate, so they follow the 23:00 shift; the hour
    		// ganzhi comes from the day stem and the current hour.
    		LunarInfo nDate = CalendarInfo.getLunarInfo(curDate);
    		nianGanZhi = nDate.getTiangan() + nDate.getDizhi() + "";
    		yueGanZhi = CalendarInfo.getLunarMonthGanZhi(curDate);
    		shiGanZhi = LunarCalendar.getInstance().getHourGanZhi(gz, curDate.getHour());
    		sb.replace(0, sb.length(), "");
    		sb.append(nianGanZhi).append("年  ");
    		sb.append(yueGanZhi).append("月  ");
    		sb.append(strDate).append("日");
    		// The hour pillar goes into the era string only when the requested day is today.
    		if (is) {
    			sb.append("  ");
    			sb.append(shiGanZhi).append("时");
    		}
    		data.setStrChineseEra(sb.toString());
    		data.setStrTianGanYear(nianGanZhi + "");
    		data.setStrTianGanMonth(yueGanZhi + "");
    		data.setStrTianGanDay(strDate + "");
    		data.setStrTianGanTime(shiGanZhi + "");
			LunarInfo lunarInfo = CalendarInfo.getLunarInfo(searchInfo);
			
			//农历日期
			DateInfo lunarDate = LunarCalendar.getInstance().toLunar(curDate);
			// A leap month takes its length from getLeapMonthDays for the lunar year; any other
			// month uses the lunar year and month.
			int monLength;
			if(lunarInfo.isLeepMonth())
				monLength = LunarUtil.getLeapMonthDays(lunarDate.getYear());
			else
				monLength = LunarUtil.getMonthDays(lunarDate.getYear(), 
						lunarDate.getMonth());
			sb.replace(0, sb.length(), lunarInfo.isLeepMonth() ? "" : "");
			sb.append(lunarInfo.getMonthname()).append("");
			sb.append(monLength == 30 ? "" : "").append(lunarInfo.getDayname()).append(" ");
		
			data.setStrNoliInfo(sb.toString());
			data.setStrNongliYear(lunarDate.getYear() + "");
			data.setStrNongliMonth((lunarInfo.isLeepMonth() ? "" : "") +
					lunarInfo.getMonthname() + "");
			data.setStrNongliDay(lunarInfo.getDayname());

			sb.replace(0, sb.length(), "");

			// 干支，只有当天才带上时干支
        	if (is) {
        		sb.append(nDate.getTiangan()).append(nDate.getDizhi()).append(" ");
        		sb.append(yueGanZhi).append(" ");
        		sb.append(strDate).append(" ");
    			sb.append(shiGanZhi);
    		} else {
    			sb.append(nDate.getTiangan()).append(nDate.getDizhi()).append(" ");
        		sb.append(yueGanZhi).append(" ");
        		sb.append(strDate).append(" ");
    		}

				data.setStr28Star(LunarCalendar.getLunarMansion(searchInfo));
				//加入建除
				int cDiZHi = LunarUtil.getDiZhiIndex(yueGanZhi.substring(1));
				if(cDiZHi != -1){ //没有找到索引的情况下不予显示建除
					data.setStrJianChu(LunarCalendar.getDayOfficer(cDiZHi, idiZhi) + "日");
				}
				// AlmanacProvider fills further day-god fields on the same record, using the
				// shifted curDate.
				com.nd.calendar.almanac.AlmanacProvider.setDayGods(curDate, data);
    		
			data.setStrBaZi(sb.toString());
    		
    		//吉利时辰
    		String[] szJiXHours = new String[12];
    		// i runs over 0, 2, ..., 22 while j runs over 0 to 11, giving one hour ganzhi for the
    		// start of each two-hour period. For example, i = 22 fills j = 11.
    		for (int i = 0, j = 0; i < 23; i += 2, ++j) {
    			szJiXHours[j] = LunarCalendar.getInstance().getHourGanZhi(gz, i);
    		}
    		data.setArrayJiXHours(szJiXHours);
    		//宜忌--------------------------------------
    		ArrayList<String> jixiongList = getJiXiongList(curDate);
			// When the hour luck list is null, data keeps whatever list it already had.
			if (jixiongList != null) {
				data.setArrayJiXiong(jixiongList);
			}
    		
    		//五行
    		data.setStrWuXing(ComDataDef.CoustomData.nayinMap.get(strDate));
    		
    		//值神
    		data.setStrZhiShen(ComDataDef.CoustomData.twelveGodsTable[cDiZHi%6][idiZhi%12]);
    		
    		// The method's result is only the database load's return value; every field set above
    		// stays on data even when that load returns false.
    		bOK = customResult.loadYjcInfo(curDate, data);
        }
		
		return bOK;
	}
    
	public static String formatDayLabel(boolean isChinese, DateInfo date, Context c)
	{
		return String.format("", LunarCalendar.getInstance().getNthWeekInYear(isChinese, date),
				LunarCalendar.weekdayLong(date));
	}
	
    /**
     * A lighter form of isMatch: the date is used as given, with no hour adjustment, and only the
     * clash text is set before the database load.
     */
    @Override
    public boolean loadYjcInfo(DateInfo date, YjcInfo data) {
        boolean bOK;
        //日干支
        String strDate = LunarCalendar.getInstance().getLunarDayGanZhi(date);
        int idiZhi = LunarUtil.getDiZhiIndex(strDate.substring(1)); // 得到地支的数字
        if (-1 == idiZhi) {
            bOK = false;
        } else {
            String chong = ComDataDef.CoustomData.clashDescriptions[(idiZhi + 18) % 12];
            data.setStrChong(chong);
            bOK = customResult.loadYjcInfo(date, data);
        }

        return bOK;
	}

	public ArrayList<String> getJiXiongList(DateInfo date) {
		return LunarCalendar.getInstance().getHourLuck(date);
	}


	/**
	 * Uses the same today and 23:00 rule as isMatch, but other dates get hour 0 instead of 22:59.
	 * Only the five direction name strings are filled; the direction codes and the database load
	 * are skipped.
	 */
	@Override
	public YjcInfo getYjcInfo(DateInfo date) {

		YjcInfo data = new YjcInfo();
		DateInfo curDate = LunarCalendar.now();
		if (date.getYear() == curDate.getYear()
				&& date.getMonth() == curDate.getMonth()
				&& date.getDay() == curDate.getDay()) {
			if (curDate.getHour() >= 23) { // 到了第二天
				curDate = ComfunHelp.addDays(1, curDate);
				curDate.setHour(0);
			}
		} else {
			curDate.setYear(date.getYear());
			curDate.setMonth(date.getMonth());
			curDate.setDay(date.getDay());
			curDate.setHour(0);
		}

		// 日干支
		String strDate = LunarCalendar.getInstance().getLunarDayGanZhi(curDate);
		String gz = strDate.substring(0, 1);//得到干字符
		int itgz = LunarUtil.getTianGanIndex(gz);
		
		// 财神
		data.setStrCaiShen(caiShenNames[itgz]);

		// 喜神
		data.setStrXiShen(xiShenNames[itgz]);

		// 福神
		data.setStrFuShen(fuShenNames[itgz]);
	
		// 男人VIP
		data.setStrMenVIP(menVipNames[itgz]);
		
		// 女人VIP
		data.setStrWomenVIP(womenVipNames[itgz]);
		return data;
	}


	@Override
	public IDatabaseRef getDatabaseRef() {
		// Returns null until setDatabaseRef has created customResult.
		IDatabaseRef retRef = null;
		if (customResult != null)
		{
			retRef = customResult.getDatabaseRef();
		}
		return retRef;
	}

	/**
	 * 注入基本数据库
	 * @param db
	 */
	@Override
	public void setDatabaseRef(IDatabaseRef db)
	{
		// Both delegates are created only on the first call; later calls pass the new db into the
		// existing objects, so WeatherReslt.getInstance runs once.
		if (customResult == null)
		{
			customResult = new DbCoustomReslt();
		}
		if (weatherResult == null)
		{
			weatherResult = WeatherReslt.getInstance(db);
		}
		customResult.setDatabaseRef(db);
		weatherResult.initDatabase(db);
	}

	/***
	 * 查询从date到endDate的日期数据，过滤掉冲煞中包含任一过滤串的日期
	 * return 1
	 */
	@Override
	public int queryYjcRange(DateInfo date, DateInfo endDate, String xStrForFilter,
			 String xStrTimeFormat, Vector<YjcInfo> arrInfo,
			Vector<DateInfo> arrDate) {
		
		// First collects every day that collectDates accepts with justGood set, then keeps the
		// days whose clash text contains neither filter argument. The two output vectors stay
		// parallel, index for index.
		Vector<YjcInfo> arrAllInfo = new Vector<YjcInfo>();
		Vector<DateInfo> arrAllDate = new Vector<DateInfo>();
		
		collectDates(date, endDate, "", true, arrAllInfo, arrAllDate);
		
		for (int i = 0; i < arrAllInfo.size();++i)
		{
			String xstr = arrAllInfo.get(i).getStrChong();
			// Both parameters are searched as plain substrings of the clash text.
			if (-1 == xstr.indexOf(xStrForFilter, 0)
				&& -1 == xstr.indexOf(xStrTimeFormat, 0))
			{
				arrInfo.add(arrAllInfo.get(i));
				arrDate.add(arrAllDate.get(i));
			}
		}
		
		// The return value is 1 whatever the number of matches; callers must read the vector
		// sizes.
		return 1;
	}

	@Override
	public int collectDates(DateInfo date, DateInfo endDate, String forBad, 
			boolean justGood, Vector<YjcInfo> arrInfo, Vector<DateInfo> arrDate) {
		
		StringBuffer sResultValue = new StringBuffer();
		// translateFilter may rewrite forBad; when it returns false, the original string is kept.
		if (customResult.translateFilter(forBad, sResultValue)) {
			forBad = sResultValue.toString();
		}
		
		// The day span is inclusive: from the 1st to the 3rd gives cDays = 2 and three iterations.
		// Equal dates return 0 without checking that day, and a negative span skips the loop.
		int cDays = (int) (GregorianCalendar.toDays(endDate) - GregorianCalendar.toDays(date));
		if (0 == cDays) {
			return 0;
		} else {
			int idiZhi;
			String chong;
			// This changes the caller's DateInfo, pinning it to 22:59 for the same day-pillar
			// reason as in isMatch.
			date.setHour(22);
			date.setMinute(59);
			for (int dayCopy = 0; dayCopy < cDays + 1; dayCopy++) {
				YjcInfo dayyjc = new YjcInfo();
				boolean found;
				found = customResult.matchDay(date, dayyjc, forBad, justGood);
				
				if (found) {
					String gz = LunarCalendar.getInstance().getLunarDayGanZhi(date);
					idiZhi = LunarUtil.getDiZhiIndex(gz.substring(1)); // 得到地支的数字
					if (-1 == idiZhi) {
						// An unknown branch abandons the scan and returns 0, but records already
						// added stay in the vectors.
						return 0;
					} else {
						chong = ComDataDef.CoustomData.clashDescriptions[(idiZhi + 18) % 12];
						
						dayyjc.setStrChong(chong);
						LunarInfo nDate;
						String nianGanZhi = null;
						StringBuilder sb = new StringBuilder();
						nDate = CalendarInfo.getLunarInfo(date);
						nianGanZhi = nDate.getTiangan() + nDate.getDizhi() + "";
						sb.replace(0, sb.length(), nianGanZhi).append("年  ").append(CalendarInfo.getLunarMonthGanZhi(date)).append("月  ").append(gz).append("日");
						dayyjc.setStrChineseEra(sb.toString());
											
						LunarInfo lunarInfo = CalendarInfo.getLunarInfo(date);
						
						//农历日期
						DateInfo lunarDate = LunarCalendar.getInstance().toLunar(date);
						int monLength;
						if(lunarInfo.isLeepMonth())
							monLength = LunarUtil.getLeapMonthDays(lunarDate.getYear());
						else
							monLength = LunarUtil.getMonthDays(lunarDate.getYear(), 
									lunarDate.getMonth());
						// Leap months get the leap prefix, and the suffix marks a 30-day month as
						// big and any shorter month as small.
						sb.replace(0, sb.length(), lunarInfo.isLeepMonth() ? "闰" : "");
						sb.append(lunarInfo.getMonthname()).append("月");
						sb.append(monLength == 30 ? "(大) " : "(小) ").append(lunarInfo.getDayname()).append(" ");
					
						dayyjc.setStrNoliInfo(sb.toString());
						
						dayyjc.setStrWeekDay(LunarCalendar.weekdayLong(date));
						
						dayyjc.setStr28Star(LunarCalendar.getLunarMansion(date));

						//神
						int nYMonth = LunarUtil.getDiZhiIndex(
			    				CalendarInfo.getLunarMonthGanZhi(date).substring(1));
						int nTianGanDiZhiDay = LunarUtil.getDiZhiIndex(
								gz.substring(1));
						// The row and column rule is the same as the value-god lookup in isMatch.
						dayyjc.setStrZhiShen(ComDataDef.CoustomData.twelveGodsTable[nYMonth%6][nTianGanDiZhiDay%12]);
						
						//加入建除
						if(nYMonth != -1){ //没有找到索引的情况下不予显示建除
							dayyjc.setStrJianChu(LunarCalendar.getDayOfficer(nYMonth, nTianGanDiZhiDay) + "");
						}
						
						arrInfo.add(dayyjc);
						// Only year, month and day are copied into a new object, so a later
						// nextDay result cannot change the stored entry.
						final DateInfo o = new DateInfo();
						o.year = date.year;
						o.month = date.month;
						o.day = date.day;
						arrDate.add(o);
					}
				}
				
				date = GregorianCalendar.nextDay(date);
			}
			
			// The count includes any entries the caller already had in arrInfo.
			return arrInfo.size();
		}
	}
	
	/**
	 * nMonths is used as a target number of matching days, not months. The scan stops once arrInfo
	 * reaches that size or after 730 days, because the check runs after each day with i starting
	 * at 1. Entries already in arrInfo count toward the target.
	 */
	@Override
	public int queryYjcByDate(DateInfo date, String forGoodBad, boolean justGood,
			Vector<YjcInfo> arrInfo, Vector<DateInfo> arrDate, int nMonths) {

		StringBuffer sResultValue = new StringBuffer();
		if (customResult.translateFilter(forGoodBad, sResultValue))
		{
			forGoodBad = sResultValue.toString();
		}
		int idiZhi;
		String chong;
		boolean bQt = true;
		int i = 1;
		// The caller's date is mutated here, as in collectDates.
		date.setHour(22);
		date.setMinute(59);
		do {
			YjcInfo dayyjc = new YjcInfo();
			boolean found;
		    found = customResult.matchDay(date, 
		    		dayyjc, forGoodBad, justGood);
		    
		    if (found) {
		    	String gz = LunarCalendar.getInstance().getLunarDayGanZhi(date);
		    	idiZhi = LunarUtil.getDiZhiIndex(gz.substring(1)); //得到地支的数字

                if (-1 == idiZhi) {
                    // An unknown branch returns 0 and leaves earlier matches in the vectors.
                    return 0;
                } else {
                    chong = ComDataDef.CoustomData.clashDescriptions[(idiZhi + 18) % 12];
                    dayyjc.setStrChong(chong);
                    	
    				LunarInfo nDate;
                    StringBuilder sb = new StringBuilder();
                    
    				nDate = CalendarInfo.getLunarInfo(date);
    				sb.replace(0, sb.length(), nDate.getTiangan() + nDate.getDizhi() + "年  ");
    				sb.append(CalendarInfo.getLunarMonthGanZhi(date)).append("月  ").append(gz).append("日");
    				dayyjc.setStrChineseEra(sb.toString());
    				
    				LunarInfo lunarInfo = CalendarInfo.getLunarInfo(date);
    				sb.replace(0, sb.length(), lunarInfo.isLeepMonth() ? "" : "");
    				sb.append(lunarInfo.getMonthname()).append("");
    				sb.append(date.day == 30 ? "" : "").append(lunarInfo.getDayname()).append(" ");
    				
    				dayyjc.setStrNoliInfo(sb.toString());
					
					//神
					int nYMonth = LunarUtil.getDiZhiIndex(
		    				CalendarInfo.getLunarMonthGanZhi(date).substring(1));
					int nTianGanDiZhiDay = LunarUtil.getDiZhiIndex(
							gz.substring(1));
					dayyjc.setStrZhiShen(ComDataDef.CoustomData.twelveGodsTable[nYMonth%6][nTianGanDiZhiDay%12]);
					
					if(nYMonth != -1){ //没有找到索引的情况下不予显示建除
						dayyjc.setStrJianChu(LunarCalendar.getDayOfficer(nYMonth, nTianGanDiZhiDay) + "");
					}
					
                    arrInfo.add(dayyjc);
                    final DateInfo o = new DateInfo();
                    o.year = date.year;
                    o.month = date.month;
                    o.day = date.day;
                    arrDate.add(o);
                }
    		}
			date = GregorianCalendar.nextDay(date); //天数加一
			// 找够数量或最多查找730天后停止
			if((arrInfo.size() >= nMonths)||(i>=730)){
				bQt = false;
			}
			i++;
		} while (bQt);	
		return arrInfo.size();
	}

	@Override
	public boolean findCitiesByName(String source, ArrayList<CityStruct> recent) {
		// Throws if setDatabaseRef has not yet created weatherResult.
		return weatherResult.findCitiesByName(source, recent);
	}

	
	/**
	 * 返回类型中对应项的个数
	 * @param arrTypeDate 该类型
	 * @return 该类型中对应项的个数
	 */
	@Override
	public int countItems(Vector<String> arrTypeDate) {
		return customResult.countItems(arrTypeDate);
	}

	/**
	 * 以数组形式查询命理解释
	 * @param type 类型
	 * @param s 命理信息
	 * @param outHuangliInfo 输出命理信息
	 * @return 输入不正确时返回false
	 */
	@Override
	public boolean queryExplains(int type, String s,
			Vector<HuangLiExplainInfo> outHuangliInfo) {
		// Returns false for any type that splitNamesByType does not support. Otherwise both the
		// filtered names and the raw split array are passed on.
		String [] tempStr = splitNamesByType(type, s);
		if(tempStr == null) {//输入不正确
			return false;
		}
		// For types 4 and 5 an empty split array makes this null, and that null is passed to
		// customResult.
		String [] names = filterNamesByType(type, tempStr);
		return customResult.queryExplains(type, names, tempStr, outHuangliInfo);
	}

	/**
	 * 对输入的字符串数组按类型过滤
	 * @param type 类型
	 * @param sourceNames 待过滤的字符串数组
	 * @return 过滤后的字符串数组，类型不支持时返回null
	 */
	private static String[] filterNamesByType(int type, String[] sourceNames) {

		String[] desNames = null;
		switch (type) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 6:
		case 7:
		case 8:
		case 10:
		case 11:
		case 12:
		case 13:
		case 14:
		case 15:
			desNames = sourceNames;
			break;
		// Keeps only the second character of the first entry, so "AB" gives "B"; an entry shorter
		// than two characters throws.
		case 4:
			if (sourceNames.length > 0) {
				String [] tempStr = new String[1];
				tempStr[0] = sourceNames[0].substring(1, 2);
				desNames = tempStr;
			}
			break;
		case 5:
			// Keeps the first character of each entry; an empty entry throws.
			if (sourceNames.length > 0) {
				String [] ss = new String[sourceNames.length];
				for(int i = 0; i < sourceNames.length; i++) {
					ss[i] = sourceNames[i].substring(0, 1);
				}
				desNames = ss;
			}
			break;
		case 9:
			// Works on a clone, because queryExplains also passes the unfiltered array and that
			// array must keep its original entries.
			desNames = sourceNames.clone();
			for(int i = 0; i < sourceNames.length; i++) {
				if (sourceNames[i] != null && sourceNames[i].length() > 1) {
					// An entry whose second character equals either of these two code points
					// becomes an empty string; other entries, including null or one-character
					// ones, pass through.
					if (sourceNames[i].charAt(1) == 0x4E5D) {
						desNames[i] = "";
					} else if (sourceNames[i].charAt(1) == 0x4F0F){
						desNames[i] = "";
					}
				}
			}
			break;
		default:
			desNames = null;
			break;
		}
		return desNames;
	}

	/**
	 * 将输入字符串按类型转换成数组
	 * @param type 类型
	 * @param s 内容
	 * @return 拆分的字符串数组，若出错返回null
	 */
	private static String[] splitNamesByType(int type, String s) {

		String[] types = null;
		switch (type) {
		case 0:
		case 2:
		case 3:
		case 5:
		case 11:
		case 12:
		case 13:
		case 14:
		case 15:
			// split drops trailing empty strings, so input made only of spaces yields an empty
			// array.
			types = s.split(" ");
			break;
		case 1:
			// Ignores s and returns the shared static term table itself.
			types = ComDataDef.CoustomData.almanacTerms;
			break;
		case 4:
		case 6:
		case 8:
			types = new String[1];
			// The whole trimmed string becomes the single name.
			types[0] = s.trim();
			break;
		case 7:
			types = s.split(" ");
			if (types != null && types.length >= 2) {
				// With two or more parts, the second part is chosen when the first ends with that
				// character, and the first part otherwise.
				if (types[0].endsWith("距")) {
					types = new String[]{types[1]};
				} else {
					types = new String[]{types[0]};
				}
				break;
			}
			// 不足两项时按 case 9 处理
		case 9:
			// The regex splits on a single space or a comma, so "a,b c" gives three entries.
			types = s.split(" |,");
			break;
		case 10:
			types = defaultNames ;
			break;
		default:
			types = null;
			break;
		}
		return types;
	}

	/**
	 * 以字符串形式查询命理解释
	 * @param type 类型
	 * @param s 命理信息
	 * @param outHuangliInfo 输出命理信息
	 */
	@Override
	public boolean queryExplain(final int type, String s, final HuangLiExplainInfo outHuangliInfo) {
		// Leading and trailing whitespace is removed before the lookup; a null s throws here.
		s = s.trim();
		return customResult.queryExplain(type, s, outHuangliInfo);
	}

	@Override
	public int loadItems(Vector<String[]> nn) {
		return customResult.loadItems(nn);
	}
	
}
