/*
 * Feeds picked dates to the switch screen through its onDateChange callback and reads its two
 * labels. The before label shows the date in the picked calendar and the after label shows the
 * converted date, each prefixed 公历 or 农历; the Gregorian side also carries the weekday.
 */
package com.ralrazo.UI.tools;

import static org.junit.Assert.assertEquals;

import android.widget.CheckBox;
import android.widget.TextView;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.UI.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The switch shows a picked day in the other calendar, both ways. */
@RunWith(RobolectricTestRunner.class)
public class UIGregorianLunarSwitchAtyTest {

    @Test
    public void convertsAPickedDayToTheOtherCalendar() {
        UIGregorianLunarSwitchAty activity = Robolectric.setupActivity(UIGregorianLunarSwitchAty.class);
        TextView before = (TextView) activity.findViewById(R.id.tvSwitchBefore);
        TextView after = (TextView) activity.findViewById(R.id.tvSwitchAfter);

        // 2024-02-10 is a Saturday and lunar new year's day, so it converts to 正月初一.
        activity.onDateChange(GregorianLunarPicker.MODE_GREGORIAN, new DateInfo(2024, 2, 10));
        assertEquals("公历 2024年2月10日 星期六", before.getText().toString());
        assertEquals("农历 2024年正月初一", after.getText().toString());

        ((CheckBox) activity.findViewById(R.id.switch_lunar)).setChecked(true);
        // With the lunar box checked, month 8 day 15 is read as lunar 八月十五, which falls on
        // 2024-09-17, a Tuesday.
        activity.onDateChange(GregorianLunarPicker.MODE_LUNAR, new DateInfo(2024, 8, 15));
        assertEquals("农历 2024年八月十五", before.getText().toString());
        assertEquals("公历 2024年9月17日 星期二", after.getText().toString());
    }
}
