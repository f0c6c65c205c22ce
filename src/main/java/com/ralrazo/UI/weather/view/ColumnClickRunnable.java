/*
 * Runnable that passes its stored view to the owner's click listener, and does nothing when no
 * listener is set.
 */
package com.ralrazo.UI.weather.view;

import android.view.View;

class ColumnClickRunnable implements Runnable {

    View view;
    SixDayTemperatureView owner;

    @Override
    public void run() {
        if (owner.clickListener != null) {
            owner.clickListener.onClick(view);
        }
    }
}
