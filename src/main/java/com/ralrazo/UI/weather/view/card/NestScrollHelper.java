/*
 * Coordinates touch handling between targetView and three kinds of ancestors: the second ViewPager
 * up the tree, the nearest RecyclerView and the nearest PullRefreshLayout. handleTouch takes each
 * touch event and stops the pull-to-refresh layout from intercepting, and usually the pager too.
 * It stops the RecyclerView from intercepting only while targetView sits at the anchor offset on
 * screen and can still scroll the way the finger moves. The helper keeps the last touch point, the
 * direction and the accumulated movement between calls. The anchor offset is shared by all
 * instances.
 */
package com.ralrazo.UI.weather.view.card;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.ralrazo.ComFun.ScreenUtil;
import com.ralrazo.UI.CalendarApp;
import com.nd.calendar.common.SystemVal;
import com.lornenor.lib.Widget.PullRefreshLayout;

/**
 * 用于重新处理嵌套滚动
 */

public class NestScrollHelper {
    /**
     * View whose ancestors are searched on every event; it is also the view tested for scrolling.
     */
    private View targetView;
    /**
     * Raw screen coordinates of the previous event, not only of ACTION_DOWN, since every move
     * overwrites them.
     */
    private int downX = 0;
    private int downY = 0;
    /**
     * Screen y at which targetView counts as docked; -1 until handleTouch first fills it from
     * getTopOffset.
     */
    private int anchorY = -1;
    /**
     * -1 before the first move of a gesture, 0 when the finger moved up, 1 when it moved down or
     * stayed level.
     */
    private int lastDirection = -1;
    /**
     * Shared by every instance and computed once by getTopOffset.
     */
    private static int cachedTopOffset = -1;

    /**
     * 方向向量
     */
    private int accumX = 0;
    /**
     * Sums of horizontal and weighted vertical movement since the press or since the direction
     * last changed.
     */
    private int accumY = 0;

    public NestScrollHelper(View targetView) {
        this.targetView = targetView;
    }

    // 返回第二个 ViewPager 祖先
    private ViewParent findViewPagerParent() {
        // Walks up from targetView, skips the first ViewPager it meets and returns the second;
        // with fewer than two ViewPager ancestors it returns null.
        ViewParent parent = targetView.getParent();
        boolean findFirst = false;
        while (parent != null) {
            if (parent instanceof ViewPager) {
                if (!findFirst) {
                    findFirst = true;
                } else {
                    return parent;
                }
            }

            parent = parent.getParent();
        }
        return null;
    }

    private ViewParent findRecyclerParent() {
        // Nearest RecyclerView ancestor, or null; looked up again on every request.
        ViewParent parent = targetView.getParent();
        while (parent != null) {
            if (parent instanceof RecyclerView) {
                return parent;
            }

            parent = parent.getParent();
        }
        return null;
    }

    private ViewParent findPullRefreshParent() {
        ViewParent parent = targetView.getParent();
        while (parent != null) {
            if (parent instanceof PullRefreshLayout) {
                return parent;
            }

            parent = parent.getParent();
        }
        return null;
    }

    /**
     * Always returns false, so the caller's own touch handling continues; the only effect is the
     * intercept requests sent to ancestors.
     */
    public boolean handleTouch(MotionEvent ev) {

        // Filled lazily on the first event rather than at construction.
        if (anchorY < 0)
            anchorY = getTopOffset();

        //ViewPager 父控件：允许拦截事件
        requestPagerIntercept(false);
        //下拉刷新父控件：不拦截事件
        ViewParent pullRefreshParent = findPullRefreshParent();
        if (pullRefreshParent != null) {
            // Sent on every event, so the pull-to-refresh layout does not take over gestures that
            // pass through here.
            pullRefreshParent.requestDisallowInterceptTouchEvent(true);
        }

        //当前事件位置
        int curX = (int) ev.getRawX();
        int curY = (int) ev.getRawY();
        int[] location = new int[2];
        // location[1] is targetView's top on screen. Docked means it lies in (anchorY - 1, anchorY
        // + 1], so with anchorY 381 the tops 381 and 382 count.
        targetView.getLocationOnScreen(location);

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                requestPagerIntercept(true);
                //记录当前位置
                downX = curX;
                downY = curY;
                accumX = 0;
                accumY = 0;

                // A press while docked stops the RecyclerView from intercepting, so targetView
                // starts the gesture; otherwise the RecyclerView may take it and scroll itself.
                if (location[1] <= anchorY + 1 && location[1] > anchorY - 1) {
                    requestRecyclerIntercept(true);
                } else {
                    requestRecyclerIntercept(false);
                }
                lastDirection = -1;

                break;
            case MotionEvent.ACTION_MOVE:
                //父控件：不拦截滚动事件
                requestPagerIntercept(true);

                //区分上下
                int curDirection = 0;
                // Equal y counts as down, so a purely horizontal move reports direction 1.
                if (curY >= downY)
                    curDirection = 1;

                // A reversal restarts the sums, so the horizontal-or-vertical decision reflects
                // only movement in the new direction.
                if (curDirection != lastDirection) {
                    //重设方向向量
                    lastDirection = curDirection;
                    accumX = accumY = 0;
                }

                //坐标累积
                float paramX = Math.abs(curX - downX);
                // Vertical movement counts 30 times, so a gesture is treated as horizontal only
                // when summed dx exceeds 30 times summed dy. For example, dx 20 and dy 1 give 20
                // against 30, which counts as vertical.
                float paramY = Math.abs(curY - downY) * 30;
                accumX += paramX;
                accumY += paramY;


                // dir is positive when the finger moves up, matching canScrollVertically, where a
                // positive direction means scrolling toward the end of the content.
                int dir = downY - curY;
                boolean listVerticalCanScroll = canScrollTarget(dir);
                if (accumY >= accumX) {
                    // Vertical gesture: targetView keeps the events only if it is docked and can
                    // scroll in that direction; otherwise the RecyclerView may intercept and move
                    // the page.
                    if (listVerticalCanScroll && location[1] <= anchorY + 1 && location[1] > anchorY - 1) {
                        //上下滚动,本身也可以
                        requestRecyclerIntercept(true);
                    } else {
                        requestRecyclerIntercept(false);
                    }
                } else {
                    // A horizontal gesture uses a narrower window, where location[1] must equal
                    // anchorY exactly.
                    if (listVerticalCanScroll && location[1] <= anchorY && location[1] > anchorY - 1) {
                        requestRecyclerIntercept(true);
                    } else
                        requestRecyclerIntercept(false);
                }

                //记录当前位置
                downX = curX;
                downY = curY;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                //事件重置
                requestPagerIntercept(true);
                requestRecyclerIntercept(true);
                break;
        }

