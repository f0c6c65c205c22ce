/*
 * Renders a month-view widget into RemoteViews from a MonthCalModel: the title, the weekday
 * headers, one item view per grid cell added to six week rows, and up to two of today's tasks.
 * updateWidget fixes the order: headers, then the week rows are emptied, then days are filled,
 * then tasks. The rows must be emptied before fillDays adds cells, because addView appends to
 * whatever a row already holds. showMonth must have been called on the model first so its display
 * date and cells are set.
 */
package com.ralrazo.Widget.calendar;

import android.annotation.SuppressLint;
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
import com.ralrazo.Control.CalendarContext;
import com.ralrazo.Module.TaskModule;
import com.ralrazo.UI.R;
import com.ralrazo.Widget.Calendar.WidgetBaseProvider;
import com.ralrazo.Widget.WidgetUtil;
import com.ralrazo.utils.CalendarTaskUtil;
import com.ralrazo.utils.DateInfoFormatterUtil;
import com.ralrazo.utils.JieRiManager;
import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.util.CalendarInfo;
import com.nd.todo.common.Const;
import com.nd.todo.task.entity.CalendarBusiness;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class MonthCalFillingHelper {
    //日历数据模块
    private MonthCalModel model;

    //日历设置
    private static String prefsName = "settings";
    private static String dateKey = "date67";

    /**
     * Six week rows; week number i uses index i - 1.
     */
    public static int[] weekLayoutIds = {R.id.week1ll, R.id.week2ll, R.id.week3ll, R.id.week4ll, R.id.week5ll, R.id.week6ll};
    /**
     * Header text views for the seven columns, left to right.
     */
    public static int[] dayIds = {R.id.day1, R.id.day2, R.id.day3, R.id.day4, R.id.day5, R.id.day6, R.id.day7};

    private ConfigHelper configHelper;

    /**
     * Appended to today's date string so the task query covers the whole day.
     */
    public final String endOfDayTime;
    public final String allDayLabel;

    public CalendarContext calendarContext = null;

    public MonthCalFillingHelper(MonthCalModel m) {
        endOfDayTime = "23:59:59";
        allDayLabel = "全天";
        model = m;
        JieRiManager.loadConfig();
    }

    public void updateWidget(Context updateCx, RemoteViews rvs) {
        configHelper = ConfigHelper.getInstance(updateCx);
        rvs.setTextViewText(R.id.monthyear, buildMonthTitle());

        //填写周头
        fillWeekdayHeaders(updateCx, rvs);
        //删除所有格子，并将周布局设为可见
        clearWeekRows(updateCx, rvs);
        //依照CalDateInfo数组cells，在rvs视图里填入画出表格
        fillDays(updateCx, rvs);
        //显示今天最近的两个日程
        fillTasks(updateCx, rvs);
    }

    @SuppressLint("SimpleDateFormat")
    private String buildMonthTitle() {
        return String.format("%d年%d月", model.getDisplayDate().year, model.getDisplayDate().month);
    }

    private String getWeekdayName(int weekday) {
        String[] dayNames = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
        // Weekday 1 to 7 maps Monday to Sunday; any other value throws
        // ArrayIndexOutOfBoundsException.
        return dayNames[weekday - 1];
    }

    private void fillWeekdayHeaders(Context cx, RemoteViews rvs) {
        //表头
        for (int i = 1; i <= 7; i++) {
            // Sunday-first rotates the names: i = 1 gives (6 % 7) + 1 = 7 (Sunday), i = 2 gives 1
            // (Monday), and i = 7 gives 6 (Saturday).
            int weekday = MonthCalWidgetService.isSundayFirst ? (i + 5) % 7 + 1 : i;
            rvs.setTextViewText(dayIds[i - 1], getWeekdayName(weekday));
        }
    }

    //删除所有格子，并将周布局设为可见
    private void clearWeekRows(Context cx, RemoteViews rvs) {
        // All six rows are shown here; fillDays then hides the ones the month does not need.
        for (int i = 1; i <= 6; i++) {
            rvs.removeAllViews(weekLayoutIds[i - 1]);
            rvs.setViewVisibility(weekLayoutIds[i - 1], View.VISIBLE);
        }
    }

    private void fillDays(Context cx, RemoteViews rvs) {
        int index = 0;
        int weekCount = model.countWeeks();
        model.loadHolidays();
        // For example, weekCount 5 hides only row 6, and weekCount 4 hides rows 5 and 6.
        for (int i = 6; i > weekCount; i--) {
            //隐藏多余的周布局
            rvs.setViewVisibility(weekLayoutIds[i - 1], View.GONE);
        }

        // -1 means not read yet; the stored percentage, default 63, is cached in the static field
        // so later updates skip the preference read.
        if (WidgetBaseProvider.calendarAlpha == -1){
            SharedPreferences alpha = cx.getSharedPreferences("widget_alpha", Context.MODE_PRIVATE);
            WidgetBaseProvider.calendarAlpha = alpha.getInt("alpha_calendar",63);
        }
        int alpha = WidgetUtil.percentToAlpha(WidgetBaseProvider.calendarAlpha);
        DateInfo today = new DateInfo(new Date());
        for (int i = 1; i <= weekCount; i++)
            for (int j = 1; j <= 7; j++) {
                // The index runs row by row from 0 to weekCount * 7 - 1, so cells past the last
                // shown row are never read.
                CalDateInfo dateInfo = model.getCell(index++);
                //新建一个空布局，并添加到他所属周因子布局（weekLayout）里
                RemoteViews rv = new RemoteViews(cx.getPackageName(), R.layout.widget_month_item);
                rvs.addView(weekLayoutIds[i - 1], rv);

                // Cells outside the month still get a blank item view, which keeps the days in
                // their columns.
                if (dateInfo.day == 0)
                    continue;

                //设置显示的日数
                rv.setTextViewText(R.id.date_1, Integer.toString(dateInfo.day));
                // These column numbers match the header rotation: with Sunday first, columns 1 and
                // 7 are Sunday and Saturday; otherwise columns 6 and 7 are Saturday and Sunday.
                if (MonthCalWidgetService.isSundayFirst) {
                    if (j == 1 || j == 7) {
                        //周末日期用高亮色
                        rv.setTextColor(R.id.date_1, 0xffffd24d);
                    }
                } else {
                    if (j == 6 || j == 7) {
                        //周末日期用高亮色
                        rv.setTextColor(R.id.date_1, 0xffffd24d);
                    }
                }

                //设置农历
                BaseCalendarFillingHelper.NongLiStr tip = model.getLunarStr(dateInfo);
                // A null caption, from a failure or a cancel, leaves the caption text unset.
                if (tip != null) {
                    rv.setTextViewText(R.id.date_2, tip.text);
                    rv.setTextColor(R.id.date_2, tip.color);
                }

                //设置是否有任务
                String dateString = DateInfoFormatterUtil.formatDate(dateInfo);
                // One query per visible day, with the same string as start and end; a null list
                // counts as no tasks.
                ArrayList<CalendarBusiness> taskList = TaskModule.getInstance().getTasksInRange(cx, dateString, dateString);
                int taskCount = taskList == null ? 0 : taskList.size();
                if (taskCount > 0) {
                    if (today.compareByDay(dateInfo) > 0) {
                        rv.setImageViewResource(R.id.img_task, R.drawable.icon_timeout_task);
                    } else {
                        rv.setImageViewResource(R.id.img_task, R.drawable.icon_has_task);
                    }
                } else {
                    rv.setImageViewResource(R.id.img_task, R.drawable.icon_none_task);
                }
                rv.setViewVisibility(R.id.img_task, View.VISIBLE);

                // isSameDay compares only year, month and day, so the time fields of either date
                // do not matter.
                DateInfo todayInfo = CalendarInfo.getToday();
                //画出今天的
                if (model.isSameDay(dateInfo, todayInfo)) {
                    rv.setViewVisibility(R.id.selected, View.VISIBLE);
                }

                //显示假日或调休标记
                HolidayInfo hd = model.getHoliday(dateInfo);
                // A rest value of 1 gets the holiday icon, any other value gets the work-day icon,
                // and a day with no entry gets neither.
                if (hd != null) {
                    if (hd.getRest() == 1) {
                        rv.setImageViewResource(R.id.holiday, R.drawable.icon_holiday);
                    } else {
                        rv.setImageViewResource(R.id.holiday, R.drawable.icon_work);
                    }
                }
                // Applied to the parent background once per filled cell, always with the same
                // value.
                rvs.setInt(R.id.bg_month, "setAlpha", alpha);
            }
    }

    /**
     * Sorts ascending by comparing end-time strings as text, so the order is chronological only
     * when every string uses the same fixed-width format. Each end time must be non-null, or
     * compareTo throws.
     */
    private void sortByEndTime(ArrayList<CalendarBusiness> tasks) {
        Comparator comp = new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareEndTime((CalendarBusiness) o1, (CalendarBusiness) o2);
            }

            public int compareEndTime(CalendarBusiness task1, CalendarBusiness task2) {
                String endTime1 = task1.getEndTime();
                String endTime2 = task2.getEndTime();
                return endTime1.compareTo(endTime2);
            }
        };
        Collections.sort(tasks, comp);
    }

    //显示今天的日程
    public void fillTasks(Context cx, RemoteViews rvs) {
        DateInfo today = CalendarInfo.getToday();
        String dateString = DateInfoFormatterUtil.formatDate(today);
        String dateString2 = dateString + " " + endOfDayTime;
        ArrayList<CalendarBusiness> taskList = TaskModule.getInstance().getTasksInRange(cx, dateString, dateString2);

        //根据结束时间排序
        sortByEndTime(taskList);
        // After the ascending sort, the last element has the latest end time. For example, with
        // tasks ending 09:00, 12:00 and 18:00, slot 1 shows the 18:00 task and slot 2 shows the
        // 12:00 task.
        int size = taskList.size();
        int position1 = size - 1;
        int position2 = size - 2;

        //隐藏列表或者空文字
        if (taskList.size() == 0) {
            //不显示任务，显示空文字
            rvs.setViewVisibility(R.id.tasks, View.GONE);
            rvs.setViewVisibility(R.id.notasks, View.VISIBLE);
            return;
        } else {
            rvs.setViewVisibility(R.id.tasks, View.VISIBLE);
            rvs.setViewVisibility(R.id.notasks, View.GONE);
        }

        if (taskList.size() == 1) {
            setEventTime(taskList.get(position1), rvs, R.id.event_time_1);
            //第一条的文字，只有一条就是最后一条
            if (taskList.get(position1).getStatus() == Const.STATUS.done) {
                //文字显示为有删除线
                rvs.setTextViewText(R.id.event_txt_1, strikeThrough(taskList.get(position1).getName()));
            } else {
                rvs.setTextViewText(R.id.event_txt_1, taskList.get(position1).getName());
            }

            //第二个隐藏
            rvs.setViewVisibility(R.id.event_time_2, View.GONE);
            rvs.setViewVisibility(R.id.event_txt_2, View.GONE);
        } else if (taskList.size() >= 2) {
            //显示第一条和第二条
            //布局2可见
            rvs.setViewVisibility(R.id.event2, View.VISIBLE);
            rvs.setViewVisibility(R.id.event_txt_2, View.VISIBLE);
            rvs.setViewVisibility(R.id.event_time_2, View.VISIBLE);
            setEventTime(taskList.get(position1), rvs, R.id.event_time_1);
            setEventTime(taskList.get(position2), rvs, R.id.event_time_2);

            //第一条的文字，取最后一条
            if (taskList.get(position1).getStatus() == Const.STATUS.done) {
                //文字显示为有删除线
                rvs.setTextViewText(R.id.event_txt_1, strikeThrough(taskList.get(position1).getName()));
            } else {
                rvs.setTextViewText(R.id.event_txt_1, taskList.get(position1).getName());
            }

            //第二条的文字，取倒数第二条
            if (taskList.get(position2).getStatus() == Const.STATUS.done) {
                //文字显示为有删除线
                rvs.setTextViewText(R.id.event_txt_2, strikeThrough(taskList.get(position2).getName()));
            } else {
                rvs.setTextViewText(R.id.event_txt_2, taskList.get(position2).getName());
            }
        }
    }

    /**
     * Only sets the repeat-type icon for the slot; no time text is written.
     */
    private void setEventTime(CalendarBusiness task, RemoteViews rv, int id) {
        CalendarTaskUtil.setRemoteRepeatIcon(rv, id, task.getAlmanacRepeatType());
    }

    //文字显示为有删除线
    private SpannableString strikeThrough(String taskName) {
        SpannableString ss = new SpannableString(taskName);
        // The span covers the whole name, from 0 to its length.
        ss.setSpan(new StrikethroughSpan(), 0, taskName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

}
