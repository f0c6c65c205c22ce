/*
 * Click callback carrying the clicked View and its position.
 */
package com.ralrazo.UI.weather.view.listener;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int postition);
}
