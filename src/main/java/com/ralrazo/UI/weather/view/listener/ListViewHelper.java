/*
 * Supplies the item click listener that a list should use.
 */
package com.ralrazo.UI.weather.view.listener;

public interface ListViewHelper {
    OnItemClickListener getOnItemClickListener();
}
