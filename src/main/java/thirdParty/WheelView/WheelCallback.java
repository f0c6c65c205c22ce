package thirdParty.WheelView;

/** What WheelScroller reports to its wheel while the wheel turns. */
public interface WheelCallback {
    /** The wheel started to move. */
    void onStarted();

    /** The wheel moved by distance pixels; positive moves towards the earlier items. */
    void onScroll(int distance);

    /** The wheel came to rest. */
    void onFinished();

    /** The touch or fling ended; the wheel should settle on a whole item. */
    void onJustify();
}
