/*
 * Converts touch moves, flings and scroll() calls into pixel deltas for a WheelCallback, then
 * settles the wheel on an item. A Scroller computes the animated position, and a main-thread
 * Handler polls it by re-sending its own message until the scroller finishes. When a
 * MESSAGE_SCROLL phase finishes, onJustify is called and a MESSAGE_JUSTIFY phase begins; when that
 * phase finishes, onFinished is reported. isScrollingPerformed pairs that onFinished with the
 * onStarted reported once when movement began.
 */
package thirdParty.WheelView;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

/**
 * Turns touches, flings and programmed scrolls of a wheel into distances for its WheelCallback,
 * and settles the wheel on a whole item at the end.
 */
public class WheelScroller {
    /** Offsets at or under this many pixels are left as they are when the wheel settles. */
    public static final int MIN_DELTA_FOR_SCROLLING = 1;
    private static final int SCROLLING_DURATION = 400;
    private static final int MESSAGE_SCROLL = 0;
    private static final int MESSAGE_JUSTIFY = 1;

    private final WheelCallback listener;
    private final GestureDetector gestureDetector;
    private final Scroller scroller;
    /**
     * This is the scroller Y seen at the previous poll. Each poll passes on only the change since
     * then, so the callback gets increments rather than absolute positions.
     */
    private int lastScrollY;
    private float lastTouchedY;
    private boolean isScrollingPerformed;

    private final Handler animationHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            scroller.computeScrollOffset();
            int currY = scroller.getCurrY();
            // The delta is last minus current, so a rising scroller Y gives negative distances;
            // for example, lastScrollY 0 and currY 30 report -30.
            int delta = lastScrollY - currY;
            lastScrollY = currY;
            if (delta != 0) {
                listener.onScroll(delta);
            }
            // The scroller may stop a little short of its end; close enough counts as there.
            if (Math.abs(currY - scroller.getFinalY()) < MIN_DELTA_FOR_SCROLLING) {
                // With MIN_DELTA_FOR_SCROLLING at 1, this test passes only when currY equals the
                // final Y exactly.
                scroller.forceFinished(true);
            }
            if (!scroller.isFinished()) {
                // Re-sending the same message keeps the current phase polling, once per pass of
                // the message loop.
                animationHandler.sendEmptyMessage(msg.what);
            } else if (msg.what == MESSAGE_SCROLL) {
                // A finished scroll or fling hands off to the justify phase, so the wheel settles
                // before onFinished is reported.
                justify();
            } else {
                finishScrolling();
            }
        }
    };

    public WheelScroller(Context context, WheelCallback listener) {
        this.listener = listener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                lastScrollY = 0;
                // The fling starts at Y 0 with the negated velocity, and its Y limits are
                // ±Integer.MAX_VALUE, so only deceleration ends it.
                scroller.fling(0, lastScrollY, 0, (int) -velocityY, 0, 0,
                        -Integer.MAX_VALUE, Integer.MAX_VALUE);
                setNextMessage(MESSAGE_SCROLL);
                return true;
            }
        });
        // Long press is disabled so that holding the finger still before a drag does not turn the
        // gesture into a long press, which would stop its fling from being detected.
        gestureDetector.setIsLongpressEnabled(false);
        scroller = new Scroller(context, new DecelerateInterpolator());
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchedY = event.getY();
                // A new touch stops any running animation and drops pending polls, so the finger
                // takes over from a fling or a settle.
                scroller.forceFinished(true);
                clearMessages();
                break;
            case MotionEvent.ACTION_MOVE:
                // The distance is current minus last touched Y, so dragging down gives positive
                // values. lastTouchedY moves only when the whole-pixel distance is nonzero, so
                // sub-pixel moves add up until they reach a pixel.
                int distanceY = (int) (event.getY() - lastTouchedY);
                if (distanceY != 0) {
                    startScrolling();
                    listener.onScroll(distanceY);
                    lastTouchedY = event.getY();
                }
                break;
        }
        // An up that the detector turns into a fling starts that fling instead; any other up
        // settles the wheel at once.
        if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
            justify();
        }
        // Returning true for every event keeps the whole gesture coming to the wheel.
        return true;
    }

    /** Scrolls by distance pixels (positive towards the later items) over time ms, 0 for the default. */
    public void scroll(int distance, int time) {
        // Any running animation is cut off first, and lastScrollY is reset to match startScroll's
        // origin of 0.
        scroller.forceFinished(true);
        lastScrollY = 0;
        scroller.startScroll(0, 0, 0, distance, time != 0 ? time : SCROLLING_DURATION);
        setNextMessage(MESSAGE_SCROLL);
        startScrolling();
    }

    public void stopScrolling() {
        scroller.forceFinished(true);
    }

    private void setNextMessage(int message) {
        clearMessages();
        animationHandler.sendEmptyMessage(message);
    }

    private void clearMessages() {
        animationHandler.removeMessages(MESSAGE_SCROLL);
        animationHandler.removeMessages(MESSAGE_JUSTIFY);
    }

    private void justify() {
        listener.onJustify();
        // If onJustify started a settle through scroll(), this call replaces that pending
        // MESSAGE_SCROLL with MESSAGE_JUSTIFY. The settle animation is therefore polled as the
        // justify phase and ends in finishScrolling, not in another justify.
        setNextMessage(MESSAGE_JUSTIFY);
    }

    private void startScrolling() {
        if (!isScrollingPerformed) {
            isScrollingPerformed = true;
            listener.onStarted();
        }
    }

    private void finishScrolling() {
        // A finish with no started scroll reports nothing, so each onStarted gets exactly one
        // onFinished.
        if (isScrollingPerformed) {
            listener.onFinished();
            isScrollingPerformed = false;
        }
    }
}
