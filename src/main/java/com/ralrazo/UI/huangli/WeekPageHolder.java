/*
 * One swipeable page showing a single week. It inflates hl_week_item and wraps a
 * MonthTableController with one visible row in mode 1, which draws every date, and keeps seven
 * DayCells in weekData. updateDate fills those cells around a focus date through the activity's
 * calendarPresenter, binds and selects them, then requests data asynchronously. Replies come back
 * on a Handler and are routed by msg.arg1. loadData relies on the cells already carrying dates.
 */
package com.ralrazo.UI.huangli;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.UI.R;
import com.ralrazo.UI.huangli.model.DayCellList;

import java.util.ArrayList;

/**
 * 周视图页面，包含一行日期的表格
 */
public class WeekPageHolder {
    /**
     * The page's current date. setDate replaces it with a copy, and the pager controller reports
     * it after a swipe.
     */
    public DateInfo date = null;
    UICalendarHuLiInfoAty activity;
    HuangliPagerController2 pager;
    MonthPageHost callbacks;
    MonthTableController table;

    View rootView;
    public LinearLayout tableLayout;
    boolean dataLoaded = false;

    DayCellList weekData;
    int cellIndex = 0;

    int DAYS_PER_WEEK = 7;
    int rowCount = 1;

    public WeekPageHolder(UICalendarHuLiInfoAty activity, HuangliPagerController2 pager, MonthPageHost callbacks) {
        this.callbacks = callbacks;
        this.activity = activity;
        this.pager = pager;

        date = new DateInfo();
        weekData = new DayCellList(DAYS_PER_WEEK);

        // Inflated without a parent and not attached.
        rootView = pager.inflater.inflate(R.layout.hl_week_item, null, false);

        initTable();
    }

    void initTable() {
        // 初始化月table
        table = new MonthTableController(activity, rootView, callbacks);
        table.setVisibleRows(1);
        table.setMode(1);
        table.setRowCount(rowCount);
        tableLayout = table.tableLayout;
    }


    public void loadData() {
        // 装载一星期的信息
        DateInfo start = new DateInfo(weekData.cells[0].date.year, weekData.cells[0].date.month, weekData.cells[0].date.day);
        DateInfo end = new DateInfo(weekData.cells[weekData.cells.length - 1].date.year,
                weekData.cells[weekData.cells.length - 1].date.month, weekData.cells[weekData.cells.length - 1].date.day);
        MonthPageItem.loadTasks(activity.calendarPresenter, start, end, weekData, table);
    }


    public void updateDate(DateInfo focusDate) {
        // The presenter fills the seven cells for the week containing focusDate. Binding and
        // selection must follow, because bindCells clears the selection background.
        activity.calendarPresenter.fillWeekDays(weekData.cells, focusDate);

        table.bindCells(weekData.cells);
        // If focusDate is not among the cells, indexOf gives a value that setSelectIndex logs as
        // an error instead of selecting.
        table.setSelectIndex(weekData.indexOf(focusDate));

        ArrayList<DateInfo> weekDates = weekData.getDates();

        // new Handler() binds to the calling thread's Looper, so updateDate must be called on a
        // thread that has one. Messages with arg1 106 go to handleDataMessage and 1012 to
        // handleHolidayMessage; any other value is ignored.
        activity.calendarPresenter.loadMonthData(focusDate, weekDates, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.arg1) {
                    case 106:
                        MonthPageItem.handleDataMessage(date, weekData, table, msg);
                        break;
                    case 1012:
                        MonthPageItem.handleHolidayMessage(date, weekData, table, msg);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * The page date is updated even when d is outside this week, in which case the selection call
     * only logs.
     */
    public void selectDate(DateInfo d) {
        setDate(d, weekData.indexOf(d));
    }

    public void setDate(DateInfo d, int index) {
        date = new DateInfo(d);
        table.setSelectIndex(index);
    }
}
