/*
 * Builds a CalendarGridAdapter from a GridConfig loaded with the app's resources and theme 0, sets
 * a February day, and checks cell positions, the selected cell and the text of the cells.
 * lunarText renders a cell and reads its second child.
 */
package com.ralrazo.Control;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.UI.calendar.GridConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The month grid of February 2026 (week from Monday): days in place, lunar days and the Spring Festival. */
@RunWith(RobolectricTestRunner.class)
public class CalendarGridAdapterTest {

	@Test
	public void februaryShowsLunarDaysAndSpringFestival() {
		Context context = RuntimeEnvironment.application;
		GridConfig config = new GridConfig();
		config.loadResources(context.getResources());
		config.applyTheme(0, context.getResources());
		CalendarGridAdapter adapter = new CalendarGridAdapter(context, config);
		adapter.applySettings(false, true, true, true, 0);
		// With the first of the month at position 6, day d sits at d + 5, so the set day 17 is at
		// 22 and 19 is at 24; cells before the month hold day 0.
		adapter.setDate(new DateInfo(2026, 2, 17));

		// 1 February 2026 is a Sunday: the last cell of the first Monday-first row.
		assertEquals(0, adapter.getDateInfoAt(5).day);
		assertEquals(1, adapter.getDateInfoAt(6).day);
		assertEquals(22, adapter.getSelectedPosition());
		assertEquals("春节", lunarText(adapter, 22));
		assertEquals("初三", lunarText(adapter, 24));
		assertEquals("19", ((TextView) ((LinearLayout) adapter.getItem(24)).getChildAt(0)).getText().toString());
	}

	/**
	 * Builds the cell view with no recycled view and no parent; child 0 holds the Gregorian number
	 * and child 1 the lunar text.
	 */
	private static String lunarText(CalendarGridAdapter adapter, int position) {
		View cell = adapter.getView(position, null, null);
		return ((TextView) ((LinearLayout) cell).getChildAt(1)).getText().toString();
	}
}
