package thirdParty.WheelView;

import android.database.DataSetObserver;

/** Rebuilds the wheel's item views when its adapter's items change. */
public class WheelDataObserver extends DataSetObserver {
    private final CalendarWheelView wheel;

    public WheelDataObserver(CalendarWheelView wheel) {
        this.wheel = wheel;
    }

    @Override
    public void onChanged() {
        wheel.rebuildItems(false);
    }

    @Override
    public void onInvalidated() {
        wheel.rebuildItems(true);
    }
}
