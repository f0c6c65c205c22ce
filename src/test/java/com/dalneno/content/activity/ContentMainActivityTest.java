package com.dalneno.content.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dalneno.common_list_view.ScrollNotifier;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The paid-content home opens under its header and lists the stand-in's main feed (data/audio.json, content type 1). */
@RunWith(RobolectricTestRunner.class)
public class ContentMainActivityTest {

    /** The view of row position (headers not counted) on screen. */
    private static TextView row(ContentMainActivity activity, int position) {
        return (TextView) activity.listView.getChildAt(
                activity.listView.getHeaderViewsCount() + position - activity.listView.getFirstVisiblePosition());
    }

    @Test
    public void opensAndListsTheMainFeed() throws Exception {
        ContentMainActivity activity = Robolectric.buildActivity(ContentMainActivity.class).setup().get();
        for (int i = 0; i < 1000 && activity.adapter.getState() == ScrollNotifier.STATE_LOADING; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(30);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        assertEquals(View.GONE, activity.backButton2.getVisibility());
        assertEquals(2, activity.adapter.getCount());
        // a track row and an album row, titled from the catalogue
        assertEquals("立春", row(activity, 0).getText().toString());
        assertEquals("黄历精讲", row(activity, 1).getText().toString());
    }
}
