/*
 * Robolectric tests of PinterestListActivity. Each test builds the intent directly with the list
 * URL and an empty navColor extra, starts the server, and idles the main looper until the grid
 * gets an adapter. The first test checks the title, the adapter count and the hidden retry panel.
 * The second test then pulls the grid down with synthetic touch events from drag, waits for the
 * refresh to end, and checks that the count has not grown.
 */
package com.ralrazo.UI.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.Widget.pulltorefresh.PullToRefreshPinterestView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandinServer;

/** The waterfall list the router opens shows the stand-in channel's cards, two a row, under the server's title. */
@RunWith(RobolectricTestRunner.class)
public class PinterestListActivityTest {

    @Test
    public void showsTheChannelsCardsInTwoColumns() throws Exception {
        StandinServer.start();
        // The URL goes under the activity's own urlExtraKey; an empty navColor is supplied
        // alongside it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PinterestListActivity.class)
                .putExtra(PinterestListActivity.urlExtraKey, "https://api.calendar.example/api/news/list?channel=life&page=1")
                .putExtra("navColor", "");
        PinterestListActivity activity = Robolectric.buildActivity(PinterestListActivity.class, intent).setup().get();
        ListView grid = ((PullToRefreshPinterestView) activity.findViewById(R.id.pulltorefresh_pinterest)).getRefreshableView();
        // This waits only until an adapter is set, not for a given count, so the first response is
        // assumed to arrive together with the adapter.
        for (int i = 0; i < 400 && grid.getAdapter() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(75);
        }
        assertEquals("生活", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        // data/news.json: channel "life" holds three items, one page; the second has a picture
        assertEquals(2, grid.getAdapter().getCount());
        // A hidden retry panel means the load succeeded.
        assertEquals(View.GONE, activity.findViewById(R.id.refreshContianer).getVisibility());
    }

    @Test
    public void pullingDownShowsTheChannelsCardsOnce() throws Exception {
        StandinServer.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PinterestListActivity.class)
                .putExtra(PinterestListActivity.urlExtraKey, "https://api.calendar.example/api/news/list?channel=life&page=1")
                .putExtra("navColor", "");
        PinterestListActivity activity = Robolectric.buildActivity(PinterestListActivity.class, intent).setup().get();
        PullToRefreshPinterestView refreshView = (PullToRefreshPinterestView) activity.findViewById(R.id.pulltorefresh_pinterest);
        ListView grid = refreshView.getRefreshableView();
        for (int i = 0; i < 400 && grid.getAdapter() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(75);
        }
        // The count before the pull, 2, is the baseline the refresh must keep.
        assertEquals(2, grid.getAdapter().getCount());
        // the user pulls the grid down to refresh it
        drag(refreshView, MotionEvent.ACTION_DOWN, 10);
        drag(refreshView, MotionEvent.ACTION_MOVE, 60);
        drag(refreshView, MotionEvent.ACTION_MOVE, 600);
        drag(refreshView, MotionEvent.ACTION_UP, 600);
        // The view must report that it is refreshing right after the finger lifts.
        assertTrue(refreshView.isPullRefreshing());
        // The wait ends once the refresh reports finished, so the count below reflects the
        // reloaded page.
        for (int i = 0; i < 400 && refreshView.isPullRefreshing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(75);
        }
        // data/news.json: channel "life" holds three items, one page; the first page again, not twice
        assertEquals(2, grid.getAdapter().getCount());
    }

    /**
     * Sends one MotionEvent at x 100 with the same down and event time and no meta state;
     * dispatchTouchEvent handles it synchronously, so the event can be recycled right after.
     */
    private static void drag(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 100, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
