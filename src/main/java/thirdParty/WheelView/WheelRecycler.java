package thirdParty.WheelView;

import android.view.View;
import android.widget.LinearLayout;

import java.util.LinkedList;
import java.util.List;

/**
 * Keeps the item views that scrolled out of a wheel, so that the items scrolling in reuse them:
 * item views and empty-slot views apart.
 */
public class WheelRecycler {
    private final CalendarWheelView wheel;
    private final List<View> items = new LinkedList<View>();
    private final List<View> emptyItems = new LinkedList<View>();

    public WheelRecycler(CalendarWheelView wheel) {
        this.wheel = wheel;
    }

    /**
     * Removes from layout the views whose index (counted from firstItem) is outside range and keeps
     * them for reuse. Returns the index of the first view left in the layout.
     */
    public int recycleItems(LinearLayout layout, int firstItem, ItemsRange range) {
        int index = firstItem;
        for (int i = 0; i < layout.getChildCount(); ) {
            if (!range.contains(index)) {
                recycleView(layout.getChildAt(i), index);
                layout.removeViewAt(i);
                if (i == 0) {
                    firstItem++;
                }
            } else {
                i++;
            }
            index++;
        }
        return firstItem;
    }

    public View getItem() {
        return items.isEmpty() ? null : items.remove(0);
    }

    public View getEmptyItem() {
        return emptyItems.isEmpty() ? null : emptyItems.remove(0);
    }

    public void clearAll() {
        items.clear();
        emptyItems.clear();
    }

    private void recycleView(View view, int index) {
        int count = wheel.getViewAdapter().getItemsCount();
        if ((index < 0 || index >= count) && !wheel.isCyclic()) {
            emptyItems.add(view);
        } else {
            items.add(view);
        }
    }
}
