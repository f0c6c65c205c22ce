/*
 * Changeable record for one calendar cell: its solar date, detail, holiday and to-do count, plus
 * its index and highlight and selection flags. position defaults to -1.
 */
package com.ralrazo.UI.huangli.model;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.HolidayInfo;
import com.nd.todo.task.entity.DailyCount;

public class DayCell {
	/** 阳历日期 */
    public DateInfo date;
    /** 对应的DayDetailInfo **/
    public DayDetailInfo detail;
    /** 节假日信息 */
    public HolidayInfo holiday;
    /** 对应的待办 */
    public DailyCount task;
    /** cell的 index */
    public int position = -1;
    /** 日历上的高亮显示 */
    public boolean highlighted = false;
    /** 日历上的选中 */
    public boolean selected = false;

}
