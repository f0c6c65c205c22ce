package com.ralrazo;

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

/** A finger's tap: brings a view into sight as a user scrolls, then gives the window a touch at its centre. */
public final class Touch {

    private Touch() {
    }

    public static void tapCentre(View view) {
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
        // a list's row answers once its pressed state has been shown
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    private static int middle(View view) {
        return top(view) + view.getHeight() / 2;
    }

    /** The view's top edge in its window. */
    public static int top(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[1];
    }
}
