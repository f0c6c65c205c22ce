package com.nd.calendar.util.blur;

import android.graphics.Bitmap;

/**
 * Blurs a bitmap; null when the blur cannot be made.
 */
interface BlurProcess {

    Bitmap blur(Bitmap original, float radius);
}
