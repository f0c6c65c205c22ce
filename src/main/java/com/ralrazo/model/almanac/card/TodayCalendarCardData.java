package com.ralrazo.model.almanac.card;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.YjcInfo;
import com.ralrazo.CommData.moon.MoonInfo;
import com.nd.calendar.util.CalendarInfo;

/**
 * 今日日历页数据
 */
public class TodayCalendarCardData extends BaseCalendarCardData {

	/**
	 * Each card data class sets its own type code: 100 for yi/ji, 110 here, 1160 for fly star,
	 * 1170 for history today.
	 */
	public TodayCalendarCardData() {
		type = 110;
	}

    /**
     * 按今日日历页面时更新数据
     * @param dateInfo 日期
     * @param data 黄历信息
     */
    @Override
    public void updateData(DateInfo dateInfo, YjcInfo data) {
        // Every field below is read from data, so data must not be null.
        setDateInfo(dateInfo);
		// 农历年份文字
		this.lunarYear = data.getStrNongliYear();
		// 农历月份文字
		this.lunarMonth = data.getStrNongliMonth();
		// 农历日期文字
		this.lunarDay = data.getStrNongliDay();
		// 星期文字
		this.weekDay =  data.getStrWeekDay();
		// 冲煞
		this.chong =  data.getStrChong();
		// 节气
		this.jieQi =  data.getStrJieQi();

		// 农历信息
		this.lunarInfo =  data.getStrNoliInfo();

		// 年份天干
		this.tianGanYear =  data.getStrTianGanYear();
		// 月份天干
		this.tianGanMonth =  data.getStrTianGanMonth();
		// 日期天干
		this.tianGanDay =  data.getStrTianGanDay();
		// 时辰天干
		this.tianGanTime =  data.getStrTianGanTime();

        // The moon info is computed from the date itself, not read from data.
        moonInfo = CalendarInfo.getMoonInfo(dateInfo);
        // 属相
        yearShenXiao = data.getYearShenXiao();

		// 岁修
		dateXin = data.getStrDateXin();

		// 中国纪年
		chineseEra = data.getStrChineseEra();

		// 年周
		weekInYear = data.getStrWeekInYear();

		// 年中周
		weekOfYear = data.getWeekOfYear();


	}

	// 农历年份文字
	public String lunarYear;
	// 农历月份文字
	public String lunarMonth;
	// 农历日期文字
	public String lunarDay;
	// 星期文字
	public String weekDay;
	// 冲煞
	public String chong;
	// 节气
	public String jieQi;
    public MoonInfo moonInfo;
    public String yearShenXiao;
    // 岁修
	public String dateXin;
	// 中国纪年
    public String chineseEra;
    public String weekInYear; // 年周
    public String weekOfYear;// 年中周

	// 农历信息
	public String lunarInfo;

	// 年份天干
	public String tianGanYear;
	// 月份天干
	public String tianGanMonth;
	// 日期天干
	public String tianGanDay;
	// 时辰天干
	public String tianGanTime;




}
