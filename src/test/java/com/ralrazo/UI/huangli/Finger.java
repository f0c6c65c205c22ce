package com.ralrazo.UI.huangli;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.ScrollView;

import java.time.Duration;

/** A finger on a screen: brings a view into sight as a user scrolls, then touches its centre. */
public final class Finger {

    private Finger() {
    }

    public static void tap(View view) {
        // a person looks at the screen a moment before touching it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // scroll each list or scroll view holding it until the view sits in its middle
        for (ViewParent parent = view.getParent(); parent instanceof View; parent = parent.getParent()) {
            for (int i = 0; i < 20 && (parent instanceof AbsListView || parent instanceof ScrollView); i++) {
                int delta = middle(view) - middle((View) parent);
                if (parent instanceof AbsListView) {
                    ((AbsListView) parent).scrollListBy(delta);
                } else {
                    ((View) parent).scrollBy(0, delta);
                }
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        // a line of one pixel is no target for a finger
        assertTrue("nothing to touch: " + view.getWidth() + "x" + view.getHeight(), view.isShown() && view.getWidth() > 0 && view.getHeight() > 1);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View window = view.getRootView();
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int middle(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[1] + view.getHeight() / 2;
    }
}
