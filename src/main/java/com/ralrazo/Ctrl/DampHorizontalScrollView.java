/*
 * Keeps the current pull in pulled, which grows by half of each leftward finger move once the
 * scroller has reached its right end. The single child is shifted left by that amount. While a
 * pull is in progress, moves are consumed, so the scroller itself does not scroll. Releasing
 * resets the pull and animates the child back to its place.
 */
package com.ralrazo.Ctrl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * A horizontal scroller whose content follows the finger, damped, past its right end. Let go after
 * pulling further than a third of its height and the listener's onHeaderRefresh is told; either
 * way the content springs back.
 */
public class DampHorizontalScrollView extends HorizontalScrollView {

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(DampHorizontalScrollView view);
    }

    private OnHeaderRefreshListener headerRefreshListener;
    /**
     * -1 means no gesture has been seen yet, so a move arriving without a down counts as zero
     * distance.
     */
    private float lastX = -1;
    /**
     * Damped pull in pixels, never negative. A non-zero value means the child is currently
     * translated.
     */
    private float pulled = 0;

    public DampHorizontalScrollView(Context context) {
        super(context);
    }

    public DampHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        headerRefreshListener = listener;
    }

    /**
     * Also true when there is no child. Example: scrollX 300 plus width 400 reaches a 700-wide
     * child.
     */
    private boolean atEnd() {
        View child = getChildAt(0);
        return child == null || getScrollX() + getWidth() >= child.getWidth();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View child = getChildAt(0);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = ev.getX();
                pulled = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // A positive dx means the finger moved left, pulling the content further past the
                // right end.
                float dx = lastX < 0 ? 0 : lastX - ev.getX();
                lastX = ev.getX();
                // Once a pull has begun it continues even when dx turns negative, so the finger
                // can ease the pull back.
                if (child != null && (pulled > 0 || (dx > 0 && atEnd()))) {
                    // Half the finger travel is applied, so a 90 px drag adds 45 px. The clamp at
                    // 0 stops a reverse drag from pushing the content the other way.
                    pulled = Math.max(0, pulled + dx / 2);
                    child.setTranslationX(-pulled);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastX = -1;
                if (child != null && pulled > 0) {
                    // A 300 px high view needs a pull over 100 px. A cancel never triggers a
                    // refresh.
                    boolean refresh = pulled > getHeight() / 3f && ev.getAction() == MotionEvent.ACTION_UP;
                    // Cleared before the animation, so the next touch starts a fresh pull from
                    // zero.
                    pulled = 0;
                    child.animate().translationX(0).setDuration(200).start();
                    if (refresh && headerRefreshListener != null) {
                        headerRefreshListener.onHeaderRefresh(this);
                    }
                    // Consuming the release keeps the base scroller from acting on a gesture it
                    // never saw move.
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }
}
