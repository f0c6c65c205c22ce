/*
 * Builds the dated list of entries for the "always shown" panel. A static list of CalendarBusiness
 * records is kept in step by removeAlways, removeAllAlways, updateAlways and reload, and two
 * counters record each change. getAlwaysBeansLimit turns each record into an AlwaysBean by moving
 * its end date forward to the first occurrence on or after the requested day, using solar or lunar
 * repeat rules. It then adds solar-term, phenology and festival entries for that day, sorts the
 * list and trims it to a limit. The same repeat-type codes 0 to 3 also pick the repeat icon for
 * normal views and for RemoteViews.
 */
package com.ralrazo.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;

import com.ralrazo.ComFun.MathUtil;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.Phenology.Phenology;
import com.ralrazo.CommData.Phenology.PhenologyProcess;
import com.ralrazo.Module.TaskModule;
import com.ralrazo.UI.CalendarApp;
import com.ralrazo.UI.R;
import com.ralrazo.festival.FestivalUtil;
import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.util.CalendarInfo;
import com.nd.calendar.util.GregorianCalendar;
import com.nd.calendar.util.LunarUtil;
import com.nd.calendar.util.StringHelp;
import com.nd.todo.common.Const;
import com.nd.todo.task.entity.AlwaysBean;
import com.nd.todo.task.entity.CalendarBusiness;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class CalendarTaskUtil
{
	/**
	 * Shared by every static method here and read in order by getAlwaysBeansLimit; it is replaced
	 * by reload and edited in place by the update and remove methods.
	 */
	private static List<CalendarBusiness> alwaysBusinesses = new ArrayList<CalendarBusiness>();
	/**
	 * Incremented whenever a call may have changed alwaysBusinesses, so a reader can compare it
	 * with a value it saw earlier to tell whether the list needs rebuilding.
	 */
	public static int version = 0;
	/**
	 * Incremented on every mutating call that gets past its null or empty check, even when the
	 * list ends up unchanged.
	 */
	public static int operationCount = 0;

	/**
	 * Repeat type 0 uses INVISIBLE rather than GONE, so the icon keeps its layout space. Types 1
	 * to 3 show the year, month or month-year icon, and any other value leaves the view as it was.
	 */
	public static void setRepeatIcon(ImageView iv, int repeattype)
	{
		switch (repeattype)
		{
			case 0:
				iv.setVisibility(View.INVISIBLE);
				break;
			case 1:
				iv.setVisibility(View.VISIBLE);
				iv.setImageResource(R.drawable.ic_note_repeat_year);
				break;
			case 2:
				iv.setVisibility(View.VISIBLE);
				iv.setImageResource(R.drawable.ic_note_repeat_month);
				break;
			case 3:
				iv.setVisibility(View.VISIBLE);
				iv.setImageResource(R.drawable.ic_note_repeat_month_year);
				break;
			default:
				break;
		}
	}
	
	/**
	 * Same mapping as setRepeatIcon, applied to the view with the given id inside RemoteViews.
	 */
	public static void setRemoteRepeatIcon(RemoteViews view, int id, int repeattype)
	{
		switch (repeattype)
		{
			case 0:
				view.setViewVisibility(id,View.INVISIBLE);
				break;
			case 1:
				view.setViewVisibility(id,View.VISIBLE);
				view.setImageViewResource(id, R.drawable.ic_note_repeat_year);
				break;
			case 2:
				view.setViewVisibility(id,View.VISIBLE);
				view.setImageViewResource(id, R.drawable.ic_note_repeat_month);
				break;
			case 3:
				view.setViewVisibility(id,View.VISIBLE);
				view.setImageViewResource(id, R.drawable.ic_note_repeat_month_year);
				break;
			default:
				break;
		}
	}

	/**
	 * Only records flagged with showAlways == 1 are removed. The list's remove relies on
	 * CalendarBusiness equality, and version changes only in that case.
	 */
	public static void removeAlways(CalendarBusiness calendarBusiness)
	{
		if (calendarBusiness == null)
			return;
		operationCount++;
		if (calendarBusiness.getShowAlways() == 1)
		{
			alwaysBusinesses.remove(calendarBusiness);
			version++;
		}
	}

	/**
	 * Bumps version even when none of the given records were in the list.
	 */
	public static void removeAllAlways(List<CalendarBusiness> calendarBusinesslist)
	{
		if (calendarBusinesslist == null || calendarBusinesslist.isEmpty())
		{
			return;
		}
		operationCount++;
		alwaysBusinesses.removeAll(calendarBusinesslist);
		version++;
	}

	/**
	 * Looks up the first entry with the same note id. A match is replaced if the new record still
	 * has showAlways == 1 and is dropped otherwise. With no match, the record is appended only
	 * when it is flagged, so unflagged new records leave version unchanged.
	 */
	public static void updateAlways(CalendarBusiness calendarBusiness)
	{
		if (calendarBusiness == null)
			return;
		operationCount++;
		final String id = calendarBusiness.getNoteId();
		for (int i = 0; i < alwaysBusinesses.size(); i++)
		{
			CalendarBusiness b = alwaysBusinesses.get(i);
			if (TextUtils.equals(id, b.getNoteId()))
			{
				if (calendarBusiness.getShowAlways() != 1)
				{
					alwaysBusinesses.remove(i);
				}
				else
				{
					alwaysBusinesses.set(i, calendarBusiness);
				}
				version++;
				return;
			}
		}
		if (calendarBusiness.getShowAlways() == 1)
		{
			alwaysBusinesses.add(calendarBusiness);
			version++;
		}
	}

	/**
	 * The list is cleared before the null check, so a null or empty result from TaskModule empties
	 * the panel.
	 */
	public static void reload(Context context)
	{
		List<CalendarBusiness> allAlwaysTask = TaskModule.getInstance().getAllTasks(context);
		alwaysBusinesses.clear();
		if (allAlwaysTask != null && !allAlwaysTask.isEmpty())
		{
			alwaysBusinesses.addAll(allAlwaysTask);
		}
		operationCount++;
		version++;
	}

	/**
	 * A limit of -1 fails the limit > 0 test, so no entries are trimmed.
	 */
	public static List<AlwaysBean> getAlwaysBeans(DateInfo d)
	{
		return getAlwaysBeansLimit(d, -1);
	}

	/**
	 * Returns one bean per stored record plus the day's solar-term, phenology and festival beans,
	 * sorted by dayOffset. Only the first limit entries are kept when limit is positive.
	 */
	public static List<AlwaysBean> getAlwaysBeansLimit(DateInfo date, int limit)
	{
		ArrayList<AlwaysBean> ret = new ArrayList<AlwaysBean>();
		// Works on a copy set to midnight, so the caller's date is left alone and every later day
		// comparison counts whole days.
		final DateInfo startDate = new DateInfo(date);
		startDate.setHour(0);
		startDate.setMinute(0);
		startDate.setSecond(0);

		for (int i = 0; i < alwaysBusinesses.size(); i++)
		{
			CalendarBusiness calendarBusiness = alwaysBusinesses.get(i);
			final AlwaysBean b = new AlwaysBean();
			b.name = calendarBusiness.getName();
			
			
			// End-time strings longer than 16 characters are parsed with the full dateTime format;
			// shorter ones use the minute format.
			String format = Const.DATETIME_FORMAT.dateTimeMinute;
			if (calendarBusiness.getEndTime().length() > 16) {
				format=Const.DATETIME_FORMAT.dateTime;
			}
			
			final DateInfo repeatDate = new DateInfo(calendarBusiness.getEndTime(), format);
			repeatDate.setHour(0);
			repeatDate.setMinute(0);
			repeatDate.setSecond(0);

			final DateInfo nextDate;

			// Repeat source 1 means solar repeat rules, and anything else uses the lunar rules. In
			// either case, a repeat type outside 1 to 3 leaves the end date as it is, so an
			// earlier date gives a negative offset.
			if (calendarBusiness.getCalendarRepeatType() == 1)			{
				nextDate = advanceByGregorianRepeat(startDate, calendarBusiness.getGregorianRepeatType(), repeatDate);
			}
			else			{
				nextDate = advanceByAlmanacRepeat(startDate, calendarBusiness.getAlmanacRepeatType(), repeatDate);
			}
			
			
			// Zero when the advanced date falls on the start day; otherwise the day count from
			// daysBetween, for example 3 for an occurrence three days later.
			int dayO = 0;
			
			if (!nextDate.equalByDay(startDate)) {
				dayO = DateInfoUtil.daysBetween(startDate, nextDate);
			}
			
			b.dayOffset = dayO;
			b.dayText = describeDayOffset(b.dayOffset);
			b.calendarBusiness = calendarBusiness;
			ret.add(b);
		}

		// Phenology and the next solar term are added only when isPriorityJieQi returns true.
		// Festivals on the start day are always added.
		if (JieRiManager.isPriorityJieQi())		{
			addPhenologyBean(startDate, ret);
			addFestivalBean(startDate, ret);
		}
		
		addDayFestivals(startDate, ret);

		// Order after sorting: today's entries, then upcoming ones nearest first, then past ones
		// most recent first.
		Collections.sort(ret, new AlwaysBeanComparator());

		// Removes from the tail down to index limit. For example, with 8 beans and limit 5,
		// indexes 7, 6 and 5 go and the first five sorted beans remain.
		if (limit > 0 && limit < ret.size())
		{
			int size = ret.size();
			for (int i = size - 1; i >= limit; i--)
			{
				ret.remove(i);
			}
		}

		return ret;
	}

	/**
	 * Returns the first date on or after startDate matching repeatDate's yearly pattern (type 1)
	 * or monthly pattern (types 2 and 3). For other types, repeatDate is returned unchanged.
	 */
	private static DateInfo advanceByGregorianRepeat(DateInfo startDate, int repeatType, DateInfo repeatDate)
	{
		DateInfo ret = repeatDate;
		switch (repeatType)
		{
			case 1:
				// An occurrence in a later year is pulled back to the start year with the same
				// month and day, so a yearly event always shows its next anniversary instead of a
				// distant date.
				if (repeatDate.compareByDay(startDate) > 0 && repeatDate.year > startDate.year)
				{
					ret = new DateInfo(startDate);
					ret.month = repeatDate.month;
					ret.day = repeatDate.day;
				}
				// For example, start 2023-05-10 and repeat 2020-03-01. March comes before May, so
				// the year becomes 2024, giving 2024-03-01, which ends the loop.
				while (ret.compareByDay(startDate) < 0)
				{
					if (ret.month > startDate.month || (ret.month == startDate.month && ret.day >= startDate.day))
	                {
						int year = startDate.year;
						// A Feb 29 date is moved to a leap year. With start year 2023, 2023 % 4 =
						// 3 rounds it up to 2024; a century year that is not divisible by 400,
						// such as 2100, gets 4 more years.
						if ((ret.day == 29) && (ret.month == 2)){
							if ((year) % 4 > 0) {
								year = year + (4 - (year) % 4);
							}
							if (year%100==0 && year%400 != 0) {
								year=year+4;
							}
							ret.year = year;
						}
						ret.year = year;
						continue;
	                }

					// Otherwise it falls in the next year; Feb 29 moves to the next leap year.
					if (ret.day == 29 && ret.month == 2)
					{
						int i = startDate.year + 1;
						while (i % 4 != 0 || (i % 100 == 0 && i % 400 != 0))
						{
							i++;
						}
						ret.year = i;
					}
					else
					{
						ret.year = startDate.year + 1;
					}
				}
				break;
			case 2:
			case 3:
				// For a monthly repeat whose date lies in a later month or year, only the day is
				// carried over into the start month before the loop checks it.
				if (repeatDate.compareByDay(startDate) > 0 && (repeatDate.year > startDate.year || repeatDate.month > startDate.month))
				{
					ret = new DateInfo(startDate);
					ret.day = repeatDate.day;
				}
				// Uses the start month if the day has not yet passed, otherwise the next month.
				// For example, start 2023-05-20 and repeat day 10 give 2023-06-10; after month 12
				// it wraps to January of the next year.
				while (ret.compareByDay(startDate) < 0)
				{
					int month = startDate.month;
					int year = startDate.year;
					if (startDate.day > ret.day)
						month = month + 1;
					if (month > 12)
					{
						month = month - 12;
						year = year + 1;
					}
					// A day the target month lacks moves one month later. For example, day 31 with
					// start 2023-04-05 becomes 2023-05-31, since April has 30 days.
					if (ret.day == 31 || (month == 2 && ret.day == 29))
					{
						int maxDays = GregorianCalendar.getDaysInMonth(year, month);
						if (ret.day > maxDays)
							month = month + 1;
					}
					ret.month = month;
					ret.year = year;
				}
				break;
		}
		return ret;
	}

	/**
	 * Lunar version of advanceByGregorianRepeat, working on the month, day and isRunYue fields
	 * from CalendarInfo.normalizeDate. Results are converted back with toLunarDate, and types
	 * other than 1 to 3 return repeatDate unchanged.
	 */
	private static DateInfo advanceByAlmanacRepeat(DateInfo startDate, int repeatType, DateInfo repeatDate)
	{
		DateInfo ret = repeatDate;
		switch (repeatType)
		{
			case 1:
				// For a yearly event in a later year, the year search starts from the start year.
				// A day-30 event moves forward to the first year whose month has 30 days.
				if (repeatDate.compareByDay(startDate) > 0 && repeatDate.year > startDate.year)
				{
					ret = CalendarInfo.normalizeDate(startDate);
					DateInfo lunar = CalendarInfo.normalizeDate(repeatDate);
					int M = lunar.month;
					boolean isleap = lunar.isRunYue;
					if (!isleap)
					{
						if (lunar.day == 30)
						{
							int year = ret.year;
							while (LunarUtil.getMonthDays(year, M) != 30)
							{
								year++;
							}
							ret.year = year;
						}
					}
					else
					{
						int year = ret.year;
						// The year search advances until getTableDigit(year) equals the event's
						// month, which is the condition the code uses for a year that holds the
						// isRunYue copy of that month.
						while (LunarUtil.getTableDigit(year) != lunar.month)
						{
							year++;
						}
						if (lunar.day == 30)
						{
							while (LunarUtil.getLeapMonthDays(year) != 30)
							{
								year++;
								while (LunarUtil.getTableDigit(year) != lunar.month)
								{
									year++;
								}
							}
						}

						ret.year = year;
					}
					ret.month = M;
					ret.day = lunar.day;
					ret = CalendarInfo.toLunarDate(ret);
				}

				// Each pass picks the start year when the event's month and day are not earlier
				// than the start's. Otherwise it tries the isRunYue copy of the same month before
				// moving on to the next year.
				while (ret.compareByDay(startDate) < 0)
				{
					DateInfo lunar = CalendarInfo.normalizeDate(ret);
					DateInfo startLunar = CalendarInfo.normalizeDate(startDate);
					// 农历月日（含闰月）是否已不早于起始日
					boolean Found;
					if (lunar.month > startLunar.month)
					{
						Found = true;
					}
					else if (lunar.month == startLunar.month)
					{
						if (lunar.isRunYue == startLunar.isRunYue && lunar.day >= startLunar.day)
						{
							Found = true;
						}
						else if (lunar.isRunYue && lunar.day >= startLunar.day)
						{
							Found = true;
						}
						else
						{
							Found = false;
						}
					}
					else
					{
						Found = false;
					}
					if (Found)
					{
						lunar.year = startLunar.year;
					}
					else
					{
						if (LunarUtil.getTableDigit(lunar.year) == lunar.month && !lunar.isRunYue)
						{
							lunar.isRunYue = true;
						}
						else if (!lunar.isRunYue)
						{
							if (LunarUtil.getTableDigit(startLunar.year) == lunar.month)
							{
								lunar.year = startLunar.year;
								lunar.isRunYue = true;
							}
							else
							{
								lunar.year = startLunar.year + 1;
								lunar.isRunYue = false;
							}
						}
						else
						{
							lunar.year = startLunar.year + 1;
							lunar.isRunYue = false;
						}
					}

					// Day-30 events keep advancing the year until the chosen month, normal or
					// isRunYue, actually has 30 days.
					if (!lunar.isRunYue)
					{
						if (lunar.day == 30)
						{
							int year = lunar.year;
							int month = lunar.month;
							while (LunarUtil.getMonthDays(year, month) != 30)
							{
								year++;
							}
							lunar.year = year;
						}
					}
					else
					{
						int year = lunar.year;
						while (LunarUtil.getTableDigit(year) != lunar.month)
						{
							year++;
						}
						if (lunar.day == 30)
						{
							while (LunarUtil.getLeapMonthDays(year) != 30)
							{
								year++;
								while (LunarUtil.getTableDigit(year) != lunar.month)
								{
									year++;
								}
							}
						}
						lunar.year = year;
					}
					ret = CalendarInfo.toLunarDate(lunar);
				}
				break;
			case 2:
			case 3:
				{
					// For a monthly lunar event on day 30 that lies beyond the start month, it
					// steps month by month from the start month. The isRunYue copy is visited
					// right after month m, and it stops at the first month with 30 days.
					if (repeatDate.compareByDay(startDate) > 0 && (repeatDate.year > startDate.year || repeatDate.month > startDate.month))
					{
						ret = CalendarInfo.normalizeDate(startDate);
						DateInfo lunar = CalendarInfo.normalizeDate(repeatDate);
						if (lunar.day == 30)
						{
							int month = ret.month;
							int year = ret.year;
							int m = LunarUtil.getTableDigit(year);
							boolean isrun = ret.isRunYue;
							int days = 0;
							if (!isrun)
								days = LunarUtil.getMonthDays(year, month);
							else
								days = LunarUtil.getLeapMonthDays(year);
							while (days != 30)
							{
								if (month != 12)
								{
									if (m == month && !isrun)
									{
										isrun = true;
									}
									else
									{
										month++;
										isrun = false;
									}
								}
								else
								{
									year += 1;
									month = 1;
									m = LunarUtil.getTableDigit(year);
									isrun = false;
								}

								if (!isrun)
								{
									days = LunarUtil.getMonthDays(year, month);
								}
								else
								{
									days = LunarUtil.getLeapMonthDays(year);
								}
							}
							ret.isRunYue = isrun;
							ret.year = year;
							ret.month = month;
						}
						ret.day = lunar.day;
						ret = CalendarInfo.toLunarDate(ret);
					}
					DateInfo startLunar = null;
					// startLunar is computed only once, on the first pass, and reused after that.
					while (ret.compareByDay(startDate) < 0)
					{
						DateInfo lunar = CalendarInfo.normalizeDate(ret);
						if (startLunar == null)						{
							startLunar = CalendarInfo.normalizeDate(startDate);
						}
						int adjday = lunar.day;
						int month = startLunar.month;
						int year = startLunar.year;
						int m = LunarUtil.getTableDigit(startLunar.year);
						boolean isleap = false;
                        int bp;
                        
                        // bp is the target month: the start month when the start day has not
                        // passed the event day. Otherwise it is the isRunYue copy of the start
                        // month when getTableDigit shows one, or a later month.
                        if (startLunar.day > adjday)
                        {
                            if (startLunar.day == 30)
                            {
                                if (!startLunar.isRunYue && startLunar.month == m)
                                {
                                    isleap = true;
                                    bp = month;
                                }
                                else
                                {
                                    bp = month + 2;
                                }
                                
                            }
                            else if (!startLunar.isRunYue && m == startLunar.month)
                            {
                                isleap = true;
                                bp = month;
                            }
                            else
                            {
                                bp = month + 1;
                            }
                        }
                        else
                        {
                            bp = month;
                            isleap =startLunar.isRunYue;
                        }
                        
                        // A target past month 12 wraps into the next lunar year; for example, bp
                        // 13 becomes month 1 of year + 1.
                        if (bp > 12)
                        {
                            bp = bp - 12;
                            year = year + 1;
                        }
                        
                        // A day-30 event then walks forward over the same month sequence as above
                        // until it finds a month with 30 days.
                        if (adjday == 30)
                        {
                            m = LunarUtil.getTableDigit(startLunar.year);
                            int days = 0;
                            if (!isleap)
                            {
                                days = LunarUtil.getMonthDays(year, bp);
                            }
                            else
                            {
                                days = LunarUtil.getLeapMonthDays(year);
                            }
                            
                            while (days != 30)
                            {
                                if (bp != 12)
                                {
                                    if (m == bp && !isleap)
                                    {
                                        isleap = true;
                                    }
                                    else
                                    {
                                        bp++;
                                        isleap = false;
                                    }
                                }
                                else
                                {
                                    year += 1;
                                    bp = 1;
                                    m = LunarUtil.getTableDigit(year);
                                    isleap = false;
                                }
                                
                                if (!isleap)
                                {
                                    days = LunarUtil.getMonthDays(year, bp);
                                }
                                else
                                {
                                    days = LunarUtil.getLeapMonthDays(year);
                                }
                            }
                        }
                        lunar.isRunYue = isleap;
                        lunar.month = bp;
                        lunar.year = year;
						ret = CalendarInfo.toLunarDate(lunar);
					}
				}
				break;
		}
		return ret;
	}

	/**
	 * Adds a phenology entry for the start day, if PhenologyProcess returns one, with offset 0 and
	 * the today label.
	 */
	private static void addPhenologyBean(DateInfo startDate, List<AlwaysBean> calendarBusinessList)
	{
		Phenology pheno = PhenologyProcess.getPhenologyInfo(startDate);
		if (pheno != null)
		{
			final AlwaysBean b = new AlwaysBean();
			b.name = pheno.name;
			b.dayText = "今日";
			b.dayOffset = 0;
			b.phenologyName = pheno.name;
			b.festivalId = FestivalUtil.getFestivalId(b.name);
			calendarBusinessList.add(b);
		}
	}

	/**
	 * The text from getNextJieQiText is split into a name and a day count. The count becomes
	 * dayOffset through MathUtil.toInt, and dayText is then replaced by the standard offset label.
	 */
	private static void addFestivalBean(DateInfo startDate, List<AlwaysBean> calendarBusinessList)
	{
		String jieqi = CalendarInfo.getNextJieQiText(startDate);
		String[] dsb = StringHelp.splitDateLabel(jieqi, startDate, true);
		if (dsb != null && dsb.length >= 2)
		{
			AlwaysBean b = new AlwaysBean();
			b.name = dsb[0];
			b.dayText = dsb[1];
			b.dayOffset = MathUtil.toInt(dsb[1]);
			b.dayText = describeDayOffset(b.dayOffset);
			b.solarTermUrl = buildSolarTermUrl(CalendarApp.appContext, dsb[0]);
			
			String festivalName = b.name;
			// Only the text after the first space is used as the festival name, when that space is
			// not at the start. For example, "A B" gives "B".
			if ( null != festivalName )
			{
				int pos = festivalName.indexOf(" ");
				if ( pos > 0 )
				{
					festivalName = festivalName.substring(pos + 1);
				}
			}
			b.festivalId = FestivalUtil.getFestivalId(festivalName);
			
			calendarBusinessList.add(b);
		}
	}

	/**
	 * The types 1 to 5 are read in this fixed order, so beans are added in type order before
	 * sorting.
	 */
	private static void addDayFestivals(DateInfo startDate, List<AlwaysBean> calendarBusinessList)
	{
		final SparseArray<String> fsa = CalendarInfo.getJieRiArray(startDate);
		final Date date = startDate.toDate();
		final int[] ty = new int[] { 1, 2, 3, 4, 5 };
		for (int type : ty)
		{
			// SparseArray.get returns null for a missing type, and addFestivalsFromString skips
			// null or empty strings.
			addFestivalsFromString(type, fsa.get(type), date, calendarBusinessList);
		}
	}

	/**
	 * Each comma-separated name becomes its own today bean tagged with the type and date; a name
	 * that appears twice gives two beans.
	 */
	private static void addFestivalsFromString(int type, String s, Date date, List<AlwaysBean> calendarBusinessList)
	{
		if (TextUtils.isEmpty(s))
			return;
		final String[] sa = s.split(",");
		for (String name : sa)
		{
			final AlwaysBean b = new AlwaysBean();
			b.name = name;
			b.dayOffset = 0;
			b.dayText = describeDayOffset(b.dayOffset);
			b.festivalDate = date;
			b.festivalName = name;
			b.festivalType = type;
			b.festivalId = FestivalUtil.getFestivalId(b.name);
			calendarBusinessList.add(b);
		}
	}

	/**
	 * Zero gives the today label, a positive offset the days-remaining label, and a negative
	 * offset the days-passed label with the sign removed.
	 */
	private static String describeDayOffset(int offset)
	{
		if (offset == 0)
		{
			return "今日";
		}
		else if (offset > 0)
		{
			return "还有" + offset + "天";
		}
		return "过去了" + -offset + "天";
	}

	/**
	 * The last space-separated token of arg is taken as the solar-term name. Its code is appended
	 * as an id parameter to the URL template from ConfigHelper, and an empty template gives "".
	 */
	public static String buildSolarTermUrl(Context context, String arg)
	{
		String ret = "";
		String[] tmps = arg.split(" ");
		if (tmps != null && tmps.length > 0)
		{
			ConfigHelper configHelper = ConfigHelper.getInstance(context.getApplicationContext());
			String urlTemplate = configHelper.getString("config_key_solar_term_url", "");
			if (!TextUtils.isEmpty(urlTemplate))
			{
				// 需要去掉id 和&
				int ampersand = urlTemplate.lastIndexOf('&');
				// Everything from the last '&' onward is cut, so a template "p?a=1&id=5" becomes
				// "p?a=1" before the new id is appended.
				if (ampersand != -1)
				{
					urlTemplate = urlTemplate.substring(0, ampersand);
				}
				// 和节气Id
				urlTemplate += "&id=" + CalendarInfo.getSolarTermCode(tmps[tmps.length - 1]);
				ret = urlTemplate;
			}
		}
		return ret;
	}

	/**
	 * The ordering is by dayOffset alone: zero first, positive values ascending, then negative
	 * values by closeness to zero, so -1 sorts before -5.
	 */
	static class AlwaysBeanComparator implements Comparator
	{
		@Override
		public int compare(Object o1, Object o2)
		{
			return compareBeans((AlwaysBean) o1, (AlwaysBean) o2);
		}

		public int compareBeans(AlwaysBean b1, AlwaysBean b2)
		{
			int ret = -1;
			if (b1.dayOffset == 0)
			{
				if (b2.dayOffset == 0)
				{
					ret = 0;
				}
			}
			else
			{
				if (b2.dayOffset == 0)
				{
					ret = 1;
				}
				else
				{
					if (b1.dayOffset > 0)
					{
						if (b2.dayOffset < 0)
						{
							ret = -1;
						}
						else
						{
							ret = b1.dayOffset - b2.dayOffset;
						}
					}
					else
					{
						if (b2.dayOffset > 0)
						{
							ret = 1;
						}
						else
						{
							ret = -(b1.dayOffset - b2.dayOffset);
						}
					}
				}
			}
			return ret;
		}
	}
}
