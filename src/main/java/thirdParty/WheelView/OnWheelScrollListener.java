package thirdParty.WheelView;

/** Told when the user starts and stops turning a wheel. */
public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
