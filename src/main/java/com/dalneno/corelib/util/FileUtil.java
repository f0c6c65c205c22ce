/*
 * A null or empty path counts as missing, so no File is built for it.
 */
package com.dalneno.corelib.util;

import android.text.TextUtils;

import java.io.File;

public class FileUtil {

    public static boolean exists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }
}
