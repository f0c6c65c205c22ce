// Stand-in: a part of the sprite ad SDK (com.dranemex) that is not in the tree, written from its callers.
package com.dranemex.sdk.api;

import android.graphics.Point;
import android.graphics.Rect;

import com.dranemex.sdk.ad.entity.MKVec3;
import com.dranemex.sdk.api.core.logic.SpriteLogic;

/**
 * Scene-bound api over a model in the default scene: each call goes to the SpriteLogic set on
 * this api, for the given effect slot or, without one, the default slot.
 */
public class MKModelApi extends DraneMexScenesApi {

    @Override
    public SpriteLogic getLogic() {
        return (SpriteLogic) super.getLogic();
    }

    public void playAction(String path, boolean isLoop, int number) {
        playAction(getDefaultEffectRes(), path, isLoop, number);
    }

    public void playAction(int effectRes, String path, boolean isLoop, int number) {
        getLogic().playAction(getDefaultSceneName(), effectRes, path, isLoop, number);
    }

    public void stopAction(int effectRes) {
        getLogic().stopAction(getDefaultSceneName(), effectRes);
    }

    public Point getModelPosition() {
        return getModelPosition(getDefaultEffectRes());
    }

    public Point getModelPosition(int effectRes) {
        return getLogic().getModelPosition(getDefaultSceneName(), effectRes);
    }

    public void getModelRotation(MKVec3 output) {
        getModelRotation(getDefaultEffectRes(), output);
    }

    public void getModelRotation(int effectRes, MKVec3 output) {
        getLogic().getModelRotation(getDefaultSceneName(), effectRes, output);
    }

    public void setModelRotation(float x, float y, float z) {
        setModelRotation(getDefaultEffectRes(), x, y, z);
    }

    public void setModelRotation(int effectRes, float x, float y, float z) {
        getLogic().setModelRotation(getDefaultSceneName(), effectRes, x, y, z);
    }

    public void setModelLocation(float x, float y) {
        setModelLocation(getDefaultEffectRes(), x, y);
    }

    public void setModelLocation(int effectRes, float x, float y) {
        getLogic().setModelLocation(getDefaultSceneName(), effectRes, x, y);
    }

    public void setSpriteOriginAnimateAction(String aniName, boolean isLoop) {
        setSpriteOriginAnimateAction(getDefaultEffectRes(), aniName, isLoop);
    }

    public void setSpriteOriginAnimateAction(int effectRes, String aniName, boolean isLoop) {
        getLogic().setSpriteOriginAnimateAction(getDefaultSceneName(), effectRes, aniName, isLoop);
    }

    public void setScale(float scale) {
        setScale(getDefaultEffectRes(), scale);
    }

    public void setScale(int effectRes, float scale) {
        getLogic().setScale(getDefaultSceneName(), effectRes, scale);
    }

    public Rect getModelBoundingBox() {
        return getModelBoundingBox(getDefaultEffectRes());
    }

    public Rect getModelBoundingBox(int effectRes) {
        return getLogic().getModelBoundingBox(getDefaultSceneName(), effectRes);
    }

    public void setSpriteOriginPosition(float x, float y) {
        getLogic().setSpriteOriginPosition(x, y);
    }

    public void setSpriteOriginScale(float scale) {
        getLogic().setSpriteOriginScale(scale);
    }
}
