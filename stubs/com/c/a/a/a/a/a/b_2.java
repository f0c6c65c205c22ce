// Stand-in for the obfuscated image loader library's limited disk cache (com.c.a.a.a.a.a.b_2): a folder with a size
// and file-count limit.
package com.c.a.a.a.a.a;

import com.c.a.b.a_2;

import java.io.File;

public class b_2 {
    final File cacheDir;
    final File reserveCacheDir;
    final a_2.FileNameGenerator fileNameGenerator;
    final long maxSize;
    final int maxFileCount;

    public b_2(File cacheDir, File reserveCacheDir, a_2.FileNameGenerator fileNameGenerator, long maxSize, int maxFileCount) {
        this.cacheDir = cacheDir;
        this.reserveCacheDir = reserveCacheDir;
        this.fileNameGenerator = fileNameGenerator;
        this.maxSize = maxSize;
        this.maxFileCount = maxFileCount;
        if (cacheDir != null) {
            cacheDir.mkdirs();
        }
    }
}
