package com.ralrazo.ComFun;

import java.util.Locale;

/**
 * Shows a size in bytes as megabytes, such as "3.25MB".
 */
public class BytesToMb {
    public static String formatSize(long bytes) {
        return String.format(Locale.US, "%.2fMB", bytes / (1024f * 1024f));
    }
}
