package com.nd.calendar.thirdparty.gallery;

import android.view.View;

/** Told of a tap on the view outside the shown photo; x and y are view coordinates. */
public interface OnViewTapListener {
    void onViewTap(View view, float x, float y);
}
