/*
 * Runs the zodiac grid end to end. A grid click fetches the animal's fortune in the background,
 * and the screen then starts the detail activity with the animal name and a serialized
 * FortuneInfo. The test builds the detail from that same intent and checks that its unlucky
 * fields, tip and men's section are all filled. A poll loop alternates sleeping and idling because
 * the fetch finishes off the main thread.
 */
package com.ralrazo.UI.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.ralrazo.CommData.model.FortuneInfo;
import com.ralrazo.UI.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandinServer;

/** A tapped animal's fortune is fetched and shown on the zodiac detail. */
@RunWith(RobolectricTestRunner.class)
public class UIHLiShenXiaoAtyTest {

    @Test
    public void aTappedAnimalOpensItsFortune() throws Exception {
        // Started before the activity, since the tap's fortune is fetched and the loop below waits
        // on it.
        StandinServer.start();
        UIHLiShenXiaoAty activity = Robolectric.buildActivity(UIHLiShenXiaoAty.class).setup().get();
        GridView grid = (GridView) activity.findViewById(R.id.shengxiao_gridview);
        // The test expects position 4 to be 龙.
        grid.performItemClick(null, 4, 4);

        Intent started = null;
        // Up to 600 rounds of 50 ms, about 30 seconds. Sleeping lets the background work run, and
        // idling delivers its result on the main thread. If nothing starts, started stays null and
        // the next line throws.
        for (int i = 0; i < 600 && started == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(UIHLiShenXiaoDeailAty.class.getName(), started.getComponent().getClassName());
        assertEquals("龙", started.getStringExtra("shengxiao"));
        FortuneInfo info = (FortuneInfo) started.getSerializableExtra("data");
        assertNotNull(info.luckyColor);
        assertNotNull(info.luckyDirection);
        // The URL is the assertion message, so a failure shows what came back.
        assertTrue(info.webUrl, info.webUrl.contains("/api/yunshi/shengxiao/"));

        // The detail prints the bad signs and the guide beside the lucky ones.
        UIHLiShenXiaoDeailAty detail = Robolectric.buildActivity(UIHLiShenXiaoDeailAty.class, started).setup().get();
        for (int id : new int[] {R.id.bad_direction, R.id.bad_color, R.id.bad_number, R.id.tip, R.id.unmarried_male}) {
            String shown = ((TextView) detail.findViewById(id)).getText().toString();
            // Each field must be non-empty and must not contain "null", which Java string
            // concatenation writes for a missing value.
            assertTrue(shown, !shown.isEmpty() && !shown.contains("null"));
        }
    }
}
