package thirdParty.WheelView;

/**
 * Turns the scroller's reports into the moves of a CalendarWheelView: scrolls it, keeps it within
 * one view height of overscroll, and settles it on the nearest item.
 */
public class ViewWheelCallback implements WheelCallback {
    private final CalendarWheelView wheel;

    public ViewWheelCallback(CalendarWheelView wheel) {
        this.wheel = wheel;
    }

    @Override
    public void onStarted() {
        wheel.isScrolling = true;
        wheel.onScrollingStarted();
    }

    @Override
    public void onScroll(int distance) {
        wheel.scrollBy(distance);
        int height = wheel.getHeight();
        if (wheel.scrollOffset > height) {
            wheel.scrollOffset = height;
            wheel.scroller.stopScrolling();
        } else if (wheel.scrollOffset < -height) {
            wheel.scrollOffset = -height;
            wheel.scroller.stopScrolling();
        }
    }

    @Override
    public void onFinished() {
        if (wheel.isScrolling) {
            wheel.onScrollingFinished();
            wheel.isScrolling = false;
        }
        wheel.scrollOffset = 0;
        wheel.invalidate();
    }

    @Override
    public void onJustify() {
        if (Math.abs(wheel.scrollOffset) > WheelScroller.MIN_DELTA_FOR_SCROLLING) {
            wheel.scroller.scroll(wheel.scrollOffset, 0);
        }
    }
}
