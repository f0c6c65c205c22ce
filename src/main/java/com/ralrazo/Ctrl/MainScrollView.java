/*
 * Passes each vertical scroll offset to two independent listeners, and detects when scrolling has
 * come to rest by polling after a touch ends. Each listener field is set and cleared on its own,
 * and each listener receives both of its interface's spellings of every event. The touch handler
 * seeds lastCheckedY and the poll compares against it. Only a lifted or cancelled touch starts the
 * poll, so a scroll moved purely from code reports offsets but no stop.
 */
package com.ralrazo.Ctrl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView that reports its vertical scroll position while it moves and once it comes to rest.
 * Pages of the almanac detail screen use it to keep their scroll in step; the callers name the
 * two calls differently, so each interface carries both spellings.
 */
public class MainScrollView extends ScrollView {

    public interface ScrollCallback {
        default void onScrollChanged(int scrollY) {
        }

        default void onScrollProgress(int scrollY) {
        }

        default void onScrollEnd() {
        }
    }

    public interface OnScrollChangeListener {
        default void onScrollChange(int scrollY) {
        }

        default void onScrollChanged(int scrollY) {
        }

        default void onScrollStop() {
        }

        default void onScrollStopped() {
        }
    }

    private static final int STOP_CHECK_DELAY = 100;

    private ScrollCallback scrollCallback;
    private OnScrollChangeListener scrollChangeListener;
    private int lastCheckedY = -1;

    /**
     * Compares the offset with the one read 100 ms earlier and reposts itself while they differ.
     * For example, a fling lifted at 300 that reads 420 and then 420 again fires the stop calls on
     * that second check.
     */
    private final Runnable stopCheck = new Runnable() {
        @Override
        public void run() {
            int y = getScrollY();
            if (y != lastCheckedY) {
                lastCheckedY = y;
                postDelayed(this, STOP_CHECK_DELAY);
                return;
            }
            lastCheckedY = -1;
            if (scrollCallback != null) {
                scrollCallback.onScrollEnd();
            }
            if (scrollChangeListener != null) {
                scrollChangeListener.onScrollStop();
                scrollChangeListener.onScrollStopped();
            }
        }
    };

    public MainScrollView(Context context) {
        super(context);
    }

    public MainScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Both interfaces have only default methods, so neither accepts a lambda, and a bare null will
     * not compile against these overloads. Clear a listener with the matching remove or clear
     * method.
     */
    public void setOnScrollChangeListener(ScrollCallback callback) {
        this.scrollCallback = callback;
    }

    public void removeOnScrollChangeListener() {
        this.scrollCallback = null;
    }

    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        this.scrollChangeListener = listener;
    }

    public void clearOnScrollChangeListener() {
        this.scrollChangeListener = null;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollCallback != null) {
            scrollCallback.onScrollChanged(t);
            scrollCallback.onScrollProgress(t);
        }
        if (scrollChangeListener != null) {
            scrollChangeListener.onScrollChange(t);
            scrollChangeListener.onScrollChanged(t);
        }
    }

    /**
     * Any pending poll is dropped first so that repeated touch-ups leave a single poll chain. The
     * event still goes to super, so dragging and flinging keep working.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            removeCallbacks(stopCheck);
            lastCheckedY = getScrollY();
            postDelayed(stopCheck, STOP_CHECK_DELAY);
        }
        return super.onTouchEvent(ev);
    }
}
