/*
 * Caches the video auto-play mode in a static field and loads it lazily from stored config,
 * defaulting to 1; a negative value means it has not been loaded yet.
 */
package com.ralrazo.UI.vedio;

import cn.jzvd.JZVideoPlayer;

import com.ralrazo.UI.CalendarApp;
import com.nd.calendar.config.ConfigHelper;

public class AutoPlaySettings {

	private static int autoPlayMode = -1;


	public static int getAutoPlayMode() {
		if(autoPlayMode < 0) {
			autoPlayMode = ConfigHelper.getInstance(CalendarApp.appContext).getInt(
					"config_key_video_auto_play", 1);
		}

		return autoPlayMode;
	}

	public static void setAutoPlayMode(int mode) {
		autoPlayMode = mode;

		// The player's Wi-Fi tip flag is set true for every mode except 0 (off).
		JZVideoPlayer.WIFI_TIP_DIALOG_SHOWED = !isAutoPlayOff();

		ConfigHelper.getInstance(CalendarApp.appContext).putInt(
				"config_key_video_auto_play", mode);
	}

	public static boolean isAutoPlayOff() {
		if(autoPlayMode < 0) getAutoPlayMode();

		return (autoPlayMode == 0);
	}

	public static boolean isAutoPlayOnWifi(){
		if(autoPlayMode < 0) getAutoPlayMode();

		return (autoPlayMode == 2);
	}

}
