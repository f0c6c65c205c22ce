/*
 * Fills a seven-day week row of a home-screen calendar widget through RemoteViews, and separately
 * a two-line list of today's tasks. fillWidget sets the month title and the week-of-year label,
 * blanks the seven date cells, and then calls fillDays. fillDays takes the week containing the
 * given date from the grid held in WeekCalWidgetService.monthDays and fills each column: lunar
 * text, holiday or workday badge, task icon, today marker, background alpha and the day number's
 * colour. Holiday data comes from the static holidayMap, keyed by formatted date string, and lunar
 * text comes from the base class. fillTasks is called on its own and reads today's tasks from
 * TaskModule.
 */
package com.ralrazo.Widget.calendar;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.RemoteViews;

import com.ralrazo.CommData.CalDateInfo;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.HolidayInfo;
import com.ralrazo.Module.TaskModule;
import com.ralrazo.UI.R;
import com.ralrazo.Widget.Calendar.WidgetBaseProvider;
import com.ralrazo.Widget.WidgetUtil;
import com.ralrazo.utils.CalendarTaskUtil;
import com.ralrazo.utils.DateInfoFormatterUtil;
import com.ralrazo.utils.JieRiManager;
import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.util.CalendarInfo;
import com.nd.calendar.util.ComfunHelp;
import com.nd.calendar.util.WeekUtil;
import com.nd.todo.common.Const;
import com.nd.todo.task.entity.CalendarBusiness;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;

public class WeekCalendarFillingHelper extends BaseCalendarFillingHelper {
	/**
	 * Appended to a formatted date string to make the inclusive end of that day's task query
	 * range.
	 */
	public final String endOfDay = "23:59:59";
	
	public final String allDayText = "全天";
	
	/**
	 * Shared by all instances and created only while still null; each cell looks it up by
	 * DateInfoFormatterUtil.formatDate. Nothing in this class adds entries, so a day shows a badge
	 * only if other code has filled the map.
	 */
	public static HashMap<String, HolidayInfo> holidayMap;
	
	/**
	 * Each of these id arrays holds one view per column; fillDays reads index i-1 of every array
	 * for column i, so all must keep seven entries in the same column order.
	 */
	public static final int[] lunarViewIds =new int[] { R.id.week_nongli1, R.id.week_nongli2, R.id.week_nongli3, R.id.week_nongli4,
			R.id.week_nongli5, R.id.week_nongli6, R.id.week_nongli7 };
	
	public static final int[] holidayViewIds= new int[] { R.id.week_holiday1, R.id.week_holiday2, R.id.week_holiday3, R.id.week_holiday4,
			R.id.week_holiday5, R.id.week_holiday6, R.id.week_holiday7 };
	
	public static final int[] selectedViewIds=new int[] {R.id.selected1, R.id.selected2, R.id.selected3, R.id.selected4, R.id.selected5, R.id.selected6, R.id.selected7};
	
	public static final int[] taskIconIds=new int[] { R.id.img_task_1, R.id.img_task_2, R.id.img_task_3, R.id.img_task_4, R.id.img_task_5, R.id.img_task_6, R.id.img_task_7 };
	
	public static final int[] dateViewIds= new int[] { R.id.date1, R.id.date2, R.id.date3, R.id.date4, R.id.date5, R.id.date6, R.id.date7 };

    public WeekCalendarFillingHelper(Context context){
		super(context);

        if (holidayMap == null) {
            holidayMap = new HashMap<String, HolidayInfo>();
        }
        
        sharedBuilder = new StringBuilder();
        
        configHelper = ConfigHelper.getInstance(context);

        // Festival configuration is loaded on every construction, before any fill call can run.
        JieRiManager.loadConfig();

    }
    
    private static StringBuilder sharedBuilder;
    private ConfigHelper configHelper;
    
    /**
     * When set, getLunarStr returns null and fillDays leaves the lunar cells untouched.
     */
    private static boolean lunarHidden = false;
    
    public void fillWidget(Context context, RemoteViews views, DateInfo calendarModule){
        views.setTextViewText(R.id.date, getMonthTitle(calendarModule, context));
        // The "Week" flag, false by default, only affects the week-number label; the month title
        // always passes false to the week index.
        boolean isSunBegin = configHelper.getBoolean("Week", false);

        views.setTextViewText(R.id.week, getWeekOfYearText(isSunBegin, calendarModule, context));

        // Cells are blanked first, so a column that fillDays stops before keeps no stale day
        // number.
        clearDateViews(context, views);

        fillDays(context, calendarModule, views);
    }

