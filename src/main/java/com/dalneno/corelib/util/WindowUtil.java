package com.dalneno.corelib.util;

import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

public class WindowUtil {

    /** Full-screen video pages draw under a translucent status bar. */
    public static void init(Window window) {
        if (window != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
