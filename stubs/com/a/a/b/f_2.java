// Stand-in for the obfuscated image loader library's options builder (com.a.a.b.f_2; names as the app calls them).
package com.a.a.b;

import android.graphics.Bitmap;

import com.a.a.b.a.h;
import com.a.a.b.c.c;

public class f_2 {
    int loadingImage;
    int emptyUriImage;
    int failImage;
    boolean cacheInMemory;
    boolean cacheOnDisk;
    h scaleType = h.EXACTLY;
    Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
    c displayer;

    /** The image shown while loading. */
    public f_2 a(int drawableId) {
        loadingImage = drawableId;
        return this;
    }

    /** The image shown for an empty address. */
    public f_2 b(int drawableId) {
        emptyUriImage = drawableId;
        return this;
    }

    /** The image shown when loading fails. */
    public f_2 c(int drawableId) {
        failImage = drawableId;
        return this;
    }

    /** Keeps loaded pictures in memory. */
    public f_2 b() {
        cacheInMemory = true;
        return this;
    }

    /** Keeps downloaded files on disk. */
    public f_2 a() {
        cacheOnDisk = true;
        return this;
    }

    public f_2 a(boolean inMemory) {
        cacheInMemory = inMemory;
        return this;
    }

    public f_2 b(boolean onDisk) {
        cacheOnDisk = onDisk;
        return this;
    }

    public f_2 a(h type) {
        scaleType = type;
        return this;
    }

    public f_2 a(Bitmap.Config config) {
        bitmapConfig = config;
        return this;
    }

    public f_2 a(c bitmapDisplayer) {
        displayer = bitmapDisplayer;
        return this;
    }

    /** The options. */
    public d_2 c() {
        return new d_2(this);
    }
}