    private void clearDateViews(Context context, RemoteViews views) {
        for (int i =1; i <= 7; i++) {
            views.setTextViewText(dateViewIds[i - 1], " ");
        }
    }

    /**
     * Picks the row of seven cells containing currentDate: row = dayIndex / 7, and the cells are
     * row*7 to row*7+6. For example, index 10 gives row 1 and cells 7 to 13. A not-found index of
     * -1 gives row 0, because Java integer division truncates toward zero. If monthDays is null,
     * the returned array holds only nulls.
     */
    private CalDateInfo[] getWeekInfos(DateInfo currentDate) {
        CalDateInfo[] weekInfos = new CalDateInfo[7];
        // 需要选定的index
        int dayIndex = findDayIndex(currentDate);
        int i = dayIndex /7;
        for (int j=0;j<7;j++) {
            if (WeekCalWidgetService.monthDays != null){
            	weekInfos[j] = WeekCalWidgetService.monthDays[i*7 + j];
            }else{
            	break;
            }
        }
        return weekInfos;
    }


    /**
     * Builds the month grid lazily on first use. It then compares day, month and year against
     * cells 1 through 42 and returns the first matching index, or -1 when nothing matches or
     * dateInfo is null.
     */
    private int findDayIndex(DateInfo dateInfo) {
        if (WeekCalWidgetService.monthDays == null) {
            WeekCalWidgetService.initMonthDays(dateInfo);
        }
        for (int i = 1; i <= 42 ; i ++){
        	if (dateInfo != null && WeekCalWidgetService.monthDays != null) {
        		DateInfo infoCal = WeekCalWidgetService.monthDays[i];
        		if (infoCal.day == dateInfo.day && infoCal.year == dateInfo.year && infoCal.month == dateInfo.month){
        			return i;
        		}
        	}else{
        		break;
        	}
        }
        return -1;
    }

    private void fillDays(Context context, DateInfo calendarModule, RemoteViews views) {
        String packName = context.getPackageName();
        int dateIndex;
        int nongliIndex;
        // The week's cells are fetched and handed to updateWeekDays before the loop, which then
        // reads them by column.
        CalDateInfo[] monthInfos = getWeekInfos(calendarModule);
        WeekCalWidgetService.updateWeekDays(calendarModule, monthInfos);
        //加载透明度配置文件
        if(WidgetBaseProvider.calendarAlpha == -1) {
        	SharedPreferences mSP = context.getSharedPreferences("widget_alpha",Context.MODE_PRIVATE);
        	WidgetBaseProvider.calendarAlpha = mSP.getInt("alpha_calendar",63);
        }
 
        int alpha = WidgetUtil.percentToAlpha(WidgetBaseProvider.calendarAlpha);
        for (int i = 1; i <= 7; i ++){
    		dateIndex = dateViewIds[i-1];
    		nongliIndex = lunarViewIds[i-1];
    		int holidayIndex = holidayViewIds[i-1];
    		int selectIndex = selectedViewIds[i-1];
    		int taskIndex = taskIconIds[i-1];

            BaseCalendarFillingHelper.NongLiStr nongLiStr = getLunarStr(monthInfos[i - 1]);
            CalDateInfo holiDayInfo = monthInfos[i - 1];
            HolidayInfo holidayInfo = holidayMap.get(DateInfoFormatterUtil.formatDate(holiDayInfo));


            if (nongLiStr != null) {

                String weekText;
                // Lunar text longer than three characters is cut to its first three plus "..", so
                // a five-character text shows as three characters followed by two dots.
                if (nongLiStr.text.length() > 3) {
                    weekText = nongLiStr.text.substring(0, 3) + "..";
                } else {
                    weekText = nongLiStr.text;
                }
                views.setTextViewText(nongliIndex, weekText);
                views.setTextColor(nongliIndex, nongLiStr.color);
            }

            if (holidayInfo != null)
            {
                // The cell's CalDateInfo also receives the holiday record. A rest value of 1 shows
                // the holiday icon; any other value shows the workday icon.
                holiDayInfo.setHolidayInfo(holidayInfo);

                if (holidayInfo.getRest() == 1)
                {
                    views.setImageViewResource(holidayIndex, R.drawable.icon_holiday);

                }else
                {
                    views.setImageViewResource(holidayIndex, R.drawable.icon_work);

                }
                views.setViewVisibility(holidayIndex, View.VISIBLE);
            }else
            {
                views.setViewVisibility(holidayIndex, View.GONE);
            }
            // Tasks are queried from the day's date string up to the same date at 23:59:59.
            String dateTime = DateInfoFormatterUtil.formatDate(monthInfos[i-1]);
            String endTime = dateTime + " " + endOfDay;

            ArrayList<CalendarBusiness> calendarBusinesses = TaskModule.getInstance().getTasksInRange(context, dateTime, endTime);
            if (calendarBusinesses == null || calendarBusinesses.size() == 0){
                views.setImageViewResource(taskIndex, R.drawable.icon_none_task);
            }else{
                // A day with tasks gets the timeout icon only when today's date is strictly after
                // that day; today and future days get the normal task icon.
                String now = ComfunHelp.getNowDateTime();
                boolean isExpire = isStartAfter(now , dateTime);
                if (isExpire){
                    views.setImageViewResource(taskIndex, R.drawable.icon_timeout_task);
                }else{
                    views.setImageViewResource(taskIndex, R.drawable.icon_has_task);
                }
            }
            views.setViewVisibility(taskIndex, View.VISIBLE);

            // INVISIBLE rather than GONE keeps the marker's layout space on days other than today.
            if (monthInfos[i - 1].isToday()){
            	views.setViewVisibility(selectIndex, View.VISIBLE);
            }else{
            	views.setViewVisibility(selectIndex, View.INVISIBLE);
            }
            
            //日历透明度
            views.setInt(R.id.bg_week, "setAlpha", alpha);
             
            // The day number is written before the shownDate check. If shownDate is null, the loop
            // stops here with this cell's colour unset, and later columns keep the blank text from
            // clearDateViews.
            views.setTextViewText(dateIndex, "" + monthInfos[i - 1].day);
			if (WeekCalWidgetService.shownDate == null) {
				break;
			}
            // Days outside the shown month take the lunar colour. Days inside it use the weekday
            // colour resource on weekends and white otherwise. getMonthNumber treats a date in
            // week 53 as January.
            if (getMonthNumber(WeekCalWidgetService.shownDate, context) != monthInfos[i - 1].month) {
                views.setTextColor(dateIndex, nongLiStr.color);
            }else {
            	if (WeekUtil.isWeekend(monthInfos[i - 1])) {
                    views.setTextColor(dateIndex, 
                                      context.getResources().getColor((R.color.weekday)));
                } else {
                    views.setTextColor(dateIndex, 
                                      context.getResources().getColor(R.color.white));
                }
            }
        }
    }


