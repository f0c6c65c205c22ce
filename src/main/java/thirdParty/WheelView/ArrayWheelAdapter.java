/*
 * Presents a fixed array as wheel items, each shown as its element's text.
 */
package thirdParty.WheelView;

import android.content.Context;

/**
 * The items of an array, each shown as its text.
 */
public class ArrayWheelAdapter<T> extends WheelTextAdapter {
    private final T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        super(context);
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    protected CharSequence getItemText(int index) {
        T item = items[index];
        // CharSequence elements are used as they are, keeping any styling. Others go through
        // String.valueOf, so a null element shows "null".
        return item instanceof CharSequence ? (CharSequence) item : String.valueOf(item);
    }
}
