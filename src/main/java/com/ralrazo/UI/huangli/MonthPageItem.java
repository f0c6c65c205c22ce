/*
 * Models one month page: a 42-cell day grid model, the table controller that draws it, and the
 * page's date and pager position. loadDataFor fills the cells for a month through the activity's
 * calendarPresenter and binds them. It then requests holiday, task and lunar data asynchronously.
 * Replies arrive as Handler messages, and arg1 selects how each is handled. A reply is applied
 * only if its date matches the page's date when it arrives. loadData reloads only tasks, for the
 * span of the grid. If the first combined reply carries no holidays, one delayed reload is
 * scheduled.
 */
package com.ralrazo.UI.huangli;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.UI.R;
import com.ralrazo.UI.huangli.model.DayCellList;

import java.util.ArrayList;

public class MonthPageItem {

    public DateInfo date;
    public int cellHeight;
    MonthTableController monthHelper;

    public LinearLayout container;
    UICalendarHuLiInfoAty activity;

    MonthPageHost host;

    View itemView;

    DayCellList dataHolder;
    int rowIndex = 0;
    /**
     * Six weeks of seven days, enough cells for the grid of any month. rowCount is the largest
     * number of rows shown.
     */
    int cellCount = 42;
    int rowCount = 6;

    private int position;
    boolean firstLoad = true;

    public MonthPageItem(UICalendarHuLiInfoAty mainActivity_, MonthPageHost pageHost_) {
        activity = mainActivity_;

        host = pageHost_;
        // Inflated without a parent; the month adapter attaches itemView to the pager.
        itemView = host.inflater.inflate(R.layout.hl_month_item, null, false);
        dataHolder = new DayCellList(cellCount);

        initViews();

    }


    void initViews() {
        monthHelper = new MonthTableController(activity, itemView, host);
        monthHelper.setRowCount(rowCount);

        container = monthHelper.tableLayout;

        // host.height is already in pixels, so 600 px over 6 rows gives cells 100 px tall.
        cellHeight = host.height / rowCount;

    }

    // Number of visible rows: 4, 5 or 6 depending on how many cells the month needs
    void setRowCount(int amount) {
        int newCount = 6;
        // amount is the number of cells the month uses. For example, 30 gives 5 rows and 36 gives
        // 6; exactly 28 fits in 4.
        if (amount <= 28) {
            newCount = 4;
        } else {
            if (amount <= 35) {
                newCount = 5;
            }
        }


        // Only the number of visible rows changes; the table stays built with rowCount rows.
        monthHelper.setVisibleRows(newCount);

    }

    public void bindDate(DateInfo date, int amount) {

        // Rows are set before the cells are bound, so the grid shrinks or grows to fit the new
        // month first.
        setRowCount(amount);
        monthHelper.bindCells(dataHolder.cells);
        monthHelper.setSelectIndex(dataHolder.findIndex(date, 0));
    }

    public void setDate(DateInfo date) {

        // The index of the date in the grid is passed on unchanged, even when the search fails to
        // match.
        int pos = dataHolder.findIndex(date, 0);
        applyDate(date, pos);
    }


    /**
     * Static, so a reply can touch only the holder and controller passed in. The no-argument
     * Handler binds to the calling thread's Looper, so this must be called from a thread that has
     * one, such as the UI thread.
     */
    public static void loadTasks(HuangliDataManager manager,
                          DateInfo startDate,

                          DateInfo endDate,

                          final DayCellList dataHolder,
                          final MonthTableController monthHelper
    ) {

        Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {


                switch (msg.arg1) {
                    // Code 104 carries a "tasks" list. It is attached to the cells, and then the
                    // task markers are redrawn.
                    case 104:


                        Bundle bundle = msg.getData();

                        ArrayList tasks = (ArrayList) bundle.getSerializable("tasks");
                        HuangliDataManager.attachTasks(dataHolder.cells, tasks
                        );
                        monthHelper.bindTasks(dataHolder);

                    default:
                        break;
                }
            }

        };

