/*
 * Recursive delete that removes the children before their directory.
 */
package com.dalneno.adSdk.common;

import java.io.File;

public class FileUtil2 {
    /** Deletes the directory at path with everything in it. */
    public static boolean deleteDirectory(String path) {
        return delete(new File(path));
    }

    private static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        // True when the file is gone, including when it never existed; failed child deletes are
        // ignored.
        return !file.exists() || file.delete();
    }
}
