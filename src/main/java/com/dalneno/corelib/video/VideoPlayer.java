/*
 * A singleton that steps the music stream volume through AudioManager using the app-wide context
 * from AppContext.
 */
package com.dalneno.corelib.video;

import android.content.Context;
import android.media.AudioManager;

import com.dalneno.corelib.context.AppContext;

/** The sound of the playing video: the volume keys step the media stream. */
public class VideoPlayer {

    private static final VideoPlayer instance = new VideoPlayer();

    public static VideoPlayer getInstance() {
        return instance;
    }

    public void adjustVolume(boolean up) {
        Context context = AppContext.getContext();
        // Before AppContext has a context, the key press is ignored.
        if (context == null) {
            return;
        }
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audio != null) {
            // Moves one step up or down on the music stream and shows the system volume panel.
            audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                    up ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
        }
    }
}
