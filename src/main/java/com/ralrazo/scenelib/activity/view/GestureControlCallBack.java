/*
 * Callback with one method for each horizontal swipe direction.
 */
package com.ralrazo.scenelib.activity.view;

public interface GestureControlCallBack {

	public void onSwipeLeft();

	public void onSwipeRight();
}
