// Stand-in for the obfuscated image loader library's memory-cache lookup (com.a.a.b.a.k).
package com.a.a.b.a;

import android.graphics.Bitmap;

import com.a.a.b.g;

import java.util.List;

public class k {
    /** Every size of the picture at uri that the memory cache holds. */
    public static List<Bitmap> a(String uri, g.MemoryCache cache) {
        return cache.findAll(uri);
    }
}
