// Stand-in for the Ximalaya open SDK's IXmPlayerStatusListener: the player's state changes.
package com.ximalaya.ting.android.opensdk.player.service;

import com.ximalaya.ting.android.opensdk.model.PlayableModel;

/**
 * XmPlayerManager calls only onPlayStart, onPlayPause, onPlayStop, onSoundPlayComplete,
 * onSoundSwitch and onError, ignoring onError's result.
 */
public interface IXmPlayerStatusListener {
    void onPlayStart();

    void onPlayPause();

    void onPlayStop();

    void onSoundPlayComplete();

    void onSoundPrepared();

    void onSoundSwitch(PlayableModel lastModel, PlayableModel currModel);

    void onBufferingStart();

    void onBufferingStop();

    void onBufferProgress(int progress);

    void onPlayProgress(int currPos, int duration);

    boolean onError(XmPlayerException exception);
}
