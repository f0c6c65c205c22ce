/*
 * Fills the RemoteViews of a week calendar widget: a year-month title, a week number, and seven
 * day cells, each with a lunar or festival label, a holiday or work badge, a task icon, a today
 * highlight and a colored date. updateWidget drives it by setting the title and week text,
 * blanking the dates, then calling updateDayCells. updateDayCells takes the week's seven entries
 * from WeekCalWidgetService.days, filling that grid first if it is empty, and queries TaskManager
 * once per day. updateEvents separately lists today's tasks sorted by end time and shows the two
 * latest. The lunar calendar, holiday manager, festival mode, label builder and holidayMap are
 * static, so every instance shares them and each construction overwrites all but holidayMap.
 */
package com.ralrazo.Widget.calendar;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.RemoteViews;

import com.ralrazo.Control.WidgetDataManager;
import com.ralrazo.CommData.CalDateInfo;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.FestivalInfo;
import com.ralrazo.CommData.HolidayInfo;
import com.ralrazo.CommData.LunarInfo;
import com.ralrazo.UI.R;
import com.ralrazo.Widget.WidgetUtil;
import com.ralrazo.account.TaskManager;
import com.ralrazo.utils.RepeatIcons;
import com.nd.calendar.almanac.HolidayManager;
import com.nd.calendar.config.ConfigHelper;
import com.nd.calendar.util.CalendarUtils;
import com.nd.calendar.util.LunarCalendar;
import com.nd.todo.task.entity.TaskItem;
import com.nd.todo.util.AppConstants;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class WeekWidgetRenderer {
	public final String endTime = "23:59:59";
	public final String allDayText = "全天";
	private static LunarCalendar lunarManager;
	private static HolidayManager dataStore;
	private static boolean showSolarTerm = true;
	private static boolean showLunarFestival = true;
	private static boolean showGregorianFestival = true;
	private static int festivalMode = 0;// 0 24节气 1农历 2公历
	/**
	 * When true, getDayLabel still builds the label but returns null, so no cell gets lunar text.
	 */
	private static boolean suppressLabel = false;
	private static StringBuilder textBuilder;
	/**
	 * Keyed by dates formatted with "%04d-%02d-%02d"; updateDayCells looks up each cell here to
	 * choose its badge.
	 */
	public static HashMap<String, HolidayInfo> holidayMap = null;
	private ConfigHelper preferences;
	public WidgetDataManager controller=null;

	/**
	 * These five arrays run in parallel, one view id per weekday column (index 0 to 6), and
	 * updateDayCells reads all of them with the same i - 1.
	 */
	public static final int[] weekLunarIds = { R.id.week_nongli1,
			R.id.week_nongli2, R.id.week_nongli3, R.id.week_nongli4,
			R.id.week_nongli5, R.id.week_nongli6, R.id.week_nongli7 };
	public static final int[] weekHolidayIds = { R.id.week_holiday1,
			R.id.week_holiday2, R.id.week_holiday3, R.id.week_holiday4,
			R.id.week_holiday5, R.id.week_holiday6, R.id.week_holiday7 };
	public static final int[] selectedIds = { R.id.selected1, R.id.selected2,
			R.id.selected3, R.id.selected4, R.id.selected5, R.id.selected6,
			R.id.selected7 };
	public static final int[] taskImageIds = { R.id.img_task_1, R.id.img_task_2,
			R.id.img_task_3, R.id.img_task_4, R.id.img_task_5, R.id.img_task_6,
			R.id.img_task_7 };
	public static final int[] dateIds = { R.id.date1, R.id.date2, R.id.date3,
			R.id.date4, R.id.date5, R.id.date6, R.id.date7 };



	/**
	 * The text and ARGB color that getDayLabel picks for a cell's lunar line.
	 */
	static class DayLabel {// 天颜色区分
		String text;
		int color;
		
	}

	public WeekWidgetRenderer(Context context) {
		// Because holidayMap is static, only the first construction allocates it; later instances
		// keep the entries already stored.
		if (holidayMap==null)
		{
			holidayMap=new HashMap<String, HolidayInfo>();
		}
		textBuilder=new StringBuilder();
		
		lunarManager = LunarCalendar.getInstance();
		dataStore = WidgetDataManager.getInstance(context).getHolidayManager();
		preferences = ConfigHelper.getInstance(context);
		// Stored preference, default 0; it decides which festival kind getDayLabel prefers when no
		// important lunar or Gregorian name matched.
		festivalMode=preferences.getInt("jieriSingle", 0);
		controller=WidgetDataManager.getInstance(context);

	}

	public void updateWidget(Context context, RemoteViews updateViews,
			DateInfo date) {
		// 标题
		updateViews.setTextViewText(R.id.date, getMonthTitle(date, context));
		// 周文本
		updateViews.setTextViewText(
				R.id.week,
				getWeekText(
						preferences.getBoolean("Week",
								false), date, context));
		// 初始化日期
		clearDateTexts(context, updateViews);

		// 更新每日信息
		updateDayCells(context, date, updateViews);

	}

	/**
	 * 清空日期
	 * 
	 * @param context
	 * @param updateViews
	 */
	private void clearDateTexts(final Context context,
			final RemoteViews updateViews) {
		// Every date view is set to a space first, so a cell that updateDayCells does not reach
		// shows blank rather than an old day.
		for (int i = 1; i <= 7; i++) {
			updateViews.setTextViewText(dateIds[i - 1], " ");
		}
	}

	// 取所给日期所在周的7天
	private CalDateInfo[] getWeekInfos(DateInfo date) {
		CalDateInfo[] d = new CalDateInfo[7];
		// findDayIndex gives the position in the grid and integer division gives its week row:
		// position 16 gives row 2, so entries 14 to 20 are taken. A miss returns -1, and -1 / 7 is
		// 0 in Java, so the first row is used.
		int index = findDayIndex(date) / 7;
		for (int i = 0; i < 7; i++) {
			if (WeekCalWidgetService.days!=null) {
				d[i] = WeekCalWidgetService.days[index * 7 + i];	
			} else {
				return d;
			}
			
		}

		return d;
	}

	/**
	 * 寻找对应的年月日
	 * 
	 * @param date
	 * @return
	 */
	private int findDayIndex(DateInfo date) {
		// The grid is built from the requested date only when the service holds none yet.
		if (WeekCalWidgetService.days==null) {
			WeekCalWidgetService.fillDays(date);
		}
		
		// Positions 1 through 42 are scanned and compared on day, year and month; a null date or
		// no match returns -1.
		for (int i = 1; i <= 42 && date != null; i++) {
			if (WeekCalWidgetService.days!=null&&WeekCalWidgetService.days[i].day == date.day
					&& WeekCalWidgetService.days[i].year == date.year
					&& WeekCalWidgetService.days[i].month == date.month) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 添加日期详情
	 * 
	 * @param context
	 * @param date
	 * @param updateViews
	 */
	private void updateDayCells(Context context, DateInfo date,
			RemoteViews updateViews) {
		context.getPackageName();
		CalDateInfo[] a = getWeekInfos(date);
		// Holiday data is applied to the seven entries before any cell is drawn.
		WeekCalWidgetService.applyHolidays(dataStore, a);
		// -1 marks the transparency as not yet loaded; it is read once from the "widget_alpha"
		// preferences (default 63), cached in the static field, then converted by
		// WidgetUtil.percentToAlpha.
		if (CalWidgetProvider.alpha == -1) {
			CalWidgetProvider.alpha = context.getSharedPreferences(
					"widget_alpha", Context.MODE_PRIVATE).getInt(
					"alpha_calendar",
					63);
		}

		int bgColor = WidgetUtil.percentToAlpha(CalWidgetProvider.alpha);

		for (int i = 1; i <= 7; i++) {
			int dateID = dateIds[i - 1];
			int lunarId = weekLunarIds[i - 1];
			int holidayId = weekHolidayIds[i - 1];
			int selectedId = selectedIds[i - 1];
			int taskImageId = taskImageIds[i - 1];
			DayLabel dayText = getDayLabel(a[i-1]);
			CalDateInfo calDateInfo=a[i-1];
			HolidayInfo holiInfo=WeekWidgetRenderer.holidayMap.get(calDateInfo.getDateTime("%04d-%02d-%02d"));
			if (dayText != null) {
				String text = dayText.text;
				// A label longer than three characters keeps its first three plus "..", so a
				// five-character festival name shows as three characters and "..".
				if (dayText.text.length()>3) {
					text = text.substring(0,3)+"..";
				}
				updateViews.setTextViewText(lunarId, text);	
				updateViews.setTextColor(lunarId, dayText.color);
			}
			if (holiInfo != null) {
				calDateInfo.setHolidayInfo(holiInfo);
				// Rest value 1 shows the holiday icon and any other value the work icon; a day
				// with no entry hides the badge.
				if (holiInfo.getRest()==1) {
					updateViews.setImageViewResource(holidayId, R.drawable.icon_holiday);
				} else {
					updateViews.setImageViewResource(holidayId, R.drawable.icon_work);
				}
				updateViews.setViewVisibility(holidayId, View.VISIBLE);
			}else
			{
				updateViews.setViewVisibility(holidayId, View.GONE);
			}
			String startTime = a[i - 1].getDateTime("%04d-%02d-%02d");
			// The task query covers the whole day, from the bare date string to 23:59:59 of that
			// date.
			String endTime = startTime + " 23:59:59";
			ArrayList<TaskItem> tasks = TaskManager.getInstance().listEntriesOnDate(
					context, startTime, endTime);
			if (tasks != null && tasks.size() != 0) {
				// isDateAfter(today, day) is true only when the day is earlier than today, so past
				// days with tasks get the timeout icon while today and later days get the has-task
				// icon.
				if (isDateAfter(CalendarUtils.getToday(),
						a[i - 1].getDateTime("%04d-%02d-%02d"))) {
					updateViews.setImageViewResource(taskImageId,
							R.drawable.icon_timeout_task);
				} else {
					updateViews.setImageViewResource(taskImageId,
							R.drawable.icon_has_task);
				}
			} else {
				updateViews.setImageViewResource(taskImageId,
						R.drawable.icon_none_task);
			}
			updateViews.setViewVisibility(taskImageId, View.VISIBLE);
			// 是否高亮显示
			if (a[i - 1].isToday()) {
				updateViews.setViewVisibility(selectedId, View.VISIBLE);
			} else {
				updateViews.setViewVisibility(selectedId, View.INVISIBLE);
			}
			// 设置透明度
			updateViews.setInt(R.id.bg_week, "setAlpha", bgColor);
			// 日期
			updateViews.setTextViewText(dateID,
					a[i - 1].day + "");
			// Without a display date the loop stops after this cell's number is set, so later
			// cells keep the blank text from clearDateTexts.
			if (WeekCalWidgetService.displayDate==null) {
				return;
			}
			// Days outside the displayed month reuse the label color; days inside it are colored
			// by weekend or weekday.
			if (getDisplayMonth(WeekCalWidgetService.displayDate, context) !=
					a[i - 1].month) {
				if (dayText != null) {
					updateViews.setTextColor(dateID, dayText.color);
				}
			} else {
				if (isWeekend(a[i - 1], context)) {
					// weekend
					updateViews.setTextColor(dateID,
							context.getResources().getColor(R.color.weekday));
				} else {
					updateViews.setTextColor(dateID,
							context.getResources().getColor(R.color.white));
				}
			}
		}
	}

	/**
	 * Orders ascending by end time using String.compareTo, so the order follows the characters of
	 * the stored end-time text.
	 */
	private void sortTasks(ArrayList<TaskItem> arrayList) {
		Collections.sort(arrayList, new Comparator() {
			@Override
			public int compare(Object o1, Object o2) {
				TaskItem b1 = (TaskItem) o1;
				TaskItem b2 = (TaskItem) o2;
				return compareByEndTime(b1, b2);
			}

			private int compareByEndTime(final TaskItem one, final TaskItem two) {
				return one.getEndTime().compareTo(two.getEndTime());
			}
		});
	}

	/**
	 * Shows only today's tasks, in two fixed rows, or the no-tasks view when the list is empty.
	 */
	public void updateEvents(Context context, RemoteViews updateViews) {
		DateInfo a = LunarCalendar.now();
		String startTime = a.getDateTime("%04d-%02d-%02d");
		String endTime = startTime + " 23:59:59";
		ArrayList<TaskItem> tasks = TaskManager.getInstance().listEntriesOnDate(
				context, startTime, endTime);
		sortTasks(tasks);
		if (tasks.size() == 0) {
			updateViews.setViewVisibility(R.id.tasks, View.GONE);
			updateViews.setViewVisibility(R.id.notasks, View.VISIBLE);
		} else {
			updateViews.setViewVisibility(R.id.tasks, View.VISIBLE);
			updateViews.setViewVisibility(R.id.notasks, View.GONE);
			// With one task it fills row one and hides row two's time and text.
			if (tasks.size() == 1) {
				setEventTime(tasks.get(0), updateViews, R.id.event_time_1);
				if (tasks.get(0).getStatus() == AppConstants.StatusCodes.stateSynced) {
					updateViews.setTextViewText(R.id.event_txt_1,
							strikeThrough(tasks.get(0).getName()));
				} else {
					updateViews.setTextViewText(R.id.event_txt_1, tasks.get(0)
							.getName());
				}
				updateViews.setViewVisibility(R.id.event_time_2, View.GONE);
				updateViews.setViewVisibility(R.id.event_txt_2, View.GONE);
			} else if (tasks.size() >= 2) {
				updateViews.setViewVisibility(R.id.event2, View.VISIBLE);
				updateViews.setViewVisibility(R.id.event_txt_2, View.VISIBLE);
				updateViews.setViewVisibility(R.id.event_time_2, View.VISIBLE);
				setEventTime(tasks.get(tasks.size() - 1), updateViews,
						R.id.event_time_1);
				setEventTime(tasks.get(tasks.size() - 2), updateViews,
						R.id.event_time_2);
				// A task whose status equals stateSynced is drawn with its name struck through.
				if (tasks.get(tasks.size() - 1).getStatus() == AppConstants.StatusCodes.stateSynced) {
					updateViews.setTextViewText(R.id.event_txt_1,
							strikeThrough(tasks.get(tasks.size() - 1).getName()));
				} else {
					updateViews.setTextViewText(R.id.event_txt_1,
							tasks.get(tasks.size() - 1).getName());
				}
				if (tasks.get(tasks.size() - 2).getStatus() == AppConstants.StatusCodes.stateSynced) {
					updateViews.setTextViewText(R.id.event_txt_2,
							strikeThrough(tasks.get(tasks.size() - 2).getName()));
				} else {
					updateViews.setTextViewText(R.id.event_txt_2,
							tasks.get(tasks.size() - 2).getName());
				}

			}
		}
	}

	private SpannableString strikeThrough(String strikeString) {
		SpannableString nextString = new SpannableString(strikeString);
		// The span covers the whole string, from index 0 to its length.
		nextString.setSpan(new StrikethroughSpan(), 0, strikeString.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return nextString;
	}

	private void setEventTime(TaskItem task, RemoteViews updateViews,
			int eventTimeId) {
		// The time view gets the icon that RepeatIcons picks for the task's repeat type.
		String repeatType = task.getAlmanacRepeatType();
		RepeatIcons.setRemoteRepeatIcon(updateViews, eventTimeId, repeatType);
	}

	/**
	 * 设置字体颜色
	 * 
	 * @param date
	 * @return
	 */
	public synchronized DayLabel getDayLabel(DateInfo date) {
		int textColor = 0xffff2a1f;
		String dayText = null;
		try {
			LunarInfo lu = lunarManager.getLunarInfoExtended(date);
			FestivalInfo fi = lunarManager.getFestivalInfo(date);

			String jq = fi.strJqFtv;
			String gl = fi.strGlFtv;
			String nl = fi.strNlFtv;

			if (TextUtils.isEmpty(jq) && TextUtils.isEmpty(gl)
					&& TextUtils.isEmpty(nl)) {// 无节日
				dayText = getLunarDayName(lu);
				textColor = 0xffe0e0e0;
			} else {

				if (!TextUtils.isEmpty(nl)
						&& (nl.equals("除夕") || nl.equals("春节") || nl
								.equals("元宵节") || nl.equals("端午节")
								|| nl.equals("七夕节") || nl.equals("重阳节"))) {
					dayText = nl;
					textColor = 0xff7fe120;
				}

				// 公历重要节日
				if (TextUtils.isEmpty(dayText) && !TextUtils.isEmpty(gl)
						&& (gl.equals("情人节") || gl.equals("圣诞节")
								|| gl.equals("元旦节") || gl.equals("国庆节") || gl
									.equals("儿童节"))) {
					String special = LunarCalendar.getSpecialFestival(date, gl);
					if (special != null) {
						textColor = 0xffff2a1f;
						dayText = special;
					} else {
						dayText = gl;
						textColor = 0xffe0e0e0;
					}
				}

				if (TextUtils.isEmpty(dayText)) {// 未赋值
					// A mode other than 0, 1 or 2 matches no case and leaves dayText null for the
					// fallback below.
					switch (festivalMode) {
					case 0:// 24节气
						if (jq.length() > 0 && showSolarTerm) {
							dayText = jq;
							textColor = 0xff7fe120;
						}
						break;
					case 1:// 农历
						if (nl.length() > 0 && showLunarFestival) {
							dayText = nl;
							textColor = 0xff7fe120;
						}
						break;
					case 2:// 公历
						if (gl.length() > 0 && showGregorianFestival) {
							String special = LunarCalendar.getSpecialFestival(
									date, gl);
							if (special != null) {
								textColor = 0xffff2a1f;
								dayText = special;
							} else {
								dayText = gl;
								textColor = 0xffe0e0e0;
							}
						}

						break;
					}
				}

				// Also reached when the preferred kind is empty or its show flag is off.
				if (dayText == null) {
					if (jq.length() > 0 && showSolarTerm) {
						dayText = jq;
						textColor = 0xff7fe120;
					} else if (nl.length() > 0 && showLunarFestival) {
						dayText = nl;
						textColor = 0xff7fe120;
					} else if (gl.length() > 0 && showGregorianFestival) {
						String special = LunarCalendar
								.getSpecialFestival(date, gl);
						if (special != null) {
							textColor = 0xffff2a1f;
							dayText = special;
						} else {
							dayText = gl;
							textColor = 0xffe0e0e0;
						}
					} else {
						dayText = getLunarDayName(lu);
						textColor = 0xffe0e0e0;
					}
				}
			}

			DayLabel day = new DayLabel();
			day.text = dayText;
			day.color = textColor;

			if (suppressLabel == false) {
				return day;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 获取农历日
	 * 
	 * @param d
	 * @return
	 */
	private static String getLunarDayName(LunarInfo d) {
		if (textBuilder == null) {
			textBuilder = new StringBuilder();
		}
		// The shared builder is emptied before each use so earlier text does not leak in.
		textBuilder.delete(0, textBuilder.length());

		if (d.dayname.equals("初一")) {
			if (d.isLeepMonth()) {
				textBuilder.append("闰");
			}
			textBuilder.append(d.monthname).append("月");
			return textBuilder.toString();
		}
		return d.dayname;
	}

	private String getWeekText(boolean bBigWeek, DateInfo date, Context context) {
		int n = LunarCalendar.getInstance().getNthWeekInYear(bBigWeek, date);
		// Week 53 is shown as week 1 of the next year.
		if (n == 53) {
			n = 1;
		}
		return String.format("第%d周", n);
	}

	// 显示日历标题
	private String getMonthTitle(DateInfo date, Context context) {
		// For a date in week 53 the title names January of the following year (year Y gives Y+1
		// and month 1), matching getWeekText.
		int n = LunarCalendar.getInstance().getNthWeekInYear(false, date);
		if (n == 53) {
			return String.format("%d年%s月", date.getYear() + 1,
					1);
		}
		return String.format("%d年%s月", date.year,
				date.month);
	}

	/**
	 * Uses the same week-53 rule, so the in-month check in updateDayCells agrees with the title.
	 */
	private int getDisplayMonth(DateInfo date, Context context) {
		if (LunarCalendar.getInstance().getNthWeekInYear(false, date) == 53) {
			return 1;
		}
		return date.month;
	}

	// 周末
	private boolean isWeekend(DateInfo date, Context context) {
		int week = LunarCalendar.weekdayIndex(date);
		// weekdayIndex values 0 and 6 count as the weekend.
		if (week == 6 || week == 0) {
			return true;
		}
		return false;
	}

	/**
	 * Both strings are parsed as yyyy-MM-dd; a parse failure prints the trace and returns false.
	 */
	private boolean isDateAfter(final String first, final String second) {
		boolean ret = false;

		try {
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			java.util.Date firstDate = formatter.parse(first);
			java.util.Date secondDate = formatter.parse(second);
			if (firstDate.getTime() > secondDate.getTime()) {
				ret = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}
}
