/*
 * A ListView that tells its PullListener the rounded Y of each gesture's down, seen while
 * intercepting, and of its up or cancel, seen in onTouchEvent, then leaves the event to ListView's
 * usual handling.
 */
package com.ralrazo.UI.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class ScheduleListView extends ListView
{
    private PullListener pullListener;

    public ScheduleListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * Must be set before the first touch, since both touch hooks call it.
     */
    public void setPullListener(PullListener pullListener)
    {
        this.pullListener = pullListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        switch (ev.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                // The down is reported from the intercept pass, before any list item handles the
                // touch.
                pullListener.onTouchDown(Math.round(ev.getY()));
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        switch (ev.getAction())
        {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pullListener.onTouchUp(Math.round(ev.getY()));
                break;
        }
        return super.onTouchEvent(ev);
    }
}
