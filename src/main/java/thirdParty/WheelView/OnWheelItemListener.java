package thirdParty.WheelView;

/** Told when the user taps an item of a wheel other than the current one. */
public interface OnWheelItemListener {
    void onItemChanged(WheelView wheel, int item);
}
