package com.ralrazo.Ctrl;

import android.widget.GridView;

/** Told by NoScrollGridView each time it is measured: its width, one cell's size and its rows. */
public interface GridMeasureListener {
	void onGridMeasure(GridView grid, int parentWidth, int cellWidth, int cellHeight, int rowCount);
}