        return false;
    }

    /**
     * 检测给定的view给定的滚动
     * 注意：同android的canScrollVertically函数
     */
    private boolean canScrollTarget(int dir) {
        boolean listCanScroll = true;
        if (targetView instanceof RecyclerView) {
            RecyclerView vipView = (RecyclerView) targetView;
            RecyclerView.LayoutManager vipLayoutManager = vipView.getLayoutManager();
            if (vipLayoutManager != null && vipLayoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) vipLayoutManager;
                // With a LinearLayoutManager, dir 0 always counts as scrollable and an empty list
                // never does; dir < 0 is blocked when the first item's top is at 0, dir > 0 when
                // the last item's bottom is inside the list.
                if (dir == 0) {
                    listCanScroll = true;
                } else if (dir < 0) {
                    //向上滚
                    final int pos = linearLayoutManager.findFirstVisibleItemPosition();
                    final View firstView = linearLayoutManager.findViewByPosition(pos);
                    // Item 0 shown first with top 0 gives false; item 0 with top -12 gives true.
                    listCanScroll = firstView != null && !(pos == 0 && firstView.getTop() == 0);
                } else {
                    //向下滚
                    final int pos = linearLayoutManager.findLastVisibleItemPosition();
                    final View lastView = linearLayoutManager.findViewByPosition(pos);
                    // With 20 items, scrolling toward the end is blocked once item 19 is visible
                    // and its bottom is at or above the list height minus the bottom padding.
                    listCanScroll = lastView != null && !(pos == (linearLayoutManager.getItemCount() - 1) && lastView.getBottom() <= vipView.getHeight() - vipView.getPaddingBottom());
                }
            } else {
                // Any other layout manager, or none, falls back to the platform check.
                listCanScroll = targetView.canScrollVertically(dir);
            }
        } else {
            // Targets that are not RecyclerViews use the platform check as well.
            listCanScroll = targetView.canScrollVertically(dir);
        }
        return listCanScroll;
    }

    /**
     * ViewPager 父控件：重新处理滚动事件
     */
    private void requestPagerIntercept(boolean disallowIntercept) {
        // true stops the second ViewPager ancestor from intercepting, so swipes stay with the
        // inner content; false lets it intercept again.
        ViewParent viewPager = findViewPagerParent();
        if (viewPager != null) {
            viewPager.requestDisallowInterceptTouchEvent(disallowIntercept);
        }
    }

    /**
     * RecyclerView 父控件：重新处理滚动事件
     */
    private void requestRecyclerIntercept(boolean disallowIntercept) {
        // true stops the nearest RecyclerView ancestor from intercepting, so targetView keeps the
        // gesture; false lets the RecyclerView take over.
        ViewParent viewRecyclerParent = findRecyclerParent();
        if (viewRecyclerParent != null) {
            viewRecyclerParent.requestDisallowInterceptTouchEvent(disallowIntercept);
        }
    }

    /**
     * 103dp plus SystemVal.statusBarHeight, computed on the first call and then cached in the
     * static field; with density 3 and a 72px status bar that is 309 + 72 = 381. A status bar
     * height that changes later is not picked up.
     */
    public static int getTopOffset() {
        if (cachedTopOffset < 0) {
            cachedTopOffset = ScreenUtil.dpToPx(CalendarApp.appContext, 103) + SystemVal.statusBarHeight;
        }

        return cachedTopOffset;
    }
}
