/*
 * Binds one row of seven day cells. Each cell view shows a day number, a lunar label, a task icon
 * and a holiday icon, all taken from the DayCell that bindCell stores as the view's tag. Every
 * binder applies the same rule: a cell is drawn only when its position is greater than -1 and
 * either the controller is in mode 1 or the cell's position is 0. Selection goes through the
 * controller's shared selectedView. selectCell clears the old cell and marks the new one, while
 * today's cell keeps its own background when unselected. A tap reads the tag and reports the date
 * with code 3 through the host's page listener.
 */
package com.ralrazo.UI.huangli;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrazo.UI.AppConfig;
import com.ralrazo.UI.R;
import com.ralrazo.UI.huangli.model.DayCell;
import com.ralrazo.UI.huangli.model.DayCellList;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.utils.ColorUtils;
import com.ralrazo.ComFun.ScreenUtil;
import com.nd.calendar.util.CalendarUtils;
import com.nd.calendar.util.LunarCalendar;
import com.nd.todo.task.entity.DailyCount;

/**
 * 月历表格中一行七天的视图
 */
class WeekRowHolder {
    /**
     * Defaults for normal font scales; applyScreenSize replaces them.
     */
    float dayTextSize = 16, nongliTextSize = 11;
    MonthTableController controller;

    View[] cells;
    public LinearLayout rowLayout;
    LayoutInflater inflater;
    UICalendarHuLiInfoAty activity;

    public WeekRowHolder(UICalendarHuLiInfoAty activity, MonthTableController controller,
                         LinearLayout rowLayout) {
        // Filled from the row layout's children in setupCellClicks, so the row must have at least
        // seven children.
        this.cells = new View[7];
        this.activity = activity;
        this.controller = controller;
        this.rowLayout = rowLayout;

        this.inflater = (LayoutInflater) this.activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setupCellClicks();
    }


    void setRowVisibility(int flag) {
        // Writes only on change, so repeated calls with the same flag do nothing.
        if (rowLayout.getVisibility() != flag) {
            rowLayout.setVisibility(flag);
        }
    }

    void applyScreenSize() {
        // Font scales above 1.3 get smaller fonts and a 56sp row; all others get a 60sp row.
        if (ScreenUtil.getFontScale(rowLayout.getContext()) > 1.3f) {
            dayTextSize = 14;
            nongliTextSize = 9;
            rowLayout.getLayoutParams().height = CalendarUtils.spToPx(56.0f);
        } else {
            dayTextSize = 16;
            nongliTextSize = 11;
            rowLayout.getLayoutParams().height = CalendarUtils.spToPx(60.0f);
        }
    }

