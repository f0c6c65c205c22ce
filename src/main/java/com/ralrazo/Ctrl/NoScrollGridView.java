/*
 * After each measure pass, reports the measured width, the width per column, the height per row
 * and the row count to the listener, if one is set.
 */
package com.ralrazo.Ctrl;

import android.content.Context;
import android.util.AttributeSet;

import com.peltaren.calendar.UI.view.ExpandableGridView;

/**
 * A grid as tall as all its rows (it never scrolls by itself) that reports its measure to a
 * GridMeasureListener.
 */
public class NoScrollGridView extends ExpandableGridView {

	private GridMeasureListener measureListener;

	public NoScrollGridView(Context context) {
		super(context);
	}

	public NoScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setGridMeasureListener(GridMeasureListener listener) {
		measureListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// A column count below 1 counts as 1, and rows round up. For example, 10 items in 7
		// columns give 2 rows, so a 600 px grid reports 300 px cells. With no items, the cell
		// height is 0.
		int columns = Math.max(1, getNumColumns());
		int count = getAdapter() == null ? 0 : getAdapter().getCount();
		int rows = (count + columns - 1) / columns;
		if (measureListener != null) {
			int width = getMeasuredWidth();
			int cellHeight = rows == 0 ? 0 : getMeasuredHeight() / rows;
			measureListener.onGridMeasure(this, width, width / columns, cellHeight, rows);
		}
	}
}
