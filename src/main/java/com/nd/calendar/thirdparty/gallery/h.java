package com.nd.calendar.thirdparty.gallery;

import android.view.View;

/** Told of a tap on the view outside the shown photo; x and y are view coordinates. */
public interface h {
    void b(View view, float x, float y);
}
