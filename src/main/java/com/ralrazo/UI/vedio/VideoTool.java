/*
 * Caches and stores the video auto-play mode, reading it from the app config on first use with 1
 * as the lookup's fallback.
 */
package com.ralrazo.UI.vedio;

import cn.jzvd.JZVideoPlayer;

import com.ralrazo.UI.CalendarApp;
import com.nd.calendar.common.ConfigHelper;

/**
 * @description 视频 相关工具
 */

public class VideoTool {
    // -1 until read from the config; 0 = off, 2 = always
    private static int autoPlayMode = -1;

    public static int getAutoPlayMode() {
        if (autoPlayMode < 0) {
            autoPlayMode = ConfigHelper.getInstance(CalendarApp.appContext).getInt("config_key_video_auto_play", 1);
        }
        return autoPlayMode;
    }

    /**
     * Updates the cache, sets the player library's WIFI_TIP_DIALOG_SHOWED flag to true for any
     * mode except 0, then saves the mode to the config.
     */
    public static void setAutoPlayMode(int autoPlayMode) {
        VideoTool.autoPlayMode = autoPlayMode;
        JZVideoPlayer.WIFI_TIP_DIALOG_SHOWED = !isAutoPlayOff();
        ConfigHelper.getInstance(CalendarApp.appContext).putInt("config_key_video_auto_play", autoPlayMode);
    }

    public static boolean isAutoPlayOff() {
        // A mode still at -1 is loaded first; the fallback 1 counts as neither off nor always.
        if (autoPlayMode < 0) {
            getAutoPlayMode();
        }
        return autoPlayMode == 0;
    }

    public static boolean isAutoPlayAlways() {
        if (autoPlayMode < 0) {
            getAutoPlayMode();
        }
        return autoPlayMode == 2;
    }
}
