/*
 * Decides, for each touch on a vertically scrollable view, which of three ancestors may intercept
 * the gesture: the second ViewPager above it, the nearest ListView and the nearest
 * PullRefreshLibListView. The last raw position is kept between calls, so the deltas are correct
 * only when every event of a gesture passes through handleTouch. The ListView is kept from
 * intercepting only while the view's top sits at a fixed trigger offset on screen and the view can
 * still scroll in the drag direction; otherwise the list may take the gesture. handleTouch never
 * consumes the event.
 */
package com.ralrazo.UI.weather.view.card;

import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.ListView;

import com.ralrazo.UI.CalendarApp;
import com.ralrazo.ComFun.ScreenUtil;
import com.nd.calendar.config.AppConstants;
import com.lornenor.lib.Widget.PullRefreshLibListView;

public class ScrollConflictHelper {
    private View view;
    private int lastX = 0;
    private int lastY = 0;
    private int triggerY = -1;
    /**
     * This value is shared by all instances and computed once by getTriggerOffset.
     */
    private static int cachedOffset = -1;


    public ScrollConflictHelper(View view) {
        this.view = view;
    }

    // Returns the second ViewPager found while walking up the view hierarchy.
    private ViewParent findViewPagerParent() {
        ViewParent parent = view.getParent();
        boolean switched = false;
        while (parent != null) {
            if (parent instanceof ViewPager) {
                if (switched) {
                    return parent;
                } else {
                    switched = true;
                }
            }
            parent = parent.getParent();
        }
        return null;
    }

    private ViewParent findListViewParent() {
        ViewParent parent = view.getParent();
        while (parent != null) {
            if (parent instanceof ListView) {
                return parent;
            }
            parent = parent.getParent();
        }
        return null;
    }

    private ViewParent findPullRefreshParent() {
        ViewParent parent = view.getParent();
        while (parent != null) {
            if (parent instanceof PullRefreshLibListView) {
                return parent;
            }
            parent = parent.getParent();
        }
        return null;
    }

    public boolean handleTouch(MotionEvent event) {
        // The trigger offset is read lazily on the first event.
        if (triggerY < 0) {
            triggerY = getTriggerOffset();
        }

        // The ViewPager is allowed to intercept by default, and each handled action below sets it
        // back to disallowed.
        setParentDisallowIntercept(false);

        ViewParent pullParent = findPullRefreshParent();
        if (pullParent != null) {
            // The PullRefreshLibListView is kept from intercepting on every event.
            pullParent.requestDisallowInterceptTouchEvent(true);
        }

        int currentX = (int) event.getRawX();
        int currentY = (int) event.getRawY();
        int[] location = new int[2];
        view.getLocationOnScreen(location);

        // This is positive when the finger moves up. On ACTION_DOWN it still uses the previous
        // gesture's last position.
        int deltaY = lastY - currentY;
        boolean canScrollUp = view.canScrollVertically(deltaY);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setParentDisallowIntercept(true);
                lastX = currentX;
                lastY = currentY;

                // The view counts as docked when its top is within one pixel of triggerY: with a
                // triggerY of 200, tops of 200 and 201 match, but 199 does not.
                if (location[1] <= triggerY + 1 && location[1] > triggerY - 1) {
                    setListDisallowIntercept(true);
                } else {
                    setListDisallowIntercept(false);
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // At the end of a gesture, both ancestors are kept from intercepting.
                setParentDisallowIntercept(true);
                setListDisallowIntercept(true);
                break;

            case MotionEvent.ACTION_MOVE:
                setParentDisallowIntercept(true);
                int deltaX = Math.abs(currentX - lastX) + 0;
                int dy = Math.abs(currentY - lastY) + 0;

                // Vertical and horizontal drags apply the same docked-and-scrollable test before
                // deciding whether the list may intercept.
                if (dy >= deltaX) {
                    if (canScrollUp && location[1] <= triggerY + 1 && location[1] > triggerY - 1) {
                        setListDisallowIntercept(true);
                    } else {
                        setListDisallowIntercept(false);
                    }
                } else {
                    if (view.canScrollVertically(lastY - currentY) && location[1] <= triggerY + 1 && location[1] > triggerY - 1) {
                        setListDisallowIntercept(true);
                    } else {
                        setListDisallowIntercept(false);
                    }
                }

                // The positions are updated after every move, so the next delta is measured from
                // this event.
                lastX = currentX;
                lastY = currentY;
                break;
        }

        return false;
    }

    private void setParentDisallowIntercept(boolean disallow) {
        ViewParent viewPagerParent = findViewPagerParent();
        if (viewPagerParent != null) {
            viewPagerParent.requestDisallowInterceptTouchEvent(disallow);
        }
    }

    private void setListDisallowIntercept(boolean disallow) {
        ViewParent listParent = findListViewParent();
        if (listParent != null) {
            listParent.requestDisallowInterceptTouchEvent(disallow);
        }
    }

    public static int getTriggerOffset() {
        if (cachedOffset < 0) {
            // The offset is 60 dp converted to pixels plus AppConstants.topOffset. Because the
            // result is cached in a static field, later changes to topOffset are not picked up.
            cachedOffset = ScreenUtil.dpToPx(CalendarApp.appContext, 60.0F) + AppConstants.topOffset;
        }
        return cachedOffset;
    }
}
