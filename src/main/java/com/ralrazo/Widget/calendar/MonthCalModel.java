/*
 * Holds the state of one displayed month: a fixed 42-cell grid (six weeks of seven) in which cells
 * outside the month have day 0, plus holiday and task lookups keyed by day of month. showMonth
 * must run before the grid, title or holiday lookups are used; it moves the given date to the 1st
 * and recomputes the cells. A cancelled flag, reset by showMonth, makes lunar captions come back
 * null so a background fill stops.
 */
package com.ralrazo.Widget.calendar;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.ralrazo.CommData.CalDateInfo;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.HolidayInfo;
import com.ralrazo.Control.CalendarContext;
import com.ralrazo.Module.TaskModule;
import com.nd.calendar.util.CalendarInfo;
import com.nd.calendar.util.GregorianCalendar;
import com.nd.calendar.util.WeekUtil;
import com.nd.todo.task.entity.DayTaskInfo;

public class MonthCalModel extends BaseCalendarFillingHelper {
    private DateInfo today;
    private DateInfo displayDate;
    /**
     * Read by computeCells, so it must be set before showMonth to take effect.
     */
    private boolean sundayFirst = true;

    private int dayCount = 0;
    private int firstWeekday = 0;
    //一个日历显示holder，只有一个textview
    static class ViewHolder {
        TextView textView;
    }
    //42格，展现的实际日历因子
    CalDateInfo[] cells;
    ViewHolder[] holders;
    private SparseArray<HolidayInfo> holidays = new SparseArray<HolidayInfo>();
    private SparseArray<DayTaskInfo> dayTasks = new SparseArray<DayTaskInfo>();
    /**
     * Static, and only the first context is kept; loadDayTasks uses it.
     */
    private static Context appContext;
    private StringBuilder builder = new StringBuilder();

    boolean cancelled = false;
    //日历显示控件，顶层布局
    View hostView = null;

    public MonthCalModel(Context cx) {
        super(cx);
        if (appContext == null)
            appContext = cx;

        // 42 = 6 weeks × 7 days. Holders stay null until a view fills them, and LunarTextFillTask
        // skips null holders.
        cells = new CalDateInfo[42];
        holders = new ViewHolder[cells.length];
        for (int i = 0; i < cells.length; i++) {
            cells[i] = new CalDateInfo();
        }
        today = CalendarInfo.getToday();
    }

    public void loadCalendarModule(Context cx) {
        calendarModule = CalendarContext.getInstance(cx).getCalendarModule();
    }

    public DateInfo getDisplayDate() {
        return displayDate;
    }

    public void setSundayFirst(boolean isSundayFirstDay) {
        sundayFirst = isSundayFirstDay;
    }

    //传入要显示月份中的日期，以该月1号为准重新计算格子
    public void showMonth(DateInfo dsfDisplayDate) {
        cancelled = false;
        today = CalendarInfo.getToday();
        DateInfo dateInfo = dsfDisplayDate;
        if (dateInfo == null)
            return;
        displayDate = new DateInfo(dateInfo);

        displayDate.day = 1;
        displayDate.minute = 0;
        displayDate.hour = 0;

        // Clearing the host view makes any running LunarTextFillTask stop at its next cell.
        hostView = null;
        computeCells();
    }

    //根据当月天数和1号的星期填充格子，不属于当月的格子日数为0
    private void computeCells() {
        dayCount = GregorianCalendar.getDaysInMonth(displayDate.year, displayDate.month);
        firstWeekday = WeekUtil.getWeekday(displayDate);

        // Cells offset - 1 through dayCount + offset - 2 receive day i - offset + 2. For example,
        // with firstWeekday 3 and Sunday first, offset is 4: cell 3 gets day 1, and a 31-day month
        // ends at cell 33.
        int offset = firstWeekday;
        if (sundayFirst)
            offset++;
        for (int i = 0, l = cells.length; i < l; i++) {
            CalDateInfo dateInfo = cells[i];
            // The selection is cleared on every cell, including cells outside the month.
            dateInfo.setSelected(false);
            //对上号的格子执行
            if (!(offset - 1 <= i && i < dayCount + offset - 1)) {
                dateInfo.day = 0;
                continue;
            }

            dateInfo.year = displayDate.year;
            dateInfo.month = displayDate.month;
            dateInfo.day = i - offset + 2;
            dateInfo.hour = displayDate.hour;
            dateInfo.minute = displayDate.minute;
        }
    }

    public CalDateInfo getCell(int i) {
        return cells[i];
    }

    /**
     * Weeks = ceil((index of the first dated cell + number of dated cells) / 7). For example,
     * start 3 with 31 days gives 34 / 7, which rounds up to 5, and start 6 with 31 days gives 37 /
     * 7, which rounds up to 6.
     */
    public int countWeeks() {
        //没有任何日期时取最后一格
        int start = 41;
        for (int i = 0; i < 42; i++) {
            if (cells[i].day > 0) {
                start = i;
                break;
            }
        }
        int count = 0;
        for (int i = 0, l = 42; i < l; i++) {
            if (cells[i].day > 0)
                count++;
        }
        return (int) Math.ceil((start + count) / 7.0d);
    }

    //获取每日的假期状况
    HolidayInfo getHoliday(CalDateInfo dateInfo) {
        // Keyed only by day of month, so the result is valid only for cells of the displayed
        // month; day-0 cells look up key 0.
        return holidays.get(dateInfo.day);
    }

    public void loadHolidays() {
        try {
            // Cleared first so that a failed fill leaves an empty map rather than the previous
            // month's entries.
            holidays.clear();
            calendarModule.fillHolidays(displayDate.year, displayDate.month, holidays);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //获取每日的任务状况
    public void loadDayTasks() {
        try {
            dayTasks.clear();
            TaskModule.getInstance().loadMonthTasks(appContext, displayDate.year, displayDate.month, dayTasks);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //获取农历文字，已取消时返回null
    @Override
    public synchronized NongLiStr getLunarStr(DateInfo date) {
        NongLiStr tip = super.getLunarStr(date);
        // The cancel check comes after the lookup, so a cancel made while the caption was being
        // computed still discards it.
        return cancelled ? null : tip;
    }

    //判断是否是同一天
    public boolean isSameDay(CalDateInfo d1, DateInfo d2) {
        return d1.month == d2.month && d1.year == d2.year && d1.day == d2.day;
    }
}
