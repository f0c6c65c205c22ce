/*
 * Fills a home-screen month widget's RemoteViews from a MonthCalendarModel whose selected date has
 * already been set. populateViews runs the steps in a set order: month title, weekday header row,
 * clearing and re-showing all six week rows, one item view per grid cell, then the list of today's
 * tasks. Per-day task markers and the bottom task list come from TaskManager, and holidays come
 * from the model. The week-start flag and the background alpha are read from static fields of
 * MonthCalWidgetService and CalWidgetProvider.
 */
package com.ralrazo.Widget.calendar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RemoteViews;

import com.ralrazo.CommData.CalDateInfo;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.HolidayInfo;
import com.ralrazo.Control.WidgetDataManager;
import com.ralrazo.UI.R;
import com.ralrazo.Widget.WidgetUtil;
import com.ralrazo.account.TaskManager;
import com.ralrazo.utils.RepeatIcons;
import com.nd.calendar.config.ConfigHelper;
import com.nd.calendar.util.CalendarUtils;
import com.nd.calendar.util.LunarCalendar;
import com.nd.todo.task.entity.TaskItem;
import com.nd.todo.util.AppConstants;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class MonthWidgetRenderer {
	private MonthCalendarModel model;
	private ConfigHelper calendarStore;
	public final String endOfDayTime="23:59:59";
	public final String allDayText="全天";  
	/**
	 * Six row containers and seven header cells, matching the model's 42-cell grid.
	 */
	public static int[] weekLayoutIds={R.id.week1ll,R.id.week2ll,R.id.week3ll,R.id.week4ll,R.id.week5ll,R.id.week6ll};
	public static int[] dayViewIds={R.id.day1,R.id.day2,R.id.day3,R.id.day4,R.id.day5,R.id.day6,R.id.day7};
	private  static String settingsKey="settings";
	private  static String dateKey="date67";
	public WidgetDataManager controller=null;
	
	public MonthWidgetRenderer(MonthCalendarModel model) {
		this.model = model;

	}

	public void populateViews(Context context, RemoteViews views) {
		calendarStore = ConfigHelper.getInstance(context);
		views.setTextViewText(R.id.monthyear, formatMonthTitle());
		fillWeekdayHeaders(context, views);
		// clearWeekRows must run before fillDays: it empties and re-shows every row, and fillDays
		// then adds cells and hides the rows the month doesn't need.
		clearWeekRows(context, views);
		fillDays(context, views);
		fillTaskList(context,views);
	}

	
    @SuppressLint("SimpleDateFormat")
	private String formatMonthTitle() {
        String sfmt;
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            sfmt = "yyyy年MMMM月 ";
        } else {
            sfmt = "yyyy年MM月 ";
        }        
        SimpleDateFormat formater = new SimpleDateFormat(sfmt);
        Calendar now = Calendar.getInstance();
        // Only the model's selected year and month are used, without zero padding, so month 3
        // gives "3月".
        return String.format("%d年%d月",model.getSelectedDate().year,model.getSelectedDate().month);
    }


	/**
	 * i runs from 1 to 7 for Monday to Sunday; any other value throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private String weekdayName(int i) {
		String[] names = { "周一", "周二", "周三", "周四", "周五", "周六", "周日" };
		return names[i - 1];
	}

	private void fillWeekdayHeaders(Context context, RemoteViews views) {
		for (int i = 1; i <= 7; i++) {
			// With Sunday first, (i+5)%7+1 maps column 1 to 7 (Sunday) and column 2 to 1 (Monday),
			// shifting the week by one day; otherwise column i is weekday i.
			views.setTextViewText(dayViewIds[i - 1],weekdayName(MonthCalWidgetService.sundayFirst ? (i + 5) % 7 + 1 : i));
		}
	}

	private void clearWeekRows(Context context, RemoteViews views) {
		for (int i = 1; i <= 6; i++) {
			views.removeAllViews(weekLayoutIds[i - 1]);
			views.setViewVisibility(weekLayoutIds[i - 1], View.VISIBLE);
		}
	}

	private void fillDays(Context context, RemoteViews views) {
		int weekCount = this.model.getWeekCount();
		// Holidays are reloaded for the model's month before any cell calls getHoliday.
		this.model.loadHolidays();
		//根据需要的周数来隐藏或设置可见
		for (int i = 6; i > weekCount; i--) {
			// Rows from weekCount+1 to 6 are hidden, so a five-week month hides only row 6.
			views.setViewVisibility(weekLayoutIds[i - 1],LinearLayout.GONE);
		}
		//透明度
        if (CalWidgetProvider.alphaPercent == -1){
        	// An alphaPercent of -1 means not yet loaded; the stored percentage, 63 if none is
        	// stored, is cached in the static field so later updates skip the preferences read.
        	SharedPreferences sp;
        	sp = context.getSharedPreferences("widget_alpha", Context.MODE_PRIVATE);
        	CalWidgetProvider.alphaPercent = sp.getInt("alpha_calendar", 63);
        }
        int alpha = WidgetUtil.percentToAlpha(CalWidgetProvider.alphaPercent);
		// setup cells
		int n = 0;
		// n walks the model's cells row by row, so only the first 7*weekCount cells are drawn.
		// Blank cells still get an empty item view, which keeps the filled days in their weekday
		// columns.
		for (int i = 1; i <= weekCount; i++) {
			for (int j = 1; j <= 7; j++) {
				CalDateInfo cellDate = this.model.getCell(n++);
				RemoteViews _view = new RemoteViews(context.getPackageName(),
						R.layout.widget_month_item);
				views.addView(weekLayoutIds[i - 1], _view);
				if (cellDate.day != 0) {// 如果日期不为空就开始对日期添加视图处理
					_view.setTextViewText(R.id.date_1,
							Integer.toString(cellDate.day));
					// Weekend columns get the highlight colour: 6 and 7 when Monday leads, 1 and 7
					// when Sunday leads.
					if (!MonthCalWidgetService.sundayFirst) {
						if (j == 6 || j == 7)
							_view.setTextColor(R.id.date_1, 0xFFFFD24D);
					} else {
						if (j == 1 || j == 7)
							_view.setTextColor(R.id.date_1, 0xFFFFD24D);
					}
					MonthCalendarModel.DayLabel label = this.model.getDayLabel(cellDate);
					if (label != null) {
						_view.setTextViewText(R.id.date_2, label.text);
						_view.setTextColor(R.id.date_2,label.color);
					}
					//判断任务
					String start_time = cellDate.getDateTime(("%04d-%02d-%02d"));
					// Start and end are the same day string, so this asks for the tasks on that
					// date.
					ArrayList<TaskItem> event_data = TaskManager.getInstance().listEntriesOnDate(context,start_time,start_time);
						if(event_data!=null) event_data.size();
						if (event_data != null&& event_data.size() > 0) {
									// isBefore(today, cell) is true for dates before today, so a
									// day with tasks gets the timeout icon when it is past and the
									// normal task icon from today on.
									if(isBefore(CalendarUtils.getToday(),cellDate.getDateTime("%04d-%02d-%02d"))){
										_view.setImageViewResource(R.id.img_task,R.drawable.icon_timeout_task);
									}else{
										_view.setImageViewResource(R.id.img_task,R.drawable.icon_has_task);
									}
						} else{
							_view.setImageViewResource(R.id.img_task,R.drawable.icon_none_task);
						}
					_view.setViewVisibility(R.id.img_task, View.VISIBLE);
					//判断日期
					DateInfo todayInfo = LunarCalendar.now();
					// Marks the real current date, not the selected one, so the mark only appears
					// when the displayed month contains today.
					if (this.model.isSameDay(cellDate, todayInfo)) {
						_view.setViewVisibility(R.id.selected, View.VISIBLE);
					}
					//判断假日
					HolidayInfo holidayState = this.model.getHoliday(cellDate);
					if (holidayState != null) {
						// A rest value of 1 shows the day-off icon; any other value shows the
						// working-day icon.
						if (holidayState.getRest() == 1)
							_view.setImageViewResource(R.id.holiday,R.drawable.icon_holiday);
						else
							_view.setImageViewResource(R.id.holiday,R.drawable.icon_work);
					}				
					// Applies the cached alpha to the widget background.
					views.setInt(R.id.bg_month,"setAlpha",alpha);
				}// 单元格处设置结束
			}
		}
	}
	//根据时间进行任务排序
	private void sortByEndTime(ArrayList<TaskItem> event_data){
		// Sorts ascending by end time, so the latest-ending task ends up last in the list.
		Collections.sort(event_data,new Comparator<TaskItem>(){
				public int compare(TaskItem obj1, TaskItem obj2) {
					return compareByEndTime(obj1,obj2);
				}
				public int compareByEndTime(TaskItem obj1,TaskItem obj2){
					return obj1.getEndTime().compareTo(obj2.getEndTime());
				}
		});
	}
	
	public void fillTaskList(Context context, RemoteViews views) {
		String now = LunarCalendar.now().getDateTime(("%04d-%02d-%02d"));
		// Covers today from its date string through 23:59:59.
		String end = now+" "+endOfDayTime;
		ArrayList<TaskItem> event_data= TaskManager.getInstance().listEntriesOnDate(context,now,end);
		sortByEndTime(event_data);
		// Tasks whose status equals this code are drawn struck through.
		int state_done=AppConstants.StatusCodes.stateSynced;
		
		// i and j index the last two entries after the ascending sort, so slot 1 shows the
		// latest-ending task and slot 2 the one before it. With three tasks sorted A, B, C, slot 1
		// gets C, slot 2 gets B, and A is not shown.
		int i=event_data.size()-1;
		int j=event_data.size()-2;
		if(event_data.size()==0){
			// 隐藏任务列表
			views.setViewVisibility(R.id.tasks,View.GONE);
			views.setViewVisibility(R.id.notasks,View.VISIBLE);
		}else{
			// 显示任务列表
			views.setViewVisibility(R.id.tasks,View.VISIBLE);
			views.setViewVisibility(R.id.notasks,View.GONE);
			// A single task fills slot 1 and hides the second slot's time and text views.
			if(event_data.size()==1){
				setTaskTime(event_data.get(i),views,R.id.event_time_1);
				if(event_data.get(i).getStatus()==state_done){
					views.setTextViewText(R.id.event_txt_1,strikeText(event_data.get(i).getName()));
				}else{
					views.setTextViewText(R.id.event_txt_1,event_data.get(i).getName());
				}
				views.setViewVisibility(R.id.event_time_2,View.GONE);
				views.setViewVisibility(R.id.event_txt_2,View.GONE);
			}else if(event_data.size()>=2){
				// The second slot's views are set visible explicitly, since the one-task branch
				// hides them.
				views.setViewVisibility(R.id.event2,View.VISIBLE);
				views.setViewVisibility(R.id.event_txt_2,View.VISIBLE);
				views.setViewVisibility(R.id.event_time_2,View.VISIBLE);
				setTaskTime(event_data.get(i),views,R.id.event_time_1);
				setTaskTime(event_data.get(j),views,R.id.event_time_2);
				if(event_data.get(i).getStatus()==state_done){
					views.setTextViewText(R.id.event_txt_1,strikeText(event_data.get(i).getName()));
				}else{
					views.setTextViewText(R.id.event_txt_1,event_data.get(i).getName());
				}
				if(event_data.get(j).getStatus()==state_done){
					views.setTextViewText(R.id.event_txt_2,strikeText(event_data.get(j).getName()));
				}else{
					views.setTextViewText(R.id.event_txt_2,event_data.get(j).getName());
				}
			}
		}
	}
	private void setTaskTime(TaskItem taskItem,RemoteViews views,int id) {
		// Puts the icon for the task's repeat type into the view with the given id, through
		// RepeatIcons.
		RepeatIcons.setRemoteRepeatIcon(views,id,taskItem.getAlmanacRepeatType());
		}
	//为文字添加删除线
	private SpannableString strikeText(String s){
		SpannableString spannableStr=new SpannableString(s);
		// The span covers the whole string, from 0 to its length.
		spannableStr.setSpan(new StrikethroughSpan(),0,s.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannableStr;
	}
	// 判断日期1是否晚于日期2
	private boolean isBefore(String date1, String date2) {
		// Equal dates give false; a string that fails to parse as yyyy-MM-dd is logged and also
		// gives false.
		Boolean iscompert = false;
		try {
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
			Date d1 = simpleDateFormat.parse(date1);
			Date d2 = simpleDateFormat.parse(date2);
			if (d1.getTime() > d2.getTime()) {
				iscompert = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return iscompert;
	}

}
