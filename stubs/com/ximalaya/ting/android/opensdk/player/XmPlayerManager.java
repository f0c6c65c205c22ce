// Stand-in for the Ximalaya open SDK's XmPlayerManager: the in-process player state (there is no separate player
// service here, so it is always connected). Nothing hands it a sound to play in this build, so it has none.
package com.ximalaya.ting.android.opensdk.player;

import android.content.Context;

import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;

import java.util.ArrayList;
import java.util.List;

public class XmPlayerManager {
    private static XmPlayerManager instance;
    private final List<IXmPlayerStatusListener> listeners = new ArrayList<>();
    private PlayableModel currentSound;
    private boolean playing;

    private XmPlayerManager() {
    }

    public static synchronized XmPlayerManager getInstance(Context context) {
        if (instance == null) {
            instance = new XmPlayerManager();
        }
        return instance;
    }

    public boolean isConnected() {
        return true;
    }

    public PlayableModel getCurrSound() {
        return currentSound;
    }

    public boolean isPlaying() {
        return playing;
    }

    public synchronized void addPlayerStatusListener(IXmPlayerStatusListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** Plays the current sound; without one there is nothing to play. */
    public void play() {
        if (currentSound == null || playing) {
            return;
        }
        playing = true;
        for (IXmPlayerStatusListener listener : snapshot()) {
            listener.onPlayStart();
        }
    }

    public void pause() {
        if (!playing) {
            return;
        }
        playing = false;
        for (IXmPlayerStatusListener listener : snapshot()) {
            listener.onPlayPause();
        }
    }

    private synchronized List<IXmPlayerStatusListener> snapshot() {
        return new ArrayList<>(listeners);
    }
}
