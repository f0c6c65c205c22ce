/*
 * Reports horizontal flings that try to go past either end of the pager to an OverScrollListener.
 * onTouchEvent feeds touch events to a GestureDetector only while the first or last page is
 * current, and always passes them on to ViewPager so paging keeps working. onFling then checks the
 * direction and the current page before calling the listener.
 */
package com.ralrazo.scenelib.customeview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class OverScrollListenerViewPager extends ViewPager implements GestureDetector.OnGestureListener {
    /**
     * Compared with the horizontal fling velocity, which GestureDetector gives in pixels per
     * second.
     */
    private final int flingThreshold=200;
    private OverScrollListener listener;
    private GestureDetector gestureDetector;
    public OverScrollListenerViewPager(Context context) {
        super(context);
        gestureDetector=new GestureDetector(context,this);
    }
    public OverScrollListenerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector=new GestureDetector(context,this);
    }
    public void setOverScrollListener(OverScrollListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int currentItem = getCurrentItem();
        PagerAdapter adapter = getAdapter();
        // Only watch for flings on the first and the last page
        if(adapter!=null&&currentItem==adapter.getCount()-1||currentItem==0){
            gestureDetector.onTouchEvent(ev);
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        // A velocity above 200 on page 0 is a rightward fling before the first page, and one below
        // -200 on the last page is a leftward fling after it; a velocity of 150 or -150 triggers
        // neither.
        if(v>flingThreshold&&getCurrentItem()==0){
            if(listener!=null)listener.onFlingBeforeFirstPage();
        }else if(v<-flingThreshold){
            if(getAdapter()!=null&&getCurrentItem()==getAdapter().getCount()-1){
                if(listener!=null)listener.onFlingAfterLastPage();
            }
        }
        // The return value has no effect on paging, because onTouchEvent ignores what the detector
        // returns.
        return true;
    }
}
