// Stand-in for the obfuscated image loader library's disk-cache lookup (com.a.a.b.a.b).
package com.a.a.b.a;

import com.a.a.b.g;

import java.io.File;

public class b {
    /** The cached file of uri, or null when it is not on disk. */
    public static File a(String uri, g.DiskCache cache) {
        return cache.get(uri);
    }
}
