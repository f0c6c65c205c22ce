/*
 * Builds the 42-cell (six rows of seven) day grid for one Gregorian month and works out the text
 * and colour shown under each day. setSelectedDate moves the chosen date to the first of its month
 * and fills the cells. getCell, getWeekCount, getDayLabel and getHoliday then read that grid.
 * loadHolidays and loadTasks refill per-month SparseArrays keyed by day of month, for the same
 * month. The Context and LunarCalendar are static and come from the first instance constructed, so
 * all instances share them. setDisplayOptions must run before setSelectedDate, because the
 * week-start flag only takes effect when the cells are rebuilt.
 */
package com.ralrazo.Widget.calendar;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import com.ralrazo.CommData.CalDateInfo;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.FestivalInfo;
import com.ralrazo.CommData.HolidayInfo;
import com.ralrazo.CommData.LunarInfo;
import com.ralrazo.Control.WidgetDataManager;
import com.ralrazo.account.TaskManager;
import com.nd.calendar.almanac.HolidayManager;
import com.nd.calendar.util.LunarCalendar;
import com.nd.todo.task.entity.DailyCount;

public class MonthCalendarModel {
	/**
	 * Set only by the first constructor call and reused by every later instance, including for the
	 * holiday provider and task loading.
	 */
	private static Context appContext;
	private static LunarCalendar lunarCalendar;
	private DateInfo selectedDate;
	private DateInfo today;
	private int dayCount;
	private int firstDayOffset;
	private CalDateInfo[] cells;
	private DayStyle[] dayStyles;
	/**
	 * Holiday entries for the selected month, keyed by day of month; filled by loadHolidays and
	 * read by getHoliday.
	 */
	private SparseArray<HolidayInfo> holidays=new SparseArray<HolidayInfo>();
	private SparseArray<DailyCount> tasks=new SparseArray<DailyCount>();
	/**
	 * Shared scratch buffer for lunarLabel; getDayLabel is synchronized, which keeps concurrent
	 * calls from interleaving in it.
	 */
	private StringBuilder labelBuilder=new StringBuilder();
	private View hostView;
	/**
	 * When true, getDayLabel returns null for every date; setSelectedDate resets it to false.
	 */
	private boolean suppressLabel=false;
	private HolidayManager holidayProvider;
	private boolean showJieQi;
	private boolean showGregorianFestival;
	private boolean showLunarFestival;
	private boolean sundayFirst=true;
	/**
	 * Decides which festival kind wins when no preset festival matched: 0 for solar term, 1 for
	 * lunar, 2 for Gregorian; any other value leaves the choice to the fallback chain in
	 * getDayLabel.
	 */
	private int festivalMode=0;

	public MonthCalendarModel(Context ctx) {
		hostView=null;
		if (appContext == null) {
			appContext = ctx;
			lunarCalendar = LunarCalendar.getInstance();
		}
		holidayProvider=WidgetDataManager.getInstance(appContext).getHolidayManager();
		// Always 42 cells, so a month fits in six weeks whatever weekday it starts on.
		cells=new CalDateInfo[42];
		dayStyles=new DayStyle[42];
		for(int i=0;i<42;++i){
			cells[i]=new CalDateInfo();
		}
		today=LunarCalendar.now();
	}
	
	
	public void refreshHolidayProvider(Context ctx){
		holidayProvider=WidgetDataManager.getInstance(ctx).getHolidayManager();
	}
	public DateInfo getSelectedDate(){
		return selectedDate;
	}
	
	public void setDisplayOptions(boolean sundayFirst, boolean showJieQi,
			boolean showLunarFestival, boolean showGregorianFestival,
			int festivalMode) {
		this.sundayFirst=sundayFirst;
		this.showJieQi=showJieQi;
		this.showLunarFestival=showLunarFestival;
		this.showGregorianFestival=showGregorianFestival;
		this.festivalMode=festivalMode;
	}
	
