/*
 * Builds a bare layout holding four CalendarWheelView digit wheels and a close button, using the
 * ids YearPopupWindow is built around, so the popup is made without its own inflated layout. The
 * first test checks how setYear, a finished scroll and getYear tie the wheels to a four-digit
 * year. The second checks that a single wheel reports its old and new item to a change listener.
 */
package com.ralrazo.Ctrl;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ralrazo.UI.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import thirdParty.WheelView.CalendarWheelView;
import thirdParty.WheelView.NumericWheelAdapter;
import thirdParty.WheelView.OnWheelChangedListener;
import thirdParty.WheelView.WheelView;

/** The year picker: one wheel per digit; a year below 1000 has no 0 in its last wheel. */
@RunWith(RobolectricTestRunner.class)
public class YearPopupWindowTest {

    @Test
    public void digitsFollowTheYearAndTheLastWheelLosesZeroBelowThousand() {
        Context context = RuntimeEnvironment.getApplication();
        LinearLayout root = new LinearLayout(context);
        int[] ids = {R.id.yearone, R.id.yeartwo, R.id.yearthree, R.id.yearfour};
        CalendarWheelView[] wheels = new CalendarWheelView[ids.length];
        for (int i = 0; i < ids.length; i++) {
            wheels[i] = new CalendarWheelView(context);
            wheels[i].setId(ids[i]);
            root.addView(wheels[i]);
        }
        Button close = new Button(context);
        close.setId(R.id.setCancardateId);
        root.addView(close);

        YearPopupWindow popup = new YearPopupWindow(root, 400, 300, true);
        // 2024 splits into the digits 2, 0, 2 and 4. While the thousands digit is non-zero, each
        // wheel's item index equals its digit.
        popup.setYear(2024);
        assertEquals(2, wheels[0].getCurrentItem());
        assertEquals(0, wheels[1].getCurrentItem());
        assertEquals(2, wheels[2].getCurrentItem());
        assertEquals(4, wheels[3].getCurrentItem());

        // Turning the thousands to 0 leaves 1-9 on the last wheel; digit 4 is then item 3.
        wheels[0].setCurrentItem(0);
        // Calls the popup's scroll-end handler directly, as the wheel would, so the popup rebuilds
        // the last wheel for the new thousands digit.
        popup.onScrollingFinished(wheels[0]);
        assertEquals(9, wheels[3].getViewAdapter().getItemsCount());
        assertEquals(3, wheels[3].getCurrentItem());
        // The wheels now read 0, 0, 2 and 4, which getYear returns as 24.
        assertEquals(24, popup.getYear());
    }

    @Test
    public void aDigitWheelTellsItsChangeListenerTheOldAndNewItem() {
        Context context = RuntimeEnvironment.getApplication();
        CalendarWheelView wheel = new CalendarWheelView(context);
        // The adapter spans 0 to 9, so a new wheel starts on item 0. The array starts at -1 so
        // that a listener that is never called fails both asserts.
        wheel.setViewAdapter(new NumericWheelAdapter(context, 0, 9, null));
        final int[] change = {-1, -1};
        wheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView w, int oldValue, int newValue) {
                change[0] = oldValue;
                change[1] = newValue;
            }
        });

        wheel.setCurrentItem(3);
        assertEquals(0, change[0]);
        assertEquals(3, change[1]);
    }
}
