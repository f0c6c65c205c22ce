// Stand-in for the Ximalaya open SDK's XmPlayerManager: an in-process player (there is no separate player
// service here, so it is always connected). It keeps a play list of tracks and plays the current track's
// URL through android.media.MediaPlayer; a track without a URL is only marked playing.
package com.ximalaya.ting.android.opensdk.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;

import java.util.ArrayList;
import java.util.List;

public class XmPlayerManager {
    private static XmPlayerManager instance;

    private final List<IXmPlayerStatusListener> listeners = new ArrayList<>();
    private final List<Track> playList = new ArrayList<>();
    private int currentIndex = -1;
    private PlayableModel currentSound;
    private boolean playing;
    private MediaPlayer mediaPlayer;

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

    public synchronized void removePlayerStatusListener(IXmPlayerStatusListener listener) {
        listeners.remove(listener);
    }

    /** Told when the player service connects. */
    public interface IConnectListener {
        void onConnected();
    }

    // Always connected (see the top), so a listener never waits and nothing is kept.
    public void addOnConnectedListerner(IConnectListener listener) {
    }

    public void removeOnConnectedListerner(IConnectListener listener) {
    }

    public List<Track> getPlayList() {
        return new ArrayList<>(playList);
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /** Takes the list and makes the track at index current, without playing it. */
    public void setPlayList(List<Track> tracks, int index) {
        playList.clear();
        if (tracks != null) {
            playList.addAll(tracks);
        }
        switchTo(index);
    }

    /** Takes the list and plays the track at index. */
    public void playList(List<Track> tracks, int index) {
        setPlayList(tracks, index);
        play();
    }

    /** Replaces the track with the same id in the play list (for example once it is bought). */
    public void updateTrackInPlayList(Track track) {
        for (int i = 0; i < playList.size(); i++) {
            if (playList.get(i).getDataId() == track.getDataId()) {
                playList.set(i, track);
                if (i == currentIndex) {
                    currentSound = track;
                }
            }
        }
    }

    /** Plays the current sound; without one there is nothing to play. */
    public void play() {
        if (currentSound == null || playing) {
            return;
        }
        String url = currentSound instanceof Track ? ((Track) currentSound).getPlayUrl() : null;
        if (!TextUtils.isEmpty(url)) {
            try {
                if (mediaPlayer == null) {
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setDataSource(url);
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            playing = false;
                            for (IXmPlayerStatusListener listener : snapshot()) {
                                listener.onSoundPlayComplete();
                            }
                        }
                    });
                    mediaPlayer.prepare();
                }
                mediaPlayer.start();
            } catch (Exception e) {
                releaseMedia();
                for (IXmPlayerStatusListener listener : snapshot()) {
                    listener.onError(new XmPlayerException(String.valueOf(e.getMessage())));
                }
                return;
            }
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
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
        for (IXmPlayerStatusListener listener : snapshot()) {
            listener.onPlayPause();
        }
    }

    public void stop() {
        boolean wasPlaying = playing;
        playing = false;
        releaseMedia();
        if (wasPlaying) {
            for (IXmPlayerStatusListener listener : snapshot()) {
                listener.onPlayStop();
            }
        }
    }

    public void resetPlayList() {
        stop();
        playList.clear();
        currentIndex = -1;
        currentSound = null;
    }

    private void switchTo(int index) {
        PlayableModel last = currentSound;
        Track next = index >= 0 && index < playList.size() ? playList.get(index) : null;
        if (next != null && last != null && next.getDataId() == last.getDataId()) {
            currentIndex = index;
            currentSound = next;
            return;
        }
        stop();
        currentIndex = next != null ? index : -1;
        currentSound = next;
        if (next != null) {
            for (IXmPlayerStatusListener listener : snapshot()) {
                listener.onSoundSwitch(last, next);
            }
        }
    }

    private void releaseMedia() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private synchronized List<IXmPlayerStatusListener> snapshot() {
        return new ArrayList<>(listeners);
    }
}
