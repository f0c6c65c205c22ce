/*
 * Builds the lunar hour detail activity under Robolectric and waits for its list to fill, then
 * taps the share icon. It then looks through the started activities for a chooser whose wrapped
 * send intent carries the share link.
 */
package com.ralrazo.cui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.peltaren.calendar.UI.huangli.LunarHourDetailActivity;
import com.ralrazo.UI.huangli.Finger;
import com.ralrazo.UI.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Sharing the hours of the day hands the day's share link on to the system share sheet. */
@RunWith(RobolectricTestRunner.class)
public class CUIShareImplTest {

    @Test
    public void shareOpensTheChooserWithTheShareLink() throws Exception {
        LunarHourDetailActivity hours = Robolectric.buildActivity(LunarHourDetailActivity.class).setup().get();
        RecyclerView list = (RecyclerView) hours.findViewById(R.id.rv_list);
        // Polls at most 600 times, 50 ms apart (about 30 s), until the list has an adapter with at
        // least 12 items. The sleep gives background loading time, and idle runs whatever it
        // posted to the main looper.
        for (int i = 0; i < 600 && (list.getAdapter() == null || list.getAdapter().getItemCount() < 12); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        Finger.tap(hours.findViewById(R.id.iv_share));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        Intent chooser = shadowOf(hours).getNextStartedActivity();
        // getNextStartedActivity pops started intents in order and returns null once none are
        // left, so other starts are skipped and a missing chooser ends as null.
        while (chooser != null && !Intent.ACTION_CHOOSER.equals(chooser.getAction())) {
            chooser = shadowOf(hours).getNextStartedActivity();
        }
        assertNotNull(chooser);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("http://www.calendar.example/api/?act=116"));
    }
}
