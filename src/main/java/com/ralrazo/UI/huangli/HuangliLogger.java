/*
 * Writes error messages to the Android log under tag "hl" while level is 0.
 */
package com.ralrazo.UI.huangli;

import android.util.Log;

public class HuangliLogger {
    String tag = "hl";
    int level = 0;

    void logError(String errorMsg) {
        if (level == 0) {
            Log.e(this.tag, errorMsg);
        }

    }
}
