// Stand-in for the obfuscated image loader library's display options (com.a.a.b.d_2), made by its builder f_2.
package com.a.a.b;

import android.graphics.Bitmap;

import com.a.a.b.a.h;
import com.a.a.b.c.c;

public class d_2 {
    final int loadingImage;
    final int emptyUriImage;
    final int failImage;
    final boolean cacheInMemory;
    final boolean cacheOnDisk;
    final h scaleType;
    final Bitmap.Config bitmapConfig;
    final c displayer;

    d_2(f_2 builder) {
        loadingImage = builder.loadingImage;
        emptyUriImage = builder.emptyUriImage;
        failImage = builder.failImage;
        cacheInMemory = builder.cacheInMemory;
        cacheOnDisk = builder.cacheOnDisk;
        scaleType = builder.scaleType;
        bitmapConfig = builder.bitmapConfig;
        displayer = builder.displayer;
    }
}
