// Stand-in: a part of the sprite ad SDK (com.dranemex) that is not in the tree, written from its callers.
package com.dranemex.sdk.api;

import com.dranemex.sdk.api.listener.MKEffectListener;
import com.dranemex.sdk.api.model.ActionAnimationOption;

/**
 * Hands the engine's effect events on to the sprite api's load listener, when one is set.
 */
public class SpriteEffectListener implements MKEffectListener {

    private final DraneMexSpriteApi mApi;

    public SpriteEffectListener(DraneMexSpriteApi api) {
        mApi = api;
    }

    @Override
    public void onEffectLoadComplete(String effectId) {
        if (mApi.mEffectSpriteListener != null) {
            mApi.mEffectSpriteListener.onEffectLoadComplete(effectId);
        }
    }

    @Override
    public void onEffectLoadError(String effectId) {
        if (mApi.mEffectSpriteListener != null) {
            mApi.mEffectSpriteListener.onEffectLoadError(effectId);
        }
    }

    @Override
    public void onEffectBoutPlayComplete(String effectId) {
    }

    @Override
    public void onEffectPlayComplete(String effectId, int time, String action, String value) {
        if (mApi.mEffectSpriteListener != null) {
            mApi.mEffectSpriteListener.onEffectPlayComplete(effectId, time, action, value);
        }
    }

    @Override
    public void onMessage(String effectId, String data) {
    }

    @Override
    public void onPersonActionEyeBlink(String effectId, int index, boolean isOpenEye) {
    }

    @Override
    public void onPersonActionMouthOpen(String effectId, int index, boolean isOpenMouth) {
    }

    @Override
    public void onTouchTriggered(String effectId, int touchType, String animName) {
    }

    @Override
    public void onGameStop(String effectId, int thiActionLength, int elapsedTime) {
    }

    @Override
    public void onSpriteFirstVisible(String effectId, int textureType) {
        if (mApi.mEffectSpriteListener != null) {
            mApi.mEffectSpriteListener.onSpriteFirstVisible(effectId, textureType);
        }
    }

    @Override
    public void onActionAnimationDone(ActionAnimationOption option) {
    }

    @Override
    public void onActionDone(String effectId, String animName, int time) {
        if (mApi.mEffectSpriteListener != null) {
            mApi.mEffectSpriteListener.onActionDone(effectId, animName, time);
        }
    }

    @Override
    public void onFaceDetectSize(String effectId, int size) {
    }

    @Override
    public void onAudio(String effectId, String audioPath) {
    }
}
