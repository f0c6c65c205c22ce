package com.ralrazo.UI.huangli;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.UI.tools.UIHolidayQueryAty;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandinServer;

/** A tool of the almanac tools page, whose act names a router code, opens that code's screen. */
@RunWith(RobolectricTestRunner.class)
public class HliToolsActivityTest {

    @Test
    public void theHolidayToolOpensTheHolidayQuery() throws Exception {
        StandinServer.start();
        HliToolsActivity activity = Robolectric.buildActivity(HliToolsActivity.class).setup().get();
        LinearLayout groups = (LinearLayout) activity.findViewById(R.id.ll_tools);
        for (int i = 0; i < 100 && groups.getChildCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        View tool = null;
        for (int g = 0; g < groups.getChildCount() && tool == null; g++) {
            GridView grid = (GridView) groups.getChildAt(g).findViewById(R.id.gvTools);
            ListAdapter items = grid == null ? null : grid.getAdapter();
            for (int i = 0; items != null && i < items.getCount(); i++) {
                View cell = items.getView(i, null, grid);
                if ("节假日查询".equals(((TextView) cell.findViewById(R.id.tvName)).getText().toString())) {
                    tool = cell;
                }
            }
        }
        tool.performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(UIHolidayQueryAty.class.getName(), started.getComponent().getClassName());
    }
}
