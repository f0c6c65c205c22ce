/*
 * Seeds the holiday store for the current year and opens the holiday query screen. Days marked 1
 * become list rows, a holiday's consecutive days share one row dated from its first, and a day
 * marked 0 gets no row. The singletons are reset before each test, so the store written here is
 * the one the activity reads.
 */
package com.ralrazo.UI.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.nd.calendar.storage.CalendarStore;
import com.nd.calendar.storage.DataManagerFactory;
import com.nd.calendar.util.CalendarInfo;
import com.ralrazo.CommData.HolidayInfo;
import com.ralrazo.Control.HolidayAdapter;
import com.ralrazo.Control.WidgetDataManager;
import com.ralrazo.Singletons;
import com.ralrazo.UI.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The holiday query lists the year's stored holidays, one row each, from its first day off. */
@RunWith(RobolectricTestRunner.class)
public class UIHolidayQueryAtyTest {

    @Before
    public void forgetTheStoresOfEarlierTests() throws Exception {
        // Forgetting both singletons keeps a database opened in an earlier test's application from
        // being reused here.
        Singletons.forget(WidgetDataManager.class, DataManagerFactory.class);
    }

    @Test
    public void listsTheHolidaysOfTheYear() {
        // Uses today's year, so the seeded dates fall in the year the screen shows by default.
        int year = CalendarInfo.getToday().year;
        CalendarStore store = DataManagerFactory.getInstance(RuntimeEnvironment.application,
                WidgetDataManager.getInstance(RuntimeEnvironment.application).getHolidayManager().getDatabase());
        store.saveHoliday(new HolidayInfo(year + "-01-01", "元旦", 1));
        // Flag 0 marks a working day of 国庆节. It gets no row and does not become the row's date,
        // which is 10-01, the first day marked 1.
        store.saveHoliday(new HolidayInfo(year + "-09-28", "国庆节", 0));
        store.saveHoliday(new HolidayInfo(year + "-10-01", "国庆节", 1));
        // A second day off of the same holiday joins the 10-01 row, so four saves give two rows.
        store.saveHoliday(new HolidayInfo(year + "-10-02", "国庆节", 1));

        UIHolidayQueryAty activity = Robolectric.setupActivity(UIHolidayQueryAty.class);

        assertEquals(year + "年", ((TextView) activity.findViewById(R.id.holiday_year)).getText().toString());
        ListView list = (ListView) activity.findViewById(R.id.holiday_list);
        assertEquals(2, list.getAdapter().getCount());
        HolidayAdapter.HolidayItem newYear = (HolidayAdapter.HolidayItem) list.getAdapter().getItem(0);
        HolidayAdapter.HolidayItem national = (HolidayAdapter.HolidayItem) list.getAdapter().getItem(1);
        assertEquals("1月1日 元旦", newYear.date);
        assertEquals("10月1日 国庆节", national.date);
        // The week text comes from the same CalendarInfo helper, so the check holds whatever
        // weekday 10-01 falls on in the current year.
        assertEquals(CalendarInfo.getWeekName(new com.ralrazo.CommData.DateInfo(year, 10, 1)), national.week);
        assertTrue(national.lunar.startsWith("农历"));
    }
}