    void setupCellClicks() {
        for (int i = 0; i < cells.length; i++) {
            cells[i] = rowLayout.getChildAt(i);
            cells[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int method = -1;
                    // The analytics event depends on the mode: mode 1 sends 170206, mode 0 sends
                    // 170201, and any other mode sends nothing.
                    if (controller.mode == 1) {
                        method = 170206;
                    } else if (controller.mode == 0) {
                        method = 170201;
                    }
                    if (method != -1) {
                        Analytics.submitEvent(activity, method);
                    }

                    // The tag is set by bindCell, so a cell that has never been bound yields null
                    // and the tap is ignored.
                    DayCell date = (DayCell) v.getTag();
                    if (date != null
                            && date.position > -1
                            && ((controller.mode == 0 && date.position == 0) || (controller.mode == 1))) {

                        // Only cells with a positive day number report a date, and they use change
                        // code 3.
                        if (date.date.day > 0 && date != null) {
                            controller.listener.getPageListener().onDateChange(3, date.date);
                        }
                    }
                }
            });
        }
    }

    void setViewVisibility(View task, int flag) {
        if (task.getVisibility() != flag) {
            task.setVisibility(flag);
        }
    }

    boolean isToday(DayCell date) {
        // Compares year, month and day with the presenter's currentDate. The result is false when
        // either date is null.
        return date.date != null
                && activity.calendarPresenter.currentDate != null
                && date.date.year == activity.calendarPresenter.currentDate.year
                && date.date.month == activity.calendarPresenter.currentDate.month
                && date.date.day == activity.calendarPresenter.currentDate.day;
    }

    void selectCell(int i) {
        // Maps a flat index to a column. For example, index 9 becomes column 2.
        i = i % 7;
        View cell = cells[i];
        // Clears the previous selection first. If the same cell is selected again, it still ends
        // up selected.
        setCellSelected(controller.selectedView, false);
        setCellSelected(cell, true);
        controller.selectedView = cell;
    }

    /**
     * 设置这个cell标志,选中或不选中,用于改变布局资源和颜色
     */
    void setCellSelected(View cell, boolean selected) {
        // Expects the cell to have been bound, so that its tag holds a DayCell.
        if (cell != null) {
            DayCell date = (DayCell) cell.getTag();
            TextView tv1 = (TextView) cell.findViewById(R.id.ItemnumberId);
            TextView tv2 = (TextView) cell.findViewById(R.id.ItemNongliId);

            date.selected = selected;
            View cellContainer = cell.findViewById(R.id.item_bg);
            // A cell that is not today gets the selected drawable when selected and no background
            // otherwise.
            if (!isToday(date)) {
                if (selected) {
                    cellContainer.setBackgroundResource(R.drawable.wea_calendar_selected);
                } else {
                    cellContainer.setBackgroundDrawable(null);
                }
            } else {
                // When today is deselected it gets the today background and, in the light version,
                // the today colours. It then returns early so the colour reset below does not
                // overwrite them.
                if (!selected) {
                    if (AppConfig.isLightVer()) {
                        tv1.setTextColor(ColorUtils.getColor(R.color.hl_day_today_day));
                        tv2.setTextColor(ColorUtils
                                .getColor(R.color.hl_day_today_nongli));
                    }
                    cellContainer.setBackgroundResource(R.drawable.wea_calendar_today);
                    return;
                } else {
                    cellContainer.setBackgroundResource(R.drawable.wea_calendar_selected);
                }
            }

            // In the light version a selected cell gets the title text colour. A deselected cell
            // has its normal colours restored by rebinding its number and lunar text.
            if (AppConfig.isLightVer()) {
                if (selected) {
                    tv1.setTextColor(ColorUtils
                            .getColor(R.color.news_item_title_text_color_new));
                    tv2.setTextColor(ColorUtils
                            .getColor(R.color.news_item_title_text_color_new));
                } else {
                    bindNongli(cell, date, -1);
                    bindDayNumber(cell, date, -1);
                }
            }
        }
    }

    /**
     * 更新整周日期信息
     */
    void bindWeek(DayCellList week, int index) {
        // Row index * 7 is the offset into the list. For example, index 1 reads cells 7 to 13, so
        // the list needs at least (index + 1) * 7 cells.
        int row = index * 7;
        for (int i = 0, j = row; i < 7; j++, i++) {
            DayCell cell = week.cells[j];
            View tv1 = cells[i];

            bindDayNumber(tv1, cell, j);
            bindNongli(tv1, cell, j);
        }

        // Re-marks the selected cell, because the two binders above have just overwritten its text
        // colours.
        setCellSelected(controller.selectedView, true);
    }

    void bindTasks(DayCellList week, int index) {
        int row = index * 7;
        for (int i = 0, j = row; i < 7; j++, i++) {
            DayCell cell = week.cells[j];
            View tv1 = cells[i];
            bindTaskIcon(tv1, cell, j);
        }
    }

    void bindHolidays(DayCellList week, int index) {
        int row = index * 7;
        for (int i = 0, j = row; i < 7; j++, i++) {
            DayCell cell = week.cells[j];
            View tv1 = cells[i];
            bindHolidayIcon(tv1, cell, j);
        }
    }

    /**
     * 更新cell上的日期数字
     */
    void bindDayNumber(View cell, DayCell day, int index) {
        TextView dayText = (TextView) cell.findViewById(R.id.ItemnumberId);

        // The text size is applied even to cells that fail the visibility rule.
        dayText.setTextSize(dayTextSize);
        if (day.position > -1
                && ((controller.mode == 0 && day.position == 0) || controller.mode == 1)) {
            if (day.detail != null) {
                if (day.highlighted) {
                    // Highlighted days get white at about half alpha; other days get the
                    // controller's textColor.
                    dayText.setTextColor(0x7fffffff);
                } else {
                    dayText.setTextColor(controller.textColor);
                }
                dayText.setText(Integer.toString(day.date.day));
                setViewVisibility(dayText, View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the cell layout steady when the day has no
                // detail.
                setViewVisibility(dayText, View.INVISIBLE);
            }
        }
    }

    /**
     * 更新cell上的农历信息
     */
    void bindNongli(View cell, DayCell day, int index) {
        TextView nongliText = (TextView) cell.findViewById(R.id.ItemNongliId);

        if (day.position > -1
                && ((controller.mode == 0 && day.position == 0) || controller.mode == 1)) {
            if (day.detail != null) {
                // 只有在亮色版本并且是今天的时候不改变文字颜色
                if (!AppConfig.isLightVer() || !isToday(day)) {
                    if (day.highlighted) {
                        nongliText.setTextColor(0x7fffffff);
                    } else {
                        // The lunar text colour comes from detail.code.
                        nongliText.setTextColor(day.detail.code);
                    }
                }
                // 最多显示4个字符，并把逗号替换为空格
                String strTemp = day.detail.label;
                int maxLength = 4;
                int len = strTemp.length();
                // For example, the label "初一,春节" has 5 characters, is cut to "初一,春" and is shown
                // as "初一 春".
                nongliText.setText(strTemp.substring(0, (maxLength >= len ? len : maxLength)).replace(',', ' ').replace('，', ' '));
                setViewVisibility(nongliText, View.VISIBLE);
            } else {
                setViewVisibility(nongliText, View.INVISIBLE);
            }
        }
    }

    /**
     * 更新每日的休假信息
     */
    void bindHolidayIcon(View cell, DayCell day, int index) {
        ImageView workText = (ImageView) cell.findViewById(R.id.ivHoliday);
        if (day.position > -1
                && ((controller.mode == 0 && day.position == 0) || controller.mode == 1)) {
            if (day.holiday != null) {
                // A rest value of 1 shows the holiday icon; any other value shows the work icon.
                if (day.holiday.getRest() == 1) {
                    workText.setImageResource(R.drawable.icon_holiday);
                } else {
                    workText.setImageResource(R.drawable.icon_work);
                }
                setViewVisibility(workText, View.VISIBLE);
            } else {
                setViewVisibility(workText, View.INVISIBLE);
            }
        }
    }

    /**
     * 更新每日任务信息
     */
    void bindTaskIcon(View cell, DayCell day, int index) {
        ImageView taskIcon = (ImageView) cell.findViewById(R.id.iv_task);

        if (day.position > -1
                && ((controller.mode == 0 && day.position == 0) || controller.mode == 1)) {
            if (day.task != null) {
                DailyCount dailyCount = day.task;
                if (dailyCount == null) {
                    taskIcon.setBackgroundResource(R.drawable.icon_none_task);
                } else {
                    // An overdue count takes precedence over the task count. A day with neither
                    // gets a transparent background but stays VISIBLE.
                    if (dailyCount.timeout > 0) {
                        taskIcon.setBackgroundResource(R.drawable.icon_timeout_task);
                    } else {
                        if (dailyCount.count > 0) {
                            taskIcon.setBackgroundResource(R.drawable.icon_has_task);
                        } else {
                            taskIcon.setBackgroundResource(R.color.transparent);
                        }
                    }
                    setViewVisibility(taskIcon, View.VISIBLE);
                }
            } else {
                // The icon is hidden only when the DayCell has no task entry.
                setViewVisibility(taskIcon, View.INVISIBLE);
            }
        }

    }

    /**
     * 更新单独一个cell的日期和信息
     */
    void bindCell(View cell, DayCell day, int index) {
        // The tag is set before anything else so that click handling and setCellSelected can read
        // this DayCell.
        cell.setTag(day);
        TextView dayNumber = (TextView) cell.findViewById(R.id.ItemnumberId);
        TextView workText = (TextView) cell.findViewById(R.id.ItemNongliId);
        ImageView holidayIcon = (ImageView) cell.findViewById(R.id.ivHoliday);
        ImageView taskIcon = (ImageView) cell.findViewById(R.id.iv_task);

        dayNumber.setTextSize(dayTextSize);
        workText.setTextSize(nongliTextSize);

        if (day.position > -1) {
            if ((controller.mode == 0 && day.position == 0) || controller.mode == 1) {
                int weekDayFlag = 0;
                try {
                    // If this throws, the error is logged and weekDayFlag stays 0, which marks the
                    // day as highlighted.
                    weekDayFlag = LunarCalendar.weekdayIndex(day.date);
                } catch (Exception e) {
                    activity.eventBridge.logError("ERROR getView CalendarInfo.DayOfWeekFlag");
                }

                // Indexes 0 and 6 set highlighted, which bindDayNumber and bindNongli read to
                // choose the half-alpha colour.
                if (weekDayFlag != 0 && weekDayFlag != 6) {
                    day.highlighted = false;
                } else {
                    day.highlighted = true;
                }

                View cellContainer = cell.findViewById(R.id.item_bg);

                bindDayNumber(cell, day, index);
                bindNongli(cell, day, index);
                bindTaskIcon(cell, day, index);
                bindHolidayIcon(cell, day, index);


                // Runs after the binders so that today's background and light-version colours win.
                // Every other cell loses its background here, including a selected one, which is
                // why callers select again after bindCells.
                if (isToday(day)) {
                    if (AppConfig.isLightVer()) {
                        dayNumber.setTextColor(ColorUtils.getColor(R.color.hl_day_today_day));
                        workText.setTextColor(ColorUtils.getColor(R.color.hl_day_today_nongli));
                    }

                    cellContainer.setBackgroundResource(R.drawable.wea_calendar_today);
                } else {
                    cellContainer.setBackgroundDrawable(null);
                }
            } else {
                // In mode 0, cells whose position is not 0 have all four views set to GONE. Cells
                // with position -1 are left unchanged.
                setViewVisibility(dayNumber, View.GONE);
                setViewVisibility(workText, View.GONE);
                setViewVisibility(taskIcon, View.GONE);
                setViewVisibility(holidayIcon, View.GONE);
            }
        }
    }

    public void bindCells(DayCell[] cells, int row) {
        // Binds the cells from offset 7 * row onward. For example, row 2 binds cells 14 to 20.
        int offset = 7 * row;
        for (int col = 0, index = offset; col < 7; col++, index++) {
            DayCell date = cells[index];
            View cell = this.cells[col];

            bindCell(cell, date, index);
        }
    }

}
