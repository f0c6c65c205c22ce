/*
 * Receives MotionEvent objects forwarded to it.
 */
package com.ralrazo.UI.weather.view.listener;

import android.view.MotionEvent;

public interface TouchEventObserver {
    void onTouchEvent(MotionEvent event);
}
