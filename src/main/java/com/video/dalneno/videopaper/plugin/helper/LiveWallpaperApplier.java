package com.video.dalneno.videopaper.plugin.helper;

import android.content.Context;

/** Puts the saved video on the screen: the live-wallpaper engine reads it once it is set. */
public class LiveWallpaperApplier {

    public static boolean apply(Context context, String videoPath) {
        return WallpaperHelper.startLiveWallpaper(context);
    }
}
