/*
 * Builds DateInfo values field by field and checks WeekUtil's weekday numbers and its weekend test
 * on known days.
 */
package com.nd.calendar.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralrazo.CommData.DateInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The month grid's weekday rule, with January and February counted as months 13 and 14. */
@RunWith(RobolectricTestRunner.class)
public class WeekUtilTest {
    private static DateInfo date(int y, int m, int d) {
        DateInfo info = new DateInfo();
        info.year = y;
        info.month = m;
        info.day = d;
        return info;
    }

    @Test
    public void weekdayAndWeekend() {
        // The expected values run from 1 for Monday to 7 for Sunday. The first case falls in
        // January and the second on February's leap day, the two months counted as 13 and 14.
        assertEquals(1, WeekUtil.getWeekday(date(2024, 1, 1)));
        assertEquals(4, WeekUtil.getWeekday(date(2024, 2, 29)));
        assertEquals(7, WeekUtil.getWeekday(date(2026, 12, 20)));
        assertTrue(WeekUtil.isWeekend(date(2026, 12, 19)));
        assertFalse(WeekUtil.isWeekend(date(2026, 12, 18)));
    }
}
