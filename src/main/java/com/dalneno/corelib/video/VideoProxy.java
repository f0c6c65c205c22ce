package com.dalneno.corelib.video;

import android.content.Context;
import android.widget.VideoView;

/** The video view the detail screen shows, paused and resumed with its screen. */
public class VideoProxy {

    private static VideoView player;

    public static void setPlayer(VideoView view) {
        player = view;
    }

    public static void resume(Context context) {
        if (player != null && player.getContext() == context && !player.isPlaying()) {
            player.start();
        }
    }

    public static void pause(Context context) {
        if (player != null && player.getContext() == context && player.isPlaying()) {
            player.pause();
        }
    }
}
