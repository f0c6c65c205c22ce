/*
 * Touch handling runs in two phases that share downX and dragging. onInterceptTouchEvent watches
 * the gesture on its way to the children and, once a rightward move passes the touch slop, returns
 * true so the rest of the gesture comes to onTouchEvent. onTouchEvent slides the layout with the
 * finger and, on release, either closes or snaps back. With pull-to-back off, both methods defer
 * to FrameLayout.
 */
package com.dalneno.corelib.widget;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/** A layout that closes its activity when pulled to the right past a third of its width. */
public class SwipeBackLayout extends FrameLayout {

    public interface FinishCallback {
        void onActivityFinish();
    }

    private Activity activity;
    private boolean enablePullToBack;
    private FinishCallback finishCallback;
    /**
     * Platform minimum distance, in pixels, before a move counts as a drag; only rightward motion
     * is tested against it.
     */
    private final int touchSlop;
    private float downX;
    private boolean dragging;

    public SwipeBackLayout(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setEnablePullToBack(boolean enable) {
        this.enablePullToBack = enable;
    }

    public void setFinishCallback(FinishCallback callback) {
        this.finishCallback = callback;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!enablePullToBack) {
            return super.onInterceptTouchEvent(ev);
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && ev.getX() - downX > touchSlop) {
            dragging = true;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!enablePullToBack) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Clamped at 0, so a finger pulled left of where it went down never slides the
                // layout left.
                setTranslationX(Math.max(0, ev.getX() - downX));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Example: a width of 900 gives a threshold of 300, so a release 301 px right of
                // downX closes and one at 300 snaps back. CANCEL is judged the same way as UP.
                if (ev.getX() - downX > getWidth() / 3f) {
                    // The callback, when set, takes precedence over finishing the activity
                    // directly; with neither set nothing closes and the translation stays where it
                    // is.
                    if (finishCallback != null) {
                        finishCallback.onActivityFinish();
                    } else if (activity != null) {
                        activity.finish();
                    }
                } else {
                    setTranslationX(0);
                }
                dragging = false;
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
