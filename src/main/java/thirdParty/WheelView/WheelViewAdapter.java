package thirdParty.WheelView;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * The items a wheel shows: one view per index, and an empty view for the slots before the first
 * and after the last item of a wheel that is not cyclic.
 */
public interface WheelViewAdapter {
    int getItemsCount();

    /** The view of the item; convertView is a view of an earlier item to reuse, or null. */
    View getItem(int index, View convertView, ViewGroup parent);

    /** The view of an empty slot; convertView is an earlier empty view to reuse, or null. */
    View getEmptyItem(View convertView, ViewGroup parent);

    void registerDataSetObserver(DataSetObserver observer);

    void unregisterDataSetObserver(DataSetObserver observer);
}
