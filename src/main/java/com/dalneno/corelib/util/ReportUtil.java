package com.dalneno.corelib.util;

import android.text.TextUtils;

import com.dalneno.corelib.context.AppContext;
import com.dalneno.corelib.context.WallpaperSettings;

public class ReportUtil {

    /** The value sent with the active report: 1 while a video wallpaper is applied, else 0. */
    public static int getActiveValue() {
        if (AppContext.getContext() == null) {
            return 0;
        }
        return TextUtils.isEmpty(WallpaperSettings.getInstance(AppContext.getContext()).getAppliedVideoPath()) ? 0 : 1;
    }
}
