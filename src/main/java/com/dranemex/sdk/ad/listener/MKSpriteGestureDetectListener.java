/*
 * Sprite gesture callbacks, each returning a boolean; onMove receives deltas and onScale a scale
 * factor.
 */
package com.dranemex.sdk.ad.listener;

public interface MKSpriteGestureDetectListener {

    boolean onLongPress();

    boolean onDoubleTap();

    boolean onMove(float dx, float dy);

    boolean onSingleTapUp();

    boolean onSingleTapUpExternal();

    boolean onScale(float scale);

    boolean onLongPressCancel();

    boolean onMoveCancel();

}
