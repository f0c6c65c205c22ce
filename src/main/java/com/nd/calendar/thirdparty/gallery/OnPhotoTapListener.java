package com.nd.calendar.thirdparty.gallery;

import android.view.View;

/** Told of a tap on the photo; x and y are fractions (0..1) of the shown photo's width and height. */
public interface OnPhotoTapListener {
    void onPhotoTap(View view, float x, float y);
}
