package com.ralrazo.Ctrl;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager that tells one switch listener about page changes made by a drag or a smooth scroll:
 * the week pager of the almanac (onPageChanged / onPageReset) and the city pager of the weather
 * tab (onPageSwitchStart / onPageSwitched). The position the pages were built around is kept
 * until the listener has been told, so pages made while scrolling are placed relative to the
 * page the user left.
 */
public class CustomViewPager extends ViewPager {

    public interface OnPageSwitchListener {
        /** A new page is selected; direction is 1 towards higher positions, 0 towards lower ones. */
        default void onPageChanged(int currentPos, int direction) {
        }

        /** A scroll ended on the page it started from. */
        default void onPageReset() {
        }

        default void onPageSwitchStart() {
        }

        default void onPageSwitched(int state, int position) {
        }
    }

    private OnPageSwitchListener switchListener;
    private int currentPosition = 0;
    private int leftOrRight = -1;
    private boolean pageChanged = false;
    private int scrollState = SCROLL_STATE_IDLE;

    public CustomViewPager(Context context) {
        this(context, null);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // A page placed at once (no drag, no smooth scroll) is no switch; this is how the
                // first page is placed.
                if (scrollState == SCROLL_STATE_IDLE) {
                    currentPosition = position;
                    return;
                }
                leftOrRight = position > currentPosition ? 1 : 0;
                pageChanged = true;
                if (switchListener != null) {
                    switchListener.onPageChanged(position, leftOrRight);
                    switchListener.onPageSwitched(SCROLL_STATE_SETTLING, position);
                }
                currentPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                scrollState = state;
                if (state == SCROLL_STATE_DRAGGING) {
                    pageChanged = false;
                    if (switchListener != null) {
                        switchListener.onPageSwitchStart();
                    }
                } else if (state == SCROLL_STATE_IDLE) {
                    if (!pageChanged && switchListener != null) {
                        switchListener.onPageReset();
                    }
                    pageChanged = false;
                }
            }
        });
    }

    public void setOnPageChangeListener(OnPageSwitchListener listener) {
        this.switchListener = listener;
    }

    /** The page the shown pages are built around (updated after the listener heard of a change). */
    public int getCurrentPosition() {
        return currentPosition;
    }

    public int getCurrentPageIndex() {
        return getCurrentItem();
    }

    /** 1 when the last change went to a higher position, 0 when lower, -1 before any change. */
    public int get_to_left_or_right() {
        return leftOrRight;
    }

    /**
     * Moves towards a day at once, without telling the listener: days is the shown page's day
     * compared with the target day, so a negative value moves forward, one page for each started
     * week. The caller then binds the pages to the target day.
     */
    public void scrollByDays(int days) {
        if (days == 0) {
            return;
        }
        int pages = days < 0 ? (-days + 6) / 7 : -((days + 6) / 7);
        setCurrentItem(getCurrentItem() + pages, false);
    }
}
