package com.dalneno.corelib.engine;

import android.content.Context;

/**
 * Stand-in for the video-wallpaper engine lookup: this app ships no engine of its own, so no
 * effect package is reported and there is no live-wallpaper service class; WallpaperHelper then
 * chooses its handlers by the installed hosts and the system picker falls back to its chooser.
 */
public class WallpaperEngineUtil {

    public static String getEffectPackage(Context context) {
        return "";
    }

    public static String getWallpaperServiceClassName(Context context) {
        return "";
    }
}
