package com.ralrazo.UI.calendar;

import android.content.res.Resources;

import com.ralrazo.UI.R;

/**
 * Cell size and text colours of the month grid, read from resources and switched by theme
 * (1 is the light theme, as on the schedule screens). The grid adapter draws its cells with them.
 */
public class GridConfig {

	/** Six rows of weeks fill the month calendar's height. */
	public static final int ROWS = 6;

	public int cellSize;
	public int textColor;
	public int lunarColor;

	public void loadResources(Resources resources) {
		cellSize = resources.getDimensionPixelSize(R.dimen.fullMonthCalendarHeight) / ROWS;
	}

	public void applyTheme(int theme, Resources resources) {
		textColor = resources.getColor(theme == 1 ? R.color.LightPrimary : R.color.DarkPrimary);
		lunarColor = resources.getColor(theme == 1 ? R.color.Light : R.color.Gray);
	}
}
