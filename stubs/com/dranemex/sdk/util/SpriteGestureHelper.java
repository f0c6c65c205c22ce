// Stand-in: a part of the sprite ad SDK (com.dranemex) that is not in the tree, written from its callers.
package com.dranemex.sdk.util;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Turns touches on the sprite view into sprite gestures: a tap on the model or beside it, a
 * double tap, a long press and its release, a drag of the model (as deltas) and its release, and
 * a pinch (as a scale factor). Hits are tested against the model's bounding box, in view or raw
 * screen coordinates.
 */
public class SpriteGestureHelper implements View.OnTouchListener {

    public interface GestureCallback {
        Rect getModelBoundingBox();

        Point getModelPosition();

        boolean onDoubleTap();

        boolean onLongPress();

        boolean onLongPressCancel();

        boolean onMove(float x, float y);

        boolean onMoveCancel();

        boolean onScale(float factor);

        boolean onSingleTapUp();

        boolean onSingleTapUpExternal();
    }

    private final GestureCallback mCallback;
    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleDetector;
    private boolean mUseRawCoordinate;
    private boolean mLongPressed;
    private boolean mMoving;
    private boolean mDownOnModel;

    public SpriteGestureHelper(Context context, GestureCallback callback) {
        mCallback = callback;
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                mDownOnModel = isOnModel(e);
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return isOnModel(e) ? mCallback.onSingleTapUp() : mCallback.onSingleTapUpExternal();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return isOnModel(e) && mCallback.onDoubleTap();
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (isOnModel(e)) {
                    mLongPressed = true;
                    mCallback.onLongPress();
                }
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (!mDownOnModel || mScaleDetector.isInProgress()) {
                    return false;
                }
                mMoving = true;
                return mCallback.onMove(-distanceX, -distanceY);
            }
        });
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                mCallback.onScale(detector.getScaleFactor());
                return true;
            }
        });
    }

    public void setUseRawCoordinate(boolean useRaw) {
        mUseRawCoordinate = useRaw;
    }

    private boolean isOnModel(MotionEvent e) {
        Rect box = mCallback.getModelBoundingBox();
        float x = mUseRawCoordinate ? e.getRawX() : e.getX();
        float y = mUseRawCoordinate ? e.getRawY() : e.getY();
        return box != null && box.contains((int) x, (int) y);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        boolean handled = mGestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (mLongPressed) {
                mLongPressed = false;
                mCallback.onLongPressCancel();
            }
            if (mMoving) {
                mMoving = false;
                mCallback.onMoveCancel();
            }
        }
        return handled;
    }
}
