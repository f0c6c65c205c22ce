/*
 * Provides an empty startup preparation step that takes a Context.
 */
package com.ralrazo.UI;

import android.content.Context;

public class StartupHook {
    public static void prepare(Context context) {
    }
}
