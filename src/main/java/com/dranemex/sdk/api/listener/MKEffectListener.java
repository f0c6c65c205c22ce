/*
 * The callback contract for effect events, mostly keyed by effectId. It has fourteen abstract
 * methods and no defaults, so an implementer must write all of them even if it only cares about a
 * few. MKEventMgr calls these on each registered listener.
 */
package com.dranemex.sdk.api.listener;

import com.dranemex.sdk.api.model.ActionAnimationOption;

public interface MKEffectListener {

    void onEffectLoadComplete(String effectId);

    void onEffectLoadError(String effectId);

    void onEffectBoutPlayComplete(String effectId);

    void onEffectPlayComplete(String effectId, int time, String action, String value);

    void onMessage(String effectId, String data);

    /**
     * MKEventMgr derives isOpenEye from an int as num == 1.
     */
    void onPersonActionEyeBlink(String effectId, int index, boolean isOpenEye);

    void onPersonActionMouthOpen(String effectId, int index, boolean isOpenMouth);

    void onTouchTriggered(String effectId, int touchType, String animName);

    void onGameStop(String effectId, int thiActionLength, int elapsedTime);

    void onSpriteFirstVisible(String effectId, int textureType);

    void onActionAnimationDone(ActionAnimationOption option);

    void onActionDone(String effectId, String animName, int time);

    void onFaceDetectSize(String effectId, int size);

    void onAudio(String effectId, String audioPath);

}
