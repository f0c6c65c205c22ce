package com.ralrazo.UI.huangli;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.UI.tools.UIGregorianLunarSwitchAty;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandinServer;

/** A tool of the almanac tools page, whose act names a router code, opens that code's screen. */
@RunWith(RobolectricTestRunner.class)
public class HliToolsActivityTest {

    @Test
    public void theLunarConversionToolOpensItsScreen() throws Exception {
        StandinServer.start();
        // an earlier test's request queue holds back a same request behind one whose answer its looper dropped
        com.ralrazo.Singletons.forget(com.ralrazo.request.RequestManager.class);
        HliToolsActivity activity = Robolectric.buildActivity(HliToolsActivity.class).setup().get();
        LinearLayout groups = (LinearLayout) activity.findViewById(R.id.ll_tools);
        for (int i = 0; i < 600 && groups.getChildCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Each group spans the page and draws all its tools; the tools group's last one is the lunar conversion.
        View tool = null;
        for (int g = 0; g < groups.getChildCount(); g++) {
            assertEquals(groups.getWidth(), groups.getChildAt(g).getWidth());
            GridView grid = (GridView) groups.getChildAt(g).findViewById(R.id.gvTools);
            for (int i = 0; grid != null && i < grid.getChildCount(); i++) {
                if ("公历农历转换".equals(((TextView) grid.getChildAt(i).findViewById(R.id.tvName)).getText().toString())) {
                    tool = grid.getChildAt(i);
                }
            }
        }
        Finger.tap(tool);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(UIGregorianLunarSwitchAty.class.getName(), started.getComponent().getClassName());
    }
}
