/*
 * Receives control broadcasts and drives the shared player manager with them. Play and pause
 * actions call straight through to the player, and a check-playing action makes PlayStateNotifier
 * broadcast the player's current state. Every action is ignored while the player manager is not
 * connected.
 */
package com.dalneno.content.broadcast.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dalneno.content.ContentSdk;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

public class ZeroObserver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("QZS", "onReceive: " + intent);
        Log.d("QZS", "onReceive: " + intent.getExtras());
        Log.d("QZS", "onReceive: " + intent.toURI());
        // An intent without an action is ignored.
        if (intent.getAction() != null) {
            String action = intent.getAction();

            XmPlayerManager mXmPlayerManager = XmPlayerManager.getInstance(ContentSdk.getInstance().getApplication());
            if (mXmPlayerManager.isConnected()) {
                // Unknown actions fall through the switch with no effect.
                switch (action) {
                    case "com.dalneno.xmly.PLAY_ACTION_PLAY":
                        mXmPlayerManager.play();
                        break;
                    case "com.dalneno.xmly.PLAY_ACTION_PAUSE":
                        mXmPlayerManager.pause();
                        break;
                    case "com.dalneno.xmly.PLAY_ACTION_CHECK_PLAYING":
                        Log.i("QZS", "============ZeroObserver PLAY_ACTION_CHECK_PLAYING: ");
                        if (mXmPlayerManager.isConnected()) {
                            PlayableModel playableModel = mXmPlayerManager.getCurrSound();
                            // With no current sound, no reply is broadcast at all, so a sender
                            // waiting on the check gets nothing back.
                            if (playableModel != null) {
                                Track track = (Track) playableModel;
                                boolean isPlaying = mXmPlayerManager.isPlaying();
                                // A playing track is answered with PLAY_STATE_PLAY and any track
                                // that is not playing with PLAY_STATE_PAUSE, each carrying the
                                // track's PlayInfo JSON.
                                if (isPlaying) {
                                    PlayStateNotifier.getInstance().notifyPlay(track);
                                } else {
                                    PlayStateNotifier.getInstance().notifyPause(track);
                                }
                            }
                        } else {
                            PlayStateNotifier.getInstance().notifyStop();
                        }
                        break;
                }
            }
        }
    }
}
