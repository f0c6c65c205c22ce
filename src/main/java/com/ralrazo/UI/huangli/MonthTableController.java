/*
 * Fans binding and selection calls out to the WeekRowHolders of one table LinearLayout.
 * setRowCount must run before any bind or select call, because it builds the rows array from the
 * first rc children of ll_month_table. bindCells fills the first visibleRows rows and hides the
 * rest. bindTasks, bindHolidays and bindDayNumbers then touch only rows that are still visible.
 * The row holders read mode, textColor and listener from this controller and update its
 * selectedView.
 */
package com.ralrazo.UI.huangli;

import android.view.View;
import android.widget.LinearLayout;

import com.ralrazo.UI.R;
import com.ralrazo.UI.huangli.model.DayCell;
import com.ralrazo.UI.huangli.model.DayCellList;

/**
 * 月历表格控制类，管理各行视图
 */
public class MonthTableController {

    protected MonthPageHost listener;
    UICalendarHuLiInfoAty activity;

    /**
     * This many leading rows are bound by bindCells; the rows after them are set to GONE.
     */
    int visibleRows = 0;
    int rowCount = 1;
    WeekRowHolder[] rows = null;
    public LinearLayout tableLayout;

    /**
     * Flat index into the cell array, where row = index / 7 and column = index % 7.
     */
    int selectedIndex = -1;
    View selectedView = null;
    // 0: 只显示本月的日期, 1: 显示所有日期
    public int mode = 0;

    public int textColor;

    public MonthTableController(UICalendarHuLiInfoAty activity,
                                View containerView,
                                MonthPageHost listener) {
        this.listener = listener;
        this.activity = activity;

        textColor = activity.getResources().getColor(R.color.hl_color_white);

        tableLayout = (LinearLayout) containerView.findViewById(R.id.ll_month_table);
    }

    /**
     * A valid index picks its row by integer division. For example, 16 / 7 = row 2, and
     * WeekRowHolder.selectCell takes 16 % 7 = column 2. A negative index is logged through
     * eventBridge and leaves the selection unchanged.
     */
    public void setSelectIndex(int i) {
        if (i > -1) {
            selectedIndex = i;
            int row = selectedIndex / 7;
            rows[row].selectCell(i);
        } else {
            activity.eventBridge.logError("set_select_index error index_" + i);
        }

    }


    public void setVisibleRows(int rows) {
        // Only stores the count; the change takes effect at the next bindCells.
        if (rows != visibleRows) {
            visibleRows = rows;
        }
    }

    public void setRowCount(int rc) {
        rowCount = rc;
        // Replaces any earlier holders. Each new holder attaches click listeners to its row's
        // children and applies the current font-scale sizing.
        rows = new WeekRowHolder[rc];
        for (int row = 0; row < rows.length; row++) {
            LinearLayout rowLayout = (LinearLayout) tableLayout.getChildAt(row);
            rows[row] = new WeekRowHolder(activity, this, rowLayout);
            rows[row].applyScreenSize();
        }
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Cells are indexed as row * 7 + column, so the array needs at least visibleRows * 7 entries.
     */
    public void bindCells(DayCell[] cells) {
        for (int row = 0; row < visibleRows; row++) {
            WeekRowHolder row1 = rows[row];
            row1.applyScreenSize();
            row1.bindCells(cells, row);
            row1.setRowVisibility(View.VISIBLE);
        }

        for (int j = visibleRows; j < rows.length; j++) {
            rows[j].setRowVisibility(View.GONE);
        }
    }

    public void bindTasks(DayCellList cells) {
        for (int row = 0; row < visibleRows; row++) {
            WeekRowHolder holder = rows[row];

            // Skips rows that bindCells set to GONE.
            if (holder.rowLayout.getVisibility() == View.VISIBLE) {
                holder.bindTasks(cells, row);
            }
        }
    }

    public void bindHolidays(DayCellList cells) {
        for (int row = 0; row < visibleRows; row++) {
            WeekRowHolder holder = rows[row];

            if (holder.rowLayout.getVisibility() == View.VISIBLE) {
                holder.bindHolidays(cells, row);
            }
        }
    }

    public void bindDayNumbers(DayCellList cells) {
        for (int row = 0; row < visibleRows; row++) {
            WeekRowHolder holder = rows[row];

            if (holder.rowLayout.getVisibility() == View.VISIBLE) {
                holder.bindWeek(cells, row);
            }
        }
    }

}