        manager.loadRangeTasksAsync(
                startDate,

                endDate, handler
        );


    }

    /**
     * Handles code 1012, which carries holidays for one requested date. Other codes are ignored.
     */
    public static void handleHolidayMessage(DateInfo checkDate,
                                            DayCellList dataHolder,
                                            MonthTableController monthHelper,
                                            Message msg
    ) {
        switch (msg.arg1) {
            case 1012:


                Bundle bundle = msg.getData();
                DateInfo date = (DateInfo) bundle.getSerializable("date");
                // A reply can arrive after the page has been rebound to another month. Comparing
                // it with checkDate drops such stale replies.
                if (!HuangliDataManager.isSameDay(date,

                        checkDate
                )) {
                    break;
                }
                ArrayList holidays = (ArrayList) bundle.getSerializable("holidays");
                HuangliDataManager.attachHolidays(dataHolder.cells, holidays
                );
                monthHelper.bindHolidays(dataHolder);
                return;


        }
    }

    public static void handleDataMessage(DateInfo checkDate,
                                         DayCellList dataHolder,
                                         MonthTableController monthHelper,
                                         Message msg
    ) {
        // Code 106 carries holidays, tasks and lunar data in one bundle. All three are attached
        // before any redraw, so each bind sees the complete cells.
        switch (msg.arg1) {
            case 106:


                Bundle bundle = msg.getData();
                DateInfo date = (DateInfo) bundle.getSerializable("date");
                if (!HuangliDataManager.isSameDay(date,

                        checkDate
                )) {
                    break;
                }
                ArrayList holidays = (ArrayList) bundle.getSerializable("holidays");
                ArrayList tasks = (ArrayList) bundle.getSerializable("tasks");
                ArrayList nl_datas = (ArrayList) bundle.getSerializable("nl_datas");
                HuangliDataManager.attachHolidays(dataHolder.cells, holidays
                );
                HuangliDataManager.attachTasks(dataHolder.cells, tasks
                );
                HuangliDataManager.attachNongli(dataHolder.cells, nl_datas
                );

                monthHelper.bindHolidays(dataHolder);

                monthHelper.bindTasks(dataHolder);

                monthHelper.bindDayNumbers(dataHolder);

                break;


        }
    }

    public void loadData() {
        // The request covers the first through the last of all 42 cells, including the leading and
        // trailing days of the neighbouring months.
        DateInfo firstDay = new DateInfo(dataHolder.cells[0].date.year, dataHolder.cells[0].date.month, dataHolder.cells[0].date.day);
        int dayCount = dataHolder.cells.length - 1;
        DateInfo lastDay = new DateInfo(dataHolder.cells[dayCount].date.year, dataHolder.cells[dayCount].date.month, dataHolder.cells[dayCount].date.day);
        loadTasks(activity.calendarPresenter,

                firstDay, lastDay, dataHolder, monthHelper);
    }


    public void loadDataFor(DateInfo date) {
        // fillMonthDays writes the dates into the cells and returns how many are used, and that
        // count decides the visible rows.
        int amount = activity.calendarPresenter.fillMonthDays(
                dataHolder.cells,

                date);

        bindDate(date, amount);

        // The dates of every cell are sent so that lunar data can be returned for the whole grid.
        ArrayList<DateInfo> nl_dates = dataHolder.getDates();
        activity.calendarPresenter.loadMonthData(date,

                nl_dates, new Handler() {
                    public void handleMessage(Message msg) {
                        switch (msg.arg1) {
                            case 106:


                                // The page's date is read when the message arrives, not when the
                                // request was made, so replies outliving a rebind are filtered
                                // out.
                                handleDataMessage(
                                        MonthPageItem.this.date,

                                        dataHolder,
                                        monthHelper,
                                        msg);
                                // When no holidays arrived, reload once more after a short delay
                                if (refreshHandler != null) {


                                    ArrayList holidays = (ArrayList) msg.getData().getSerializable("holidays");

                                    if (holidays == null ||
                                            holidays.size() == 0
                                            ) {
                                        // Two seconds later refreshHandler runs loadDataFor on the
                                        // page's current date.
                                        refreshHandler.sendEmptyMessageDelayed(
                                                0
                                                , 2000);

                                    }
                                    // Clearing the field makes the retry happen at most once for
                                    // this item; later 106 replies skip this block.
                                    refreshHandler = null;
                                }
                                break;

                            case 1012:
                                handleHolidayMessage(
                                        MonthPageItem.this.date,

                                        dataHolder,
                                        monthHelper,
                                        msg);
                                break;
                        }
                    }
                });

    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int index) {
        this.position = index;
    }

    public void applyDate(DateInfo date2, int pos) {
        date = new DateInfo(date2);
        monthHelper.setSelectIndex(pos);
    }

    /**
     * Overrides dispatchMessage, so any message sent here, whatever its content, reloads the page
     * for its current date.
     */
    private Handler refreshHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            loadDataFor(date);
        }
    };
}
