/*
 * Connects the player screen to the SDK's shared XmPlayerManager. attach must be called first,
 * because player stays null until then and most methods use it directly. Player events come in
 * through statusListener and update the play/pause state and the seek bar, and they are passed on
 * to the PlayListener. The buttons wired by bindControls call back into play, pause and skip.
 * release removes both listeners and any pending posted task.
 */
package com.dalneno.content.controller.player;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.SeekBar;

import com.dalneno.content.item.PlayerHolder;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;

import java.util.List;

/**
 * Drives the SDK player for the player screen: its play list, the play/pause, previous and next
 * controls and the progress bar, and tells the screen what the player does (PlayListener).
 */
public class PlayController {

    public interface PlayListener {
        void onTrackPlayed(Track track);

        void onCoverChanged(String coverPath);

        void onTrackChanged(Track track);

        void onReady();
    }

    private final PlayerHolder holder;
    /**
     * Created on the constructing thread's looper; attach posts its connection check here.
     */
    private final Handler handler = new Handler();
    private XmPlayerManager player;
    private PlayListener listener;

    /**
     * Added in attach and recoverPlayback and removed in release, so SDK callbacks keep reaching
     * the views between those calls.
     */
    private final IXmPlayerStatusListener statusListener = new IXmPlayerStatusListener() {
        @Override
        public void onPlayStart() {
            holder.playPauseView.setSelected(true);
            // Only a Track is reported; any other kind of PlayableModel, or null, still updates
            // the button but tells the listener nothing.
            PlayableModel sound = player.getCurrSound();
            if (listener != null && sound instanceof Track) {
                listener.onTrackPlayed((Track) sound);
            }
        }

        @Override
        public void onPlayPause() {
            holder.playPauseView.setSelected(false);
        }

        @Override
        public void onPlayStop() {
            holder.playPauseView.setSelected(false);
        }

        @Override
        public void onSoundPlayComplete() {
            holder.playPauseView.setSelected(false);
        }

        @Override
        public void onSoundPrepared() {
        }

        // A track switch refreshes title, cover and button state through notifyReady.
        @Override
        public void onSoundSwitch(PlayableModel lastModel, PlayableModel currModel) {
            notifyReady();
        }

        @Override
        public void onBufferingStart() {
        }

        @Override
        public void onBufferingStop() {
        }

        @Override
        public void onBufferProgress(int progress) {
        }

        @Override
        public void onPlayProgress(int currPos, int duration) {
            // Max is set before progress because SeekBar clamps progress to the current max; with
            // an old max of 100, position 90000 of 180000 would otherwise show as full.
            holder.seekBar.setMax(duration);
            holder.seekBar.setProgress(currPos);
        }

        @Override
        public boolean onError(XmPlayerException exception) {
            holder.playPauseView.setSelected(false);
            return false;
        }
    };

    /**
     * Registered only when the player was not yet connected at attach time, and it reports onReady
     * once the connection is made.
     */
    private final XmPlayerManager.IConnectListener connectListener = new XmPlayerManager.IConnectListener() {
        @Override
        public void onConnected() {
            if (listener != null) {
                listener.onReady();
            }
        }
    };

    public PlayController(PlayerHolder holder) {
        this.holder = holder;
    }

    /** Connects to the player; onReady follows once it is connected. */
    public void attach(Activity activity) {
        // Uses the application context, so the shared player does not hold on to the activity.
        player = XmPlayerManager.getInstance(activity.getApplicationContext());
        player.addPlayerStatusListener(statusListener);
        // Posting defers the check to a later loop turn, so a listener set right after attach
        // still receives onReady.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!isPlayerConnected()) {
                    player.addOnConnectedListerner(connectListener);
                } else if (listener != null) {
                    listener.onReady();
                }
            }
        });
    }

    public void bindControls() {
        holder.playPauseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the current player state, not the button's selected state.
                if (isPlaying()) {
                    pause();
                } else {
                    play();
                }
            }
        });
        holder.prevView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skip(-1);
            }
        });
        holder.nextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skip(1);
            }
        });
        // The bar only displays progress: it is disabled and has no change listener, so the user
        // cannot seek.
        holder.seekBar.setEnabled(false);
        holder.seekBar.setOnSeekBarChangeListener(null);
    }

    /**
     * Moves by step from the current index and does nothing outside the list; at index 0, step -1
     * gives -1, so previous does nothing.
     */
    private void skip(int step) {
        List<Track> list = getPlayList();
        int index = getCurrentIndex() + step;
        if (index >= 0 && index < list.size()) {
            startPlayList(list, index);
        }
    }

    public void setListener(PlayListener listener) {
        this.listener = listener;
    }

    /**
     * Safe to call before attach; the null check skips listener removal while player is unset.
     */
    public void release() {
        if (player != null) {
            player.removePlayerStatusListener(statusListener);
            player.removeOnConnectedListerner(connectListener);
        }
        // Drops the posted connection check if it has not run yet, so onReady cannot fire after
        // release.
        handler.removeCallbacksAndMessages(null);
    }

    public boolean isPlayerConnected() {
        return player != null && player.isConnected();
    }

    /** Listens to the player again (after it was released, for example). */
    public void recoverPlayback() {
        // Needs attach to have run; player is not null-checked here.
        player.addPlayerStatusListener(statusListener);
    }

    /** Tells the screen the current track (info and cover). */
    public void notifyReady() {
        PlayableModel sound = getCurrentSound();
        if (listener != null && sound instanceof Track) {
            Track track = (Track) sound;
            listener.onTrackChanged(track);
            listener.onCoverChanged(track.getCoverUrlSmall());
        }
        holder.playPauseView.setSelected(isPlaying());
    }

    public void startPlayList(List<Track> tracks, int index) {
        player.playList(tracks, index);
    }

    public void setPlayList(List<Track> tracks, int index) {
        player.setPlayList(tracks, index);
    }

    public void stopAndResetPlayList() {
        player.resetPlayList();
    }

    /**
     * Goes straight to the player's list, so it needs attach first.
     */
    public boolean hasPlayList() {
        return !getPlayList().isEmpty();
    }

    public List<Track> getPlayList() {
        return player.getPlayList();
    }

    public PlayableModel getCurrentSound() {
        return player.getCurrSound();
    }

    public int getCurrentIndex() {
        return player.getCurrentIndex();
    }

    public void updateTrackInPlayList(Track track) {
        player.updateTrackInPlayList(track);
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public void play() {
        player.play();
    }

    public void pause() {
        player.pause();
    }
}
