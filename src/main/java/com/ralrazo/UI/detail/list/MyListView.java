/*
 * A ListView that refuses to intercept a gesture once its accumulated horizontal travel exceeds
 * its vertical travel. This leaves sideways swipes to the child rows, while mostly vertical
 * gestures go to the normal ListView interception.
 */
package com.ralrazo.UI.detail.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class MyListView extends ListView {
    public MyListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyListView(Context context) {
        super(context);
    }

    private float lastX, lastY, totalDx, totalDy;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
     switch (ev.getAction()) {
     case MotionEvent.ACTION_DOWN:
      // Totals restart at each touch-down, so each gesture is judged on its own.
      totalDy = totalDx = 0;
      lastX = ev.getX();
      lastY = ev.getY();
      break;
     case MotionEvent.ACTION_MOVE:
      float x = ev.getX();
      float y = ev.getY();
      // Absolute steps are summed, so back-and-forth motion counts in full. For example, moves of
      // (+10, +3) and then (-10, +3) give totalDx 20 and totalDy 6, so the gesture is not
      // intercepted.
      totalDx += Math.abs(x - lastX);
      totalDy += Math.abs(y - lastY);
      lastX = x;
      lastY = y;
      // Mostly horizontal movement: leave the gesture to the child views
      if (totalDx > totalDy) {
       return false;
      }
      break;
     }
     // Down events, moves dominated by vertical travel, and all other actions use the default
     // ListView decision.
     return super.onInterceptTouchEvent(ev);
    }
}
