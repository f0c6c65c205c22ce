/*
 * Seeds the holiday manager's database with two shown tip groups and one ad, then switches one
 * group off on UIPopTipsConfigAty. It opens the manager screen from the more button and checks
 * that the pager holds only the remaining group.
 */
package com.ralrazo.UI.tips;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.nd.calendar.storage.SqlDatabase;
import com.ralrazo.R;
import com.ralrazo.Control.WidgetDataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A tip group switched off on the tips list no longer has a page in the tips manager it opens. */
@RunWith(RobolectricTestRunner.class)
public class UIPopTipsConfigAtyTest {

    @Test
    public void groupSwitchedOffLeavesTheManager() {
        SqlDatabase db = WidgetDataManager.getInstance(RuntimeEnvironment.getApplication()).getHolidayManager().getDatabase();
        // bshow is 1 for both groups, so the list starts with two rows.
        db.execSQLWithArgs("insert into TipsGroup (clsid, clsname, bshow) values (?, ?, 1)", new Object[] { 1, "节日" });
        db.execSQLWithArgs("insert into TipsGroup (clsid, clsname, bshow) values (?, ?, 1)", new Object[] { 2, "生活" });
        db.execSQLWithArgs("insert into TipsAd (adid, clsid, adname) values (?, ?, ?)", new Object[] { 10, 1, "春节" });

        UIPopTipsConfigAty config = Robolectric.buildActivity(UIPopTipsConfigAty.class).setup().get();
        ListView list = (ListView) config.findViewById(R.id.tips_list);
        assertEquals(2, list.getAdapter().getCount());
        // Clicks row position 1 with id 2; since only 节日 is left afterwards, the row switched off
        // is 生活.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 2);
        config.findViewById(R.id.more).performClick();

        // The intent the more button started is used to build UIPopTipsManagerAty, so its extras
        // reach the manager.
        Intent next = shadowOf(config).getNextStartedActivity();
        UIPopTipsManagerAty manager = Robolectric.buildActivity(UIPopTipsManagerAty.class, next).setup().get();
        ViewPager pager = (ViewPager) manager.findViewById(R.id.view_pager);
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals("节日", pager.getAdapter().getPageTitle(0));
    }
}