	/**
	 * A null date leaves the previous grid in place but still clears suppressLabel and refreshes
	 * today. Otherwise the grid is rebuilt from a new DateInfo made from the argument, with day
	 * set to 1 and time zeroed, because buildMonthCells takes the weekday of the month's first
	 * day.
	 */
	public void setSelectedDate(DateInfo selectedDate) {
		this.suppressLabel = false;
		this.today=LunarCalendar.now();
		if (selectedDate!=null) {
			this.selectedDate = new DateInfo(selectedDate);
			this.selectedDate.day=1;
			this.selectedDate.minute=0;
			this.selectedDate.hour=0;
			hostView=null;
			buildMonthCells();
		}
	}

	private void buildMonthCells(){
		dayCount=LunarCalendar.monthLengthGregorian(selectedDate.year, selectedDate.month);
		firstDayOffset=LunarCalendar.weekdayIndex(selectedDate);
		// offset minus one is the index of the cell that holds day 1. With Sunday first, a weekday
		// index of 3 gives offset 4, so day 1 lands at cell 3. With Monday first, the same index
		// gives offset 3 and cell 2, and an index of 0 becomes offset 7, putting day 1 at cell 6.
		int offset=firstDayOffset;
		if(sundayFirst){
			++offset;
		}else {
			if(offset==0) offset=7;
		}
		for(int i=0,N=cells.length;i<N;++i){
			CalDateInfo cell=cells[i];
			cell.setSelected(false);
			// Cells outside offset-1 to offset+dayCount-2 get day 0, which getWeekCount and the
			// renderer treat as blank; every cell's selected flag is cleared on each rebuild.
			if(offset-1<=i && i<dayCount+offset-1){
				cell.year=selectedDate.year;
				cell.month=selectedDate.month;
				cell.day=i-(offset)+2;
				cell.hour=selectedDate.hour;
				cell.minute=selectedDate.minute;
			}else
				cell.day=0;
		}
	}
	
	public CalDateInfo getCell(int ith){
		return cells[ith];
	}
	
	/**
	 * Counts the rows needed as leading blank cells plus filled cells, rounded up to whole weeks.
	 * Day 1 at cell 3 in a 31-day month gives ceil(34/7)=5; day 1 at cell 6 gives ceil(37/7)=6.
	 * With no filled cells, first becomes 41 and the result is 6.
	 */
	public int getWeekCount(){
		int first=-1;
		int dayCount=0;
		int last=0;
		for(int i=0;i<42;++i) {
			if(cells[i].day>0) {
				first=i;
				break;
			}
			last=i;
		}
		// 没有任何日期时按最后一个空格计算
		if(first<0) first=last;
		for(int i=0;i<42;++i) {
			if(cells[i].day>0) ++dayCount;
		}
		return (int)Math.ceil((first+dayCount)/7.0);
	}
	
	/**
	 * Looks up by day of month only, so loadHolidays must have run for the displayed month; blank
	 * cells query key 0.
	 */
	HolidayInfo getHoliday(CalDateInfo cell) {
		return holidays.get(cell.day);
	}
	static class DayLabel {
		String text;
		int color;
	}
	
