/*
 * Callback interface with five notifications on effect load, effect playback, first sprite
 * visibility and finished actions.
 */
package com.dranemex.sdk.ad.listener;

public interface DraneMexSpriteEffectListener {

    void onEffectLoadComplete(String csbName);

    void onEffectPlayComplete(String csbName, int loop, String animationName, String movementName);

    void onEffectLoadError(String csbName);

    void onSpriteFirstVisible(String id, int result);

    void onActionDone(String type, String action, int result);

}
