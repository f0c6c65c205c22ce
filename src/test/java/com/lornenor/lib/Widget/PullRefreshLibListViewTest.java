/*
 * Drives PullRefreshLibListView with synthetic touches inside a Robolectric activity. A long pull
 * down from near the top must arm the header. Releasing it must call onPullDownToRefresh once and
 * leave the header refreshing. onPullDownRefreshComplete must then return the header to RESET with
 * no scroll left. The view is measured and laid out by hand first, and the main looper is run
 * after the release and after the completion so their posted work finishes before the checks.
 */
package com.lornenor.lib.Widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.lornenor.lib.PullRefreshBase.ILoadingLayout;
import com.lornenor.lib.PullRefreshBase.PullRefreshBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PullRefreshLibListViewTest {

    @Test
    public void pullPastHeaderRefreshesAndCompletesToIdle() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PullRefreshLibListView view = new PullRefreshLibListView(activity);
        activity.setContentView(view);
        // A one-slot array lets the anonymous listener count pull-down refreshes.
        final int[] refreshes = {0};
        view.setOnRefreshListener(new PullRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullRefreshBase<ListView> refreshView) {
                refreshes[0]++;
            }

            @Override
            public void onPullUpToRefresh(PullRefreshBase<ListView> refreshView) {
            }
        });
        // Fixed 480 by 800 pixel bounds give the view a real size before any touch is sent.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);

        // The pointer goes down at y 10, then moves to 50 and then 590 pixels below that point; by
        // the second move the header must be armed.
        touch(view, MotionEvent.ACTION_DOWN, 10);
        touch(view, MotionEvent.ACTION_MOVE, 60);
        touch(view, MotionEvent.ACTION_MOVE, 600);
        assertEquals(ILoadingLayout.State.RELEASE_TO_REFRESH, view.getHeaderLoadingLayout().getState());
        touch(view, MotionEvent.ACTION_UP, 600);
        // Half a second of looper time lets the work posted by the release run before the refresh
        // count and state are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        assertEquals(1, refreshes[0]);
        assertEquals(ILoadingLayout.State.REFRESHING, view.getHeaderLoadingLayout().getState());

        view.onPullDownRefreshComplete();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(ILoadingLayout.State.RESET, view.getHeaderLoadingLayout().getState());
        assertEquals(0, view.getScrollY());
    }

    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, x stays at 100 and no meta keys are held; only
        // the action and y change between calls.
        MotionEvent event = MotionEvent.obtain(now, now, action, 100, y, 0);
        view.dispatchTouchEvent(event);
        // The event goes back to the pool once it has been dispatched, so it must not be used
        // after this line.
        event.recycle();
    }
}
