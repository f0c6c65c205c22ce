/*
 * Turns player status changes into app-wide broadcasts. Once registerListener has added the status
 * listener to the player manager, a start or pause reads the player's current sound. Its track and
 * album details are packed into a PlayInfo JSON string and sent with the PLAY_STATE_PLAY or
 * PLAY_STATE_PAUSE action. A stop or a finished sound sends PLAY_STATE_STOP with no extra. The
 * notify methods are public, so other code can send the same broadcasts on request. A single
 * eagerly created instance sends every broadcast through the application context from ContentSdk,
 * which must be ready by then.
 */
package com.dalneno.content.broadcast.player;

import android.content.Intent;
import android.util.Log;

import com.dalneno.content.ContentSdk;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.album.SubordinatedAlbum;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;

import org.json.JSONObject;

/**
 * 播放状态通知
 */
public class PlayStateNotifier {
    private static final PlayStateNotifier instance = new PlayStateNotifier();

    public static PlayStateNotifier getInstance() {
        return instance;
    }

    private PlayStateNotifier() {
    }

    private ZeroObserver receiver = new ZeroObserver();

    /**
     * Only start, pause, stop and completion produce broadcasts; the other callbacks do nothing.
     */
    private IXmPlayerStatusListener statusListener = new IXmPlayerStatusListener() {
        @Override
        public void onPlayStart() {
            String info = "";
            XmPlayerManager manager = XmPlayerManager.getInstance(ContentSdk.getInstance().getApplication());
            PlayableModel playableModel = manager.getCurrSound();
            if (playableModel != null) {
                // Assumes the player's current sound is a Track; the cast throws
                // ClassCastException for any other PlayableModel.
                Track track = (Track) playableModel;
                info = "id:" + track.getDataId() + " title:" + track.getTrackTitle();
                notifyPlay(track);
            }
            Log.i("QZS", "===========onPlayStart: " + info);
        }

        @Override
        public void onPlayPause() {
            String info = "";
            XmPlayerManager manager = XmPlayerManager.getInstance(ContentSdk.getInstance().getApplication());
            PlayableModel playableModel = manager.getCurrSound();
            if (playableModel != null) {
                Track track = (Track) playableModel;
                info = "id:" + track.getDataId() + " title:" + track.getTrackTitle();
                notifyPause(track);
            }
            Log.i("QZS", "===========onPlayPause:" + info);
        }

        @Override
        public void onPlayStop() {
            notifyStop();
            Log.i("QZS", "============onPlayStop");
        }

        // A finished sound is reported the same way as a stop, so receivers can't tell the two
        // apart.
        @Override
        public void onSoundPlayComplete() {
            notifyStop();
            Log.i("QZS", "===========onSoundPlayComplete");
        }

        @Override
        public void onSoundPrepared() {

        }

        @Override
        public void onSoundSwitch(PlayableModel lastModel, PlayableModel currModel) {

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

        }

        @Override
        public boolean onError(XmPlayerException exception) {
            return false;
        }
    };

    /**
     * Returns null only for a null track or when toJson fails. Without an album, the album id
     * stays 0 and the album title is omitted. For example, a track with id 7, duration 300 and no
     * album gives duration 300, albumID 0 and trackID 7, plus whichever strings are non-empty.
     */
    private JSONObject buildPlayJson(Track track) {
        if (track == null) {
            return null;
        }
        JSONObject json;
        SubordinatedAlbum album = track.getAlbum();
        PlayInfo playInfo = new PlayInfo();
        if (album != null) {
            playInfo.setAlbumId(album.getAlbumId());
            playInfo.setAlbumTitle(album.getAlbumTitle());
        } else {
            Log.e("QZS", "sendPlay: no album");
        }
        playInfo.setCoverImage(track.getCoverUrlSmall());
        playInfo.setDuration(track.getDuration());
        playInfo.setTrackId(track.getDataId());
        playInfo.setTrackTitle(track.getTrackTitle());
        json = playInfo.toJson();
        return json;
    }

    /**
     * The broadcast is sent even when no JSON could be built, just without the
     * PLAY_STATE_EXTRA_PLAY_INFO extra.
     */
    public void notifyPlay(Track track) {
        JSONObject json = buildPlayJson(track);
        Intent intent = new Intent("com.dalneno.xmly.PLAY_STATE_PLAY");
        if (json != null) {
            Log.i("QZS", "sendPlay notify :" + json.toString());
            intent.putExtra("PLAY_STATE_EXTRA_PLAY_INFO", json.toString());
        }
        ContentSdk.getInstance().getApplication().sendBroadcast(intent);
    }

    /**
     * Until this runs, no automatic broadcasts are sent; only direct calls to the notify methods
     * send any.
     */
    public void registerListener() {
        XmPlayerManager manager = XmPlayerManager.getInstance(ContentSdk.getInstance().getApplication());
        manager.addPlayerStatusListener(statusListener);
    }

    public void notifyPause(Track track) {
        JSONObject json = buildPlayJson(track);
        Intent intent = new Intent("com.dalneno.xmly.PLAY_STATE_PAUSE");
        if (json != null) {
            intent.putExtra("PLAY_STATE_EXTRA_PLAY_INFO", json.toString());
            Log.i("QZS", "sendPause notify :" + json.toString());
        }
        ContentSdk.getInstance().getApplication().sendBroadcast(intent);
    }

    public void notifyStop() {
        Log.i("QZS", "onPause notify ");
        Intent intent = new Intent("com.dalneno.xmly.PLAY_STATE_STOP");

        ContentSdk.getInstance().getApplication().sendBroadcast(intent);
    }
}
