/*
 * Receives left and right swipe events detected by GestureProxy.
 */
package com.ralrazo.scenelib.activity.view;

public interface GestureListener {
    void onSwipeLeft();

    void onSwipeRight();
}