	/**
	 * Picks one label by priority. First a fixed set of major lunar festivals (green). Then a
	 * fixed set of Gregorian festivals through getSpecialFestival: red if it returns a name,
	 * otherwise the plain name in grey. Then the kind chosen by festivalMode and its show flag,
	 * then the first enabled of solar term, lunar and Gregorian festival, and finally the lunar
	 * day name in grey. Any exception, or suppressLabel, yields null, which the renderer treats as
	 * no label.
	 */
	public synchronized DayLabel getDayLabel(DateInfo cellDate) {
		int labelColor=0xFFFF2A1F;
		DayLabel dayLabel;
		try	{
			LunarInfo lunarInfo=lunarCalendar.getLunarInfoExtended(cellDate);
			FestivalInfo festival=lunarCalendar.getFestivalInfo(cellDate);
			String strJQ=festival.strJqFtv;
			String strND=festival.strGlFtv;
			String strNL=festival.strNlFtv;
			String text;
			// No festival of any kind, so the lunar day name is shown.
			if (TextUtils.isEmpty(strJQ) && TextUtils.isEmpty(strND) && TextUtils.isEmpty(strNL)) {
				text=lunarLabel(lunarInfo);
				labelColor=0xFFE0E0E0;
			}else{
				int festivalColor;
				String label;
				if (!TextUtils.isEmpty(strNL) &&
						(strNL.equals("除夕") || strNL.equals("春节") || strNL.equals("元宵节") ||
								strNL.equals("端午节") || strNL.equals("七夕节") || strNL.equals("重阳节"))) {
					festivalColor=0xFF7FE120;
					label=strNL;
				}else{
					festivalColor=0xFFE0E0E0;
					label=null;
				}
				if (TextUtils.isEmpty(label) && !TextUtils.isEmpty(strND) &&
						(strND.equals("情人节")|| strND.equals("圣诞节") || strND.equals("元旦节") || strND.equals("国庆节") || strND.equals("儿童节"))) {
					label = LunarCalendar.getSpecialFestival(cellDate, strND);
					if (label != null)
						festivalColor = 0xFFFF2A1F;
					else
						label = strND;
				}
				if (TextUtils.isEmpty(label)) {
					switch (this.festivalMode) {
					// 节气优先
					case 0:
						if (strJQ.length() > 0 && this.showJieQi) {
							festivalColor = 0xFF7FE120;
							label = strJQ;
						}
						break;
					// 农历优先
					case 1:
						if (strNL.length() > 0 && this.showLunarFestival) {
							festivalColor = 0xFF7FE120;
							label = strNL;
						}
						break;
					// 公历优先
					case 2:
						if (strND.length() > 0 && this.showGregorianFestival) {
							label = LunarCalendar.getSpecialFestival(cellDate, strND);
							if (label != null) {
								festivalColor = 0xFFFF2A1F;
								break;
							}
							label = strND;
						}
						break;

					default:
						break;
					}
				}
				if(label==null) {
					if (strJQ.length()>0&&this.showJieQi) {
						labelColor = 0xFF7FE120;
						text = strJQ;
					}
					else if (strNL.length()>0&&this.showLunarFestival) {
						labelColor = 0xFF7FE120;
						text = strNL;
					}
					else if (strND.length()>0&&this.showGregorianFestival) {
						// A special name found here keeps the red colour set at the top of the
						// method; otherwise the plain name takes festivalColor, which is grey on
						// this path.
						String special = LunarCalendar.getSpecialFestival(cellDate, strND);
						if (special!=null) {
							text = special;
						} else {
							text = strND;
							labelColor = festivalColor;
						}
					}else{
						text=lunarLabel(lunarInfo);
						labelColor = 0xFFE0E0E0;
					}
				} else {
					labelColor = festivalColor;
					text = label;
				}
			}
			dayLabel=new DayLabel();
			dayLabel.text=text;
			dayLabel.color=labelColor;
			if (this.suppressLabel)
				dayLabel=null;
		} catch (Exception e) {
			e.printStackTrace();
			dayLabel=null;
		}
		return dayLabel;
	}
	
	/**
	 * On the first lunar day the month name replaces the day name, prefixed with "闰" in a leap
	 * month, so the grid shows where each lunar month begins; other days return dayname unchanged.
	 */
	private String lunarLabel(LunarInfo lunarInfo){
		labelBuilder.delete(0, labelBuilder.length());
		String label=lunarInfo.dayname;
		if(label.equals("初一")){
			if(lunarInfo.isLeepMonth())
				labelBuilder.append("闰");
			labelBuilder.append(lunarInfo.monthname).append("月");
			label=labelBuilder.toString();
		}
		return label;
	}
	
	/**
	 * Clears first so entries from the previous month don't linger; failures are only logged,
	 * leaving whatever was loaded.
	 */
	public void loadHolidays(){
		try	{
			holidays.clear();
			holidayProvider.loadHolidaysSparse(selectedDate.year, selectedDate.month, holidays);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same pattern as loadHolidays, for per-day task counts of the selected month.
	 */
	public void loadTasks(){
		try	{
			tasks.clear();
			TaskManager.getInstance().loadMonthMarks(appContext, selectedDate.year, selectedDate.month, tasks);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Compares date fields only and ignores time; a blank cell has day 0, so it matches only a
	 * date whose day is 0.
	 */
	public boolean isSameDay(CalDateInfo cell, DateInfo compare) {
		return (cell.month == compare.month && cell.year == compare.year && cell.day == compare.day);
	 }
	
	static class DayStyle{
		
	}
}
