/*
 * Fills calendar grid cells with dates for a week or a 42-cell month view, and gathers holidays,
 * lunar labels and task counts for those dates. Loading runs on new threads and ends by sending a
 * Message to the caller's Handler; arg1 1012, 1021, 104 or 106 tells which Bundle keys it holds.
 * The static attach methods then copy those lists onto cells by matching year, month and day.
 * loadMonthData reads the festival priority settings into fields under dataLock, and
 * buildNongliCell reads them, so labels built before the first load use the field defaults (mode
 * 0, all flags false). loadRangeTasksAsync also takes dataLock, while single-day task loads use
 * taskLock.
 */
package com.ralrazo.UI.huangli;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.FestivalInfo;
import com.ralrazo.CommData.HolidayInfo;
import com.ralrazo.CommData.LunarInfo;
import com.ralrazo.Control.WidgetDataManager;
import com.ralrazo.UI.R;
import com.ralrazo.UI.huangli.model.DayCell;
import com.ralrazo.UI.huangli.model.DayDetailInfo;
import com.ralrazo.UI.tools.LunarDateUtil;
import com.ralrazo.account.TaskManager;
import com.ralrazo.almanac.card.AlmanacPageController;
import com.ralrazo.utils.ColorUtils;
import com.ralrazo.utils.DateUtils;
import com.nd.calendar.almanac.WeeklyLuckService;
import com.nd.calendar.config.ConfigHelper;
import com.nd.calendar.util.CalendarUtils;
import com.nd.calendar.util.LunarCalendar;
import com.nd.todo.task.entity.DailyCount;
import com.nd.todo.task.entity.TaskItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public class HuangliDataManager {
    static final int colorJieqi = ColorUtils.getColor(R.color.hl_day_jieqi);
    static final int colorJieri = ColorUtils.getColor(R.color.hl_day_jieri);
    static final int colorNongli = ColorUtils.getColor(R.color.hl_day_nongli);
    UICalendarHuLiInfoAty activity;
    public DateInfo currentDate;
    HuangliLogger logger;
    /**
     * Number of cells in the month grid, six rows of seven; fillMonthDays writes this many cells,
     * so the array passed to it must be at least this long.
     */
    int cellCount = 42;
    boolean refreshPending = false;
    /**
     * Reused by getLunarDayText, which empties it on each call before building a month label.
     */
    StringBuilder textBuilder = new StringBuilder();
    Object dataLock = new Object();
    /**
     * Serializes loadDayTasksAsync threads apart from dataLock, so a single-day load and a month
     * or range load do not block each other.
     */
    Object taskLock = new Object();
    int pendingCount = 0;
    /**
     * True until the first loadMonthData run, which is the only one that also starts the holiday
     * download and sync.
     */
    boolean firstLoad = true;
    ConfigHelper settings;
    /**
     * Festival priority settings, written by loadMonthData from ConfigHelper and read by
     * buildNongliCell: mode 0, 1 or 2 picks which festival kind is tried first, and each flag must
     * be set for that kind to be shown at all.
     */
    int priorityMode;
    public boolean preferJieqi;
    public boolean preferNongli;
    public boolean preferGregorian;
    WeeklyLuckService config;
    LunarCalendar lunarCalendar;

    public HuangliDataManager(UICalendarHuLiInfoAty activity, AlmanacPageController almanacPageController) {
        this.activity = activity;
        logger = new HuangliLogger();
        currentDate = almanacPageController.getSelectedDate();
        settings = ConfigHelper.getInstance(activity.getApplicationContext());
        config = WidgetDataManager.getInstance(activity).getWeeklyLuckService();
        lunarCalendar = LunarCalendar.getInstance();
    }

    /**
     * Writes consecutive dates into every cell, all marked position 1. weekday becomes the 1-based
     * column of referenceDate: with weekStart the raw index is incremented, otherwise index 0
     * moves to 7, the last column. Cell i gets the date shifted by i - (weekday - 1) through
     * shiftDate with unit 5. For example, column 3 gives offsets -2, -1, 0 and so on, so cell 2
     * holds referenceDate itself. Every cell must be non-null.
     */
    void fillWeekDays(DayCell[] cells, DateInfo referenceDate) {
        DateInfo dateInfo = new DateInfo(referenceDate);
        int weekday = LunarCalendar.weekdayIndex(referenceDate);
        if (activity.weekStart) {
            weekday++;
        } else if (weekday == 0) {
            weekday = 7;
        }

        for (int i = 0; i < cells.length; i++) {
            cells[i].date = shiftDate(i - (weekday - 1), dateInfo, 5);
            cells[i].position = 1;
        }


    }

    /**
     * Lays out the month of monthDate over cellCount cells. Leading cells from the previous month
     * and trailing cells from the next month get position 1; days of the month itself get position
     * 0. DateInfo objects already in cells are overwritten in place, and new ones are made only
     * for null slots. Returns the index of the first trailing cell, which is also the number of
     * cells holding leading and current-month days.
     */
    int fillMonthDays(DayCell[] cells, DateInfo monthDate) {
        DateInfo dateInfo = new DateInfo(monthDate);
        // Counting from day 1 makes weekday the column of the month's first day.
        dateInfo.day = 1;
        int monthLenGreg = LunarCalendar.monthLengthGregorian(dateInfo.year, dateInfo.month);
        int weekday = LunarCalendar.weekdayIndex(dateInfo);
        if (activity.weekStart) {
            weekday++;
        } else if (weekday == 0) {
            weekday = 7;
        }

        DateInfo dateInfo2 = null;
        int prevMonthLen = 0;
        // Example: a 30-day month whose first day is in column 3 gives firstCellIndex 2 (two
        // leading cells) and lastCellIndex 32, so cells 2 to 31 hold days 1 to 30.
        int lastCellIndex = monthLenGreg + weekday - 1;
        int firstCellIndex = weekday - 1;
        if (firstCellIndex > 0) {
            dateInfo2 = new DateInfo(dateInfo);
            // dateInfo2 is moved into the previous month with unit 2. Its length comes from
            // java.util.Calendar, where field 5 is DAY_OF_MONTH; the deprecated Date constructor
            // takes the year minus 1900 and a zero-based month.
            CalendarUtils.shiftDate(-1, dateInfo2, 2);
            Calendar cal = Calendar.getInstance();
            cal.setTime(new Date(dateInfo2.getYear() - 1900, dateInfo2.getMonth() - 1, dateInfo2.getDay()));
            prevMonthLen = cal.getActualMaximum(5);
        }

        DateInfo dateInfo3 = null;
        if (lastCellIndex < this.cellCount - 1) {
            dateInfo3 = new DateInfo(dateInfo);
            CalendarUtils.shiftDate(1, dateInfo3, 2);
        }

        int nextMonthDay = 0;

        for (int i = 0; i < cellCount; i++) {
            DateInfo nextDate = cells[i].date;
            if (nextDate == null) {
                nextDate = new DateInfo();
            }

            // Leading cells count up to the previous month's last day: with prevMonthLen 31 and
            // firstCellIndex 2, cells 0 and 1 get days 30 and 31.
            if (i < firstCellIndex) {
                nextDate.year = dateInfo2.year;
                nextDate.month = dateInfo2.month;
                nextDate.day = i + prevMonthLen - firstCellIndex + 1;
                nextDate.hour = dateInfo2.hour;
                nextDate.minute = dateInfo2.minute;
                cells[i].date = nextDate;
                cells[i].position = 1;
            } else if (i >= lastCellIndex) {
                // Trailing cells number the next month from 1 upward; in the example above, cells
                // 32 to 41 get days 1 to 10.
                nextDate.year = dateInfo3.year;
                nextDate.month = dateInfo3.month;
                nextMonthDay++;
                nextDate.day = nextMonthDay;
                nextDate.hour = dateInfo3.hour;
                nextDate.minute = dateInfo3.minute;
                cells[i].date = nextDate;
                cells[i].position = 1;
            } else {
                nextDate.year = dateInfo.year;
                nextDate.month = dateInfo.month;
                // i - weekday + 2 equals i - firstCellIndex + 1, so cell firstCellIndex holds day
                // 1.
                nextDate.day = i - weekday + 2;
                nextDate.hour = dateInfo.hour;
                nextDate.minute = dateInfo.minute;
                cells[i].date = nextDate;
                cells[i].position = 0;
            }
        }

        return monthLenGreg + weekday - 1;
    }

    /**
     * On a new thread, syncs the holiday data, reads holidays between dateInfo and dateInfo2, and
     * sends message 1012 with them and with dateInfo3 under "date". A failure is only logged, and
     * then no message is sent.
     */
    void downloadHolidays(final DateInfo dateInfo, final DateInfo dateInfo2, final DateInfo dateInfo3, final Handler handler) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    WidgetDataManager.getInstance(HuangliDataManager.this.activity).getHolidayManager().syncHolidays();
                    ArrayList<HolidayInfo> holidays = new ArrayList();
                    HuangliDataManager.this.loadHolidays(dateInfo, dateInfo2, holidays);
                    Message message = new Message();
                    message.arg1 = 1012;
                    Bundle data = new Bundle();
                    data.putSerializable("date", dateInfo3);
                    data.putSerializable("holidays", holidays);
                    message.setData(data);
                    handler.sendMessage(message);
                } catch (Exception e) {
                    HuangliDataManager.this.logger.logError("download_holiday error ");
                }

            }
        }).start();
    }

    /**
     * Clears holidays first, so the list holds only this range. Any exception is swallowed,
     * leaving the list empty or partly filled.
     */
    void loadHolidays(DateInfo dateInfo, DateInfo dateInfo2, ArrayList<HolidayInfo> holidays) {
        try {
            holidays.clear();
            WidgetDataManager.getInstance(activity).getHolidayManager().loadHolidaysBetween(dateInfo, dateInfo2, holidays);
        } catch (Exception e) {
        }
    }

    /**
     * Each cell with a date gets its matching holiday or null, which clears a value left from an
     * earlier range; cells whose date is null keep what they had.
     */
    public static void attachHolidays(DayCell[] cells, ArrayList<HolidayInfo> holidays) {
        for (int i = 0; i < cells.length; i++) {
            DayCell day = cells[i];
            DateInfo date = day.date;
            if (date != null) {
                HolidayInfo holiday = findHoliday(holidays, date);
                if (holiday != null) {
                    day.holiday = holiday;
                } else {
                    day.holiday = null;
                }
            }
        }

    }

    /**
     * Linear search that compares the date, formatted as a four-digit year and two-digit month and
     * day joined by hyphens, with each holiday's getDate string; returns the first match or null.
     */
    public static HolidayInfo findHoliday(ArrayList holidays, DateInfo dateInfo) {
        HolidayInfo holiday = null;
        String dateStr = dateInfo.getDateTime("%04d-%02d-%02d");

        for (Iterator<HolidayInfo> iterator = holidays.iterator(); iterator.hasNext(); ) {
            HolidayInfo current = iterator.next();
            if (dateStr.equals(current.getDate())) {
                holiday = current;
                break;
            }
        }

        return holiday;
    }

    /**
     * Returns the first entry whose year, month and day all equal dateInfo's, or null when there
     * is no match or tasks is null.
     */
    static DailyCount findTask(ArrayList tasks, DateInfo dateInfo) {
        if (tasks != null) {

            for (Iterator<DailyCount> iterator = tasks.iterator(); iterator.hasNext(); ) {
                DailyCount current = iterator.next();
                if (current.year == dateInfo.year && current.month == dateInfo.month && current.day == dateInfo.day) {
                    return current;
                }
            }
        }

        return null;
    }

    /**
     * Same per-cell rule as attachHolidays: the matched DailyCount or null, with null-date cells
     * left alone.
     */
    public static void attachTasks(DayCell[] cells, ArrayList<DailyCount> tasks) {
        for (int i = 0; i < cells.length; i++) {
            DayCell day = cells[i];
            DateInfo date = day.date;
            if (date != null) {
                DailyCount count = findTask(tasks, date);
                if (count != null) {
                    day.task = count;
                } else {
                    day.task = null;
                }
            }
        }

    }

    /**
     * Matches on the year, month and day that fillNongliList stamps onto each item; a null list or
     * no match gives null.
     */
    static DayDetailInfo findNongliItem(ArrayList items, DateInfo dateInfo) {
        if (items != null) {

            for (Iterator<DayDetailInfo> iterator = items.iterator(); iterator.hasNext(); ) {
                DayDetailInfo current = iterator.next();
                if (current.year == dateInfo.year && current.month == dateInfo.month && current.day == dateInfo.day) {
                    return current;
                }
            }
        }

        return null;
    }

    /**
     * Sets each dated cell's detail to its lunar label item, or to null when there is none.
     */
    public static void attachNongli(DayCell[] cells, ArrayList<DayDetailInfo> nongliList) {
        for (int i = 0; i < cells.length; i++) {
            DayCell day = cells[i];
            DateInfo date = day.date;
            if (date != null) {
                DayDetailInfo item = findNongliItem(nongliList, date);
                if (item != null) {
                    day.detail = item;
                } else {
                    day.detail = null;
                }
            }
        }

    }

    /**
     * Looks up lunar info for a copy of dateInfo and returns its shenxiao field, or an empty
     * string when the lookup gives null.
     */
    String getShenxiao(DateInfo dateInfo) {
        DateInfo now = LunarCalendar.now();
        DateInfo force = new DateInfo(dateInfo);
        LunarInfo lunarInfo = LunarCalendar.getInstance().getLunarInfo(force);
        return lunarInfo != null ? lunarInfo.shenxiao : "";
    }

    /**
     * On the first day of a lunar month (day name 初一), the cell shows the month name plus 月, with
     * 闰 in front for a leap month; on other days it shows the day name.
     */
    String getLunarDayText(LunarInfo lunarInfo) {
        String label;
        textBuilder.delete(0, textBuilder.length());
        if (lunarInfo.dayname.equals("初一")) {
            if (lunarInfo.isLeepMonth()) {
                textBuilder.append("闰");
            }

            textBuilder.append(lunarInfo.monthname).append("月");
            label = textBuilder.toString();
        } else {
            label = lunarInfo.dayname;
        }

        return label;
    }

    /**
     * Picks one label and color for a day from its FestivalInfo fields strJqFtv (label), strGlFtv
     * (dayLabel) and strNlFtv (nongliLabel), falling back to the lunar day text. The order is: a
     * listed lunar festival, then a listed Gregorian festival, then the priorityMode choice, then
     * the preference flags in the fixed order label, nongliLabel, dayLabel. The result carries
     * only label and code; fillNongliList adds the date.
     */
    DayDetailInfo buildNongliCell(DateInfo dateInfo) {
        try {
            LunarInfo lunarInfo = lunarCalendar.getLunarInfoExtended(dateInfo);
            FestivalInfo festivalInfo = lunarCalendar.getFestivalInfo(dateInfo);
            int color = HuangliDataManager.colorNongli;
            String label = festivalInfo.strJqFtv;
            String dayLabel = festivalInfo.strGlFtv;
            String nongliLabel = festivalInfo.strNlFtv;
            // No festival of any kind: show the lunar day text in colorNongli.
            if (TextUtils.isEmpty(label) && TextUtils.isEmpty(dayLabel) && TextUtils.isEmpty(nongliLabel)) {
                dayLabel = getLunarDayText(lunarInfo);
                color = HuangliDataManager.colorNongli;
            } else {
                String matched = null;
                // A listed lunar festival wins over everything else; for example, nongliLabel 春节
                // gives the label 春节 in colorJieqi.
                if (!TextUtils.isEmpty(nongliLabel) && (nongliLabel.equals("除夕") || nongliLabel.equals("春节") || nongliLabel.equals("元宵节") || nongliLabel.equals("端午节") || nongliLabel.equals("七夕节") || nongliLabel.equals("重阳节"))) {
                    color = colorJieqi;
                    matched = nongliLabel;
                }

                // A listed Gregorian festival is replaced by getSpecialFestival's name in
                // colorJieri when that is non-null; otherwise the raw dayLabel is kept in the
                // color set so far, colorNongli.
                if (TextUtils.isEmpty(matched) && !TextUtils.isEmpty(dayLabel) && (dayLabel.equals("情人节") || dayLabel.equals("圣诞节") || dayLabel.equals("元旦节") || dayLabel.equals("国庆节") || dayLabel.equals("儿童节"))) {
                    matched = LunarCalendar.getSpecialFestival(dateInfo, dayLabel);
                    if (matched != null) {
                        color = colorJieri;
                    } else {
                        matched = dayLabel;
                    }
                }

                // 优先级判断
                if (TextUtils.isEmpty(matched)) {
                    // Modes 0, 1 and 2 each try one kind first, and only when its flag allows it;
                    // any other mode skips this step.
                    switch (priorityMode) {
                        // 单日多节优先级
                        case 0:
                            // 节气优先
                            if (label.length() > 0 && preferJieqi) {
                                color = colorJieqi;
                                matched = label;
                            }
                            break;
                        case 1:
                            // 农历优先
                            if (nongliLabel.length() > 0 && preferNongli) {
                                color = colorJieqi;
                                matched = nongliLabel;
                            }
                            break;
                        case 2:
                            // 西历优先
                            if (dayLabel.length() > 0 && preferGregorian) {
                                final String tempName = LunarCalendar.getSpecialFestival(dateInfo, dayLabel);
                                if (tempName != null) {
                                    color = colorJieri;
                                    matched = tempName;
                                } else {
                                    matched = dayLabel;
                                }
                            }
                            break;
                    }


                }
                // Nothing matched yet: each allowed kind is tried in fixed order. If the Gregorian
                // branch is taken but getSpecialFestival returns null, dayLabel keeps its raw text
                // in colorNongli.
                if (matched == null) {
                    if (label.length() > 0 && preferJieqi) {
                        color = colorJieqi;
                        dayLabel = label;
                    } else if (nongliLabel.length() > 0 && preferNongli) {
                        color = colorJieqi;
                        dayLabel = nongliLabel;
                    } else if (dayLabel.length() > 0 && preferGregorian) {
                        String tempDayLabel = LunarCalendar.getSpecialFestival(dateInfo, dayLabel);
                        if (tempDayLabel != null) {
                            color = colorJieri;
                            dayLabel = tempDayLabel;
                        }
                    } else {
                        dayLabel = getLunarDayText(lunarInfo);
                        color = HuangliDataManager.colorNongli;
                    }
                } else {

                    dayLabel = matched;
                }
            }

            DayDetailInfo result = new DayDetailInfo();
            result.label = dayLabel;
            result.code = color;
            return result;
        } catch (Exception ex) {
            // Any exception is logged and gives null, which fillNongliList leaves out.
            logger.logError("get_nonli_error");
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Runs on the calling thread. It lists entries from the day's date string up to the same date
     * plus 23:59:59, reverses their order, and sends message 1021 with the date and the list.
     */
    void loadDayTasks(DateInfo dateInfo, Handler handler) {
        ArrayList<TaskItem> tasks = new ArrayList();
        String startTime = dateInfo.getDateTime("%04d-%02d-%02d");
        String endTime = startTime + " 23:59:59";
        tasks = TaskManager.getInstance().listEntriesOnDate(this.activity, startTime, endTime);
        Collections.reverse(tasks);
        Message m = handler.obtainMessage();
        m.arg1 = 1021;
        Bundle data = new Bundle();
        data.putSerializable("date", dateInfo);
        data.putSerializable("tasks", tasks);
        m.setData(data);
        handler.sendMessage(m);
    }

    /**
     * Runs loadDayTasks on a new thread under taskLock, so overlapping requests run one at a time.
     */
    public void loadDayTasksAsync(final DateInfo dateInfo, final Handler handler) {
        new Thread(new Runnable() {
            public void run() {
                synchronized (HuangliDataManager.this.taskLock) {
                    HuangliDataManager.this.loadDayTasks(dateInfo, handler);
                }
            }
        }).start();
    }

    /**
     * On a new thread under dataLock, so it never overlaps loadMonthData. It loads daily counts
     * from start to end, adds almanac counts through fillTaskCounts, and sends message 104 with
     * them under "tasks".
     */
    public void loadRangeTasksAsync(final DateInfo start, final DateInfo end, final Handler handler) {
        new Thread(new Runnable() {
            public void run() {
                synchronized (HuangliDataManager.this.dataLock) {
                    ArrayList<DailyCount> data = new ArrayList();
                    TaskManager.getInstance().loadRangeItems(HuangliDataManager.this.activity, start, end, data);
                    HuangliDataManager.this.fillTaskCounts(data, start, end);
                    Message message = new Message();
                    message.arg1 = 104;
                    Bundle thread = new Bundle();
                    thread.putSerializable("tasks", data);
                    message.setData(thread);
                    handler.sendMessage(message);
                }
            }
        }).start();
    }

    /**
     * Builds one lunar label item per non-null date and stamps the date's year, month and day onto
     * it so findNongliItem can match it; dates whose label build fails are left out.
     */
    void fillNongliList(ArrayList<DateInfo> dateList, ArrayList<DayDetailInfo> result) {
        for (int i = 0; i < dateList.size(); i++) {
            DateInfo date = dateList.get(i);
            if (date == null) {
                continue;
            }
            DayDetailInfo nongliCell = buildNongliCell(date);
            if (nongliCell != null) {
                nongliCell.year = date.year;
                nongliCell.month = date.month;
                nongliCell.day = date.day;
                result.add(nongliCell);
            }
        }

    }

    /**
     * Sets currentDate to the current time on the calling thread. Then, on a new thread under
     * dataLock, it reloads the priority settings and builds holidays, lunar labels and task counts
     * for the span from dateList's first to last element. It sends them with dateInfo in message
     * 106. dateList must not be empty, and its order decides the ends of the range.
     */
    public void loadMonthData(DateInfo dateInfo, ArrayList<DateInfo> dateList, final Handler handler) {
        currentDate = LunarCalendar.now();
        new Thread(new Runnable() {
            public void run() {
                synchronized (dataLock) {
                    // 设置节日优先方式
                    priorityMode = settings.getInt("jieriSingle", 0);
                    preferJieqi = settings.getBoolean("jieriYouXianJQ", true);
                    preferNongli = settings.getBoolean("jieriYouXianNL", true);
                    preferGregorian = settings.getBoolean("jieriYouXianXL", true);
                    DateInfo first = dateList.get(0);
                    DateInfo last = dateList.get(dateList.size() - 1);
                    ArrayList holidays = new ArrayList();
                    ArrayList nongliData;
                    ArrayList taskData;
                    // Only the first call also starts downloadHolidays, whose own 1012 message is
                    // sent from another thread after the sync and may arrive before or after 106.
                    if (firstLoad) {
                        firstLoad = false;
                        downloadHolidays(first, last, dateInfo, handler);
                    } else {
                        loadHolidays(first, last, holidays);
                    }
                    // loadHolidays clears the list first, so running it again on later calls still
                    // leaves one copy of each holiday.
                    loadHolidays(first, last, holidays);
                    nongliData = new ArrayList();
                    fillNongliList(dateList, nongliData);
                    taskData = new ArrayList();
                    TaskManager.getInstance().loadRangeItems(activity, first, last, taskData);
                    fillTaskCounts(taskData, first, last);
                    Message message = new Message();
                    message.arg1 = 106;
                    Bundle data = new Bundle();
                    data.putSerializable("holidays", holidays);
                    data.putSerializable("tasks", taskData);
                    data.putSerializable("nl_datas", nongliData);
                    data.putSerializable("date", dateInfo);
                    message.setData(data);
                    handler.sendMessage(message);
                }
            }
        }).start();
    }

    /**
     * Adds almanac reminder counts to dailyCounts for each day from startDate through endDate for
     * which today's compareByDay returns zero or less. A DailyCount is created and appended for
     * any such day the list lacks. Counts are added to existing values, so running this twice on
     * the same list counts entries twice.
     */
    private void fillTaskCounts(ArrayList<DailyCount> dailyCounts, DateInfo startDate, DateInfo endDate) {
        ArrayList tasks = TaskManager.getInstance().listAllEntries(activity);
        ConcurrentHashMap singleTaskCount = new ConcurrentHashMap();
        ConcurrentHashMap repeatTaskCount = new ConcurrentHashMap();
        int taskCount = tasks.size();

        // Entries with a non-empty almanac repeat date are tallied by that string: type 1 into
        // singleTaskCount, types 2 and 3 into repeatTaskCount, and other types are ignored. For
        // example, three type-1 entries sharing one repeat date give that key the value 3.
        for (int i = 0; i < taskCount; i++) {
            TaskItem task = (TaskItem) tasks.get(i);
            String repeatDate = task.getAlmanacRepeatDate();
            if (!TextUtils.isEmpty(repeatDate)) {
                switch (task.getAlmanacRepeatType()) {
                    case 1:
                        Integer count = (Integer) singleTaskCount.get(repeatDate);
                        singleTaskCount.put(repeatDate, count == null ? new Integer(1) : new Integer(count.intValue() + 1));
                        break;
                    case 2:
                    case 3:
                        Integer valueR = (Integer) repeatTaskCount.get(repeatDate);
                        repeatTaskCount.put(repeatDate, valueR == null ? new Integer(1) : new Integer(valueR.intValue() + 1));
                        break;
                    default:
                }
            }
        }

        DateInfo currentDay = new DateInfo(new Date());
        DateInfo endNextDay = new DateInfo(endDate);
        Date endNextDate = endNextDay.toDate();
        // The loop below stops strictly before this time, so the extra second keeps the end day
        // itself in the range.
        endNextDate.setSeconds(endNextDate.getSeconds() + 1);
        Calendar myCalendar = Calendar.getInstance();
        myCalendar.setTime(startDate.toDate());
        // Keys the existing counts by formatted date, so each day updates its own DailyCount
        // instead of appending a second one.
        ConcurrentHashMap existingMap = new ConcurrentHashMap<>();
        int cnt = dailyCounts.size();
        for (int i = 0; i < cnt; i++) {
            DailyCount item = dailyCounts.get(i);
            DateInfo date = new DateInfo(item.year, item.month, item.day);
            String timeKey = date.getDateTime("%04d-%02d-%02d");
            existingMap.put(timeKey, item);

        }
        Date myDate = myCalendar.getTime();
        // 遍历当前日期，填充任务数
        for (; myDate.getTime() < endNextDate.getTime(); myDate = DateUtils.addOneDay(myDate)) {
            DateInfo tempDate = new DateInfo(myDate);
            // Days for which compareByDay is positive get no entry and no added count.
            if (currentDay.compareByDay(tempDate) <= 0) {
                String currentKey = tempDate.getDateTime("%04d-%02d-%02d");
                DailyCount existing = (DailyCount) existingMap.get(currentKey);
                if (existing == null) {
                    existing = new DailyCount();
                    existing.year = tempDate.getYear();
                    existing.month = tempDate.getMonth();
                    existing.day = tempDate.getDay();
                    dailyCounts.add(existing);
                }

                // Type-1 entries match the day's full lunar date string; types 2 and 3 match only
                // the text after the month from getTextAfterMonth. Each entry is therefore counted
                // on every day whose text equals its stored repeat date.
                String dateText = LunarDateUtil.getLunarDateString(tempDate);
                Integer singleTask = (Integer) singleTaskCount.get(dateText);
                if (singleTask != null) {
                    existing.count += singleTask.intValue();
                }

                Integer repeatTask = (Integer) repeatTaskCount.get(LunarDateUtil.getTextAfterMonth(dateText));
                if (repeatTask != null) {
                    existing.count += repeatTask.intValue();
                }
            }
        }

    }

    /**
     * 按datePosition指定的单位让dateInfo增加或减少day，结果超出1900~2049年时回绕；出错时返回原日期
     */
    public static DateInfo shiftDate(int day, DateInfo dateInfo, int datePosition) {
        // The shift is applied to a copy, and on an exception the unchanged dateInfo argument is
        // returned.
        try {
            DateInfo dateinfo = CalendarUtils.shiftDate(day, new DateInfo(dateInfo), datePosition);
            if (dateinfo.getYear() < 1900) {
                dateinfo.setYear(2049);
                dateinfo.setMonth(12);
                dateinfo.setDay(31);
            }
            if (dateinfo.getYear() > 2049) {
                dateinfo.setYear(1900);
                dateinfo.setMonth(1);
                dateinfo.setDay(1);
            }
            dateInfo = dateinfo;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateInfo;
    }

    /**
     * 获取dateinfo是第几周
     */
    public static String getWeekLabel(boolean weekStart, DateInfo dateInfo) {
        LunarCalendar calendarUtil = LunarCalendar.getInstance();
        int nWeek = calendarUtil.getNthWeekInYear(weekStart, dateInfo);
        // The format leaves a trailing space after 周.
        return String.format("第%d周 ", nWeek);
    }

    /**
     * Directional: returns true only when selectedDate is later than initialDate by more than
     * 3,600,000 ms. For example, 90 minutes later gives 5,400,000 and true, while 90 minutes
     * earlier gives a negative diff and false. A null on either side gives false.
     */
    public static boolean isMoreThanOneHourApart(DateInfo selectedDate, DateInfo initialDate) {
        if (selectedDate != null && initialDate != null) {
            long diff = selectedDate.toDate().getTime() - initialDate.toDate().getTime();
            long diffSecond = 3600000L;
            return diff > diffSecond;
        } else {
            return false;
        }
    }

    /**
     * 判断是否为同一月份
     */
    public static boolean isSameMonth(DateInfo firstDay, DateInfo secondDay) {
        return firstDay != null && secondDay != null && firstDay.year == secondDay.year && secondDay.month == firstDay.month;
    }

    /**
     * 判断是不是同一天
     */
    public static boolean isSameDay(DateInfo firstDay, DateInfo secondDay) {
        return firstDay != null && secondDay != null && firstDay.year == secondDay.year && secondDay.month == firstDay.month && secondDay.day == firstDay.day;
    }

    /**
     * 判断是不是在同一周，weekStart表示一周是从周日开始还是从周一开始
     */
    public static boolean isSameWeek(DateInfo firstDay, DateInfo secondDay, boolean weekStart) {
        // Each date is moved back by its column minus one, and the two anchor days are compared.
        // Without weekStart, index 0 counts as 7, so such a day goes back six days and joins the
        // six days before it; with weekStart, the raw index is used.
        int dayOffset = LunarCalendar.weekdayIndex(firstDay);

        if (!weekStart && dayOffset == 0) {
            dayOffset = 7;
        }
        int dayOffset2 = 7;
        int weekday2 = LunarCalendar.weekdayIndex(secondDay);
        if (weekStart || weekday2 != 0) {
            dayOffset2 = weekday2;
        }
        return isSameDay(shiftDate(-(dayOffset - 1), firstDay, 5), shiftDate(-(dayOffset2 - 1), secondDay, 5));
    }

}
