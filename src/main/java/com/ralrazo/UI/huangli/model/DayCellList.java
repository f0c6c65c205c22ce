/*
 * Holds a fixed number of calendar cells, each created empty by the constructor, so no slot starts
 * null. It can be serialized and observed. Lookups match cells by year, month and day, and
 * getDates lists every cell's date in order.
 */
package com.ralrazo.UI.huangli.model;

import com.ralrazo.CommData.DateInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Observable;

public class DayCellList extends Observable implements Serializable {

	public DayCell[] cells;
	public DayCellList(int count) {
		cells = new DayCell[count];
		
		for(int i = 0; i<count ; ++i) {
			cells[i] = new DayCell();
		}
	}
	/**
	 * 查找日期的索引
	 * 
	 * @param info	日期
	 * @param positionBased 为0时只匹配position为0的cell
	 * @return 索引，找不到返回-1
	 */
	public int findIndex(DateInfo info, int positionBased) {
		for(int i = 0;i<cells.length;++i) {

			final DayCell day = cells[i];
			
			// With positionBased 0 only cells whose position is 0 can match; indexOf passes 1, so
			// it searches every cell.
			if ( ((positionBased != 0) || day.position == 0) && day != null && day.date != null
					&& day.date.year == info.year 
					&& day.date.month == info.month
					&& day.date.day == info.day) {
				return i;
			}
		}
		// -1 means no cell had a matching date.
		return -1;
	}
	
	public int indexOf(DateInfo info) {
		return findIndex(info, 1);
	}
	
    public ArrayList<DateInfo> getDates() {
        ArrayList<DateInfo> dateList = new ArrayList<DateInfo>();
        for (int i = 0; i < cells.length; i++) {
            // The list always has one entry per cell, including null for cells that have no date
            // yet.
            dateList.add(cells[i].date);
        }
        return dateList;
    }
    
}
