package com.dalneno.common_list_view;

/**
 * Holder of one list row. The list hands it the row's model on a click (isNormal true) or a long
 * click (isNormal false).
 */
public interface ItemBinder<T> {
    void bind(T item, int position, boolean isNormal);
}