    @Override
    public synchronized NongLiStr getLunarStr(DateInfo date) {
        // The base lookup runs even when lunar text is hidden; its result is then discarded.
        NongLiStr nongLiStr = super.getLunarStr(date);

        if (lunarHidden) {
            return null;
        } else
            return nongLiStr;
    }


    private void sortByEndTime(ArrayList<CalendarBusiness> statusBusinesses) {
        // Sorts in place, ascending by end-time string in lexicographic order, so the task with
        // the latest end time ends up last.
        Collections.sort(statusBusinesses, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareEndTime((CalendarBusiness) o1, (CalendarBusiness) o2);
            }

            public int compareEndTime(CalendarBusiness o1, CalendarBusiness o2) {
                String status1;
                String status2;
                status1 = o1.getEndTime();
                status2 = o2.getEndTime();
                return status1.compareTo(status2);
            }

        });
    }

    /**
     * 默认显示指定最后2条 ，两天倒数第一和第二
     * @param context
     * @param grid
     */
    public void fillTasks(Context context, RemoteViews grid) {
        // Reads only today's tasks, from today's date to 23:59:59. Slot 1 shows the task with the
        // latest end time and slot 2 the one before it. For example, with end times 09:00, 12:00
        // and 18:00, the 18:00 task goes to slot 1, the 12:00 task to slot 2, and the 09:00 task
        // is not shown.
        String now = DateInfoFormatterUtil.formatDate(CalendarInfo.getToday());
        String endTime = now + " " + endOfDay;

        ArrayList<CalendarBusiness> calendarBusinesses = TaskModule.getInstance().getTasksInRange(context, now, endTime);
        sortByEndTime(calendarBusinesses);
        if (calendarBusinesses.size() == 0) {
            grid.setViewVisibility(R.id.tasks, View.GONE);
            grid.setViewVisibility(R.id.notasks, View.VISIBLE);
        } else {
            grid.setViewVisibility(R.id.tasks, View.VISIBLE);
            grid.setViewVisibility(R.id.notasks, View.GONE);
            // With one task, slot 2's time and text views are hidden; the event2 container is made
            // visible only in the two-or-more branch.
            if (calendarBusinesses.size() == 1) {
                bindRepeatType(calendarBusinesses.get(0), grid, R.id.event_time_1);
                // Tasks with done status are shown with their name struck through.
                if (calendarBusinesses.get(0).getStatus() == Const.STATUS.done) {
                    grid.setTextViewText(R.id.event_txt_1, strikeThrough(calendarBusinesses.get(0).getName()));
                } else {
                    grid.setTextViewText(R.id.event_txt_1, calendarBusinesses.get(0).getName());
                }
                grid.setViewVisibility(R.id.event_time_2, View.GONE);
                grid.setViewVisibility(R.id.event_txt_2, View.GONE);
            } else if (calendarBusinesses.size() >= 2) {
                grid.setViewVisibility(R.id.event2, View.VISIBLE);
                grid.setViewVisibility(R.id.event_txt_2, View.VISIBLE);
                grid.setViewVisibility(R.id.event_time_2, View.VISIBLE);
                bindRepeatType(calendarBusinesses.get(calendarBusinesses.size() - 1), grid, R.id.event_time_1);
                bindRepeatType(calendarBusinesses.get(calendarBusinesses.size() - 2), grid, R.id.event_time_2);
                if (calendarBusinesses.get(calendarBusinesses.size() - 1).getStatus() == Const.STATUS.done) {
                    grid.setTextViewText(R.id.event_txt_1, strikeThrough(calendarBusinesses.get(calendarBusinesses.size() - 1).getName()));
                } else {
                    grid.setTextViewText(R.id.event_txt_1, calendarBusinesses.get(calendarBusinesses.size() - 1).getName());
                }
                if (calendarBusinesses.get(calendarBusinesses.size() - 2).getStatus() == Const.STATUS.done) {
                    grid.setTextViewText(R.id.event_txt_2, strikeThrough(calendarBusinesses.get(calendarBusinesses.size() - 2).getName()));
                } else {
                    grid.setTextViewText(R.id.event_txt_2, calendarBusinesses.get(calendarBusinesses.size() - 2).getName());
                }

            }

        }
    }

    private SpannableString strikeThrough(String content) {
    	SpannableString sp = new SpannableString(content);
        // The span covers the whole string, from 0 to its length.
        sp.setSpan(new StrikethroughSpan(), 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        
    	return sp;
    }

    private void bindRepeatType(CalendarBusiness business, RemoteViews views, int resId) {
        CalendarTaskUtil.setRemoteRepeatIcon(views, resId, business.getAlmanacRepeatType());
    }

    private String getWeekOfYearText(boolean isSunBegin, DateInfo calendarModule, Context context) {
        int weekOfYear = CalendarInfo.getGregorianIndex(isSunBegin, calendarModule);
        // Week 53 is shown as week 1, matching getMonthTitle, which treats that week as January of
        // the next year.
        if (weekOfYear == 53) {
            weekOfYear = 1;
        }
        return String.format("第%d周", weekOfYear);
    }

    private String getMonthTitle(DateInfo calendarModule, Context context) {
        // When the week index is 53, the title switches to January of the following year;
        // otherwise it uses the date's own year and month.
        int weekOfYear = CalendarInfo.getGregorianIndex(false, calendarModule);
        if (weekOfYear == 53) {
            int y = calendarModule.getYear() + 1;
            int m = 1;
            return String.format("%d年%s月", y, m);
        } else {
            return String.format("%d年%s月", calendarModule.year, calendarModule.month);
        }
    }

    private int getMonthNumber(DateInfo calendarModule, Context context) {
        // Applies the same week-53 rule as getMonthTitle but returns only the month, which is 1 in
        // that case.
        int weekOfYear = CalendarInfo.getGregorianIndex(false, calendarModule);
        int m;
        if (weekOfYear == 53) {
            int y = calendarModule.getYear() + 1;
            m = 1;
        } else {
            m = calendarModule.month;
        }
        return m;
    }

    /**
     * Parses only the yyyy-MM-dd prefix of each string, so any trailing time part is ignored.
     * Returns true only when the first date is strictly later, and false when either string fails
     * to parse.
     */
    private boolean isStartAfter(String startTime, String endTime){
        boolean flag = false;
        try{
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            Date startDate = format.parse(startTime);
            Date endDate = format.parse(endTime);
            if (startDate.getTime() > endDate.getTime()){
                flag = true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return flag;
    }
}
