/*
 * Contract a view offers its presenter: accept it, and expose the host Activity.
 */
package com.peltaren.calendar.base;

import android.app.Activity;

public interface BaseView<T> {
    void setPresenter(T presenter);

    Activity getActivity();
}
