package com.dranemex.sdk.api.core.logic;

import android.graphics.Point;
import android.graphics.Rect;

import com.dranemex.sdk.ad.entity.MKVec3;
import com.dranemex.sdk.ad.response.MKExtWidgetBean;

import java.util.List;

/**
 * Stand-in for the sprite model logic over the native render engine, whose libraries can't be
 * had: no model is loaded, so nothing plays or moves, the model sits at the origin with no
 * rotation and an empty bounding box.
 */
public class SpriteLogic extends EngineLogic {

    public void setElfBundle(String sceneName, int effectRes, String bundlePath, List<MKExtWidgetBean> windowBeans) {
    }

    public void addSpriteWidget(String sceneName, int effectRes, MKExtWidgetBean spriteWidget) {
    }

    public void removeSpriteWidget(String sceneName, int effectRes, MKExtWidgetBean spriteWidget) {
    }

    public void playAction(String sceneName, int effectRes, String path, boolean isLoop, int number) {
    }

    public void stopAction(String sceneName, int effectRes) {
    }

    public Point getModelPosition(String sceneName, int effectRes) {
        return new Point();
    }

    public void getModelRotation(String sceneName, int effectRes, MKVec3 output) {
        output.x = 0;
        output.y = 0;
        output.z = 0;
    }

    public void setModelRotation(String sceneName, int effectRes, float x, float y, float z) {
    }

    public void setModelLocation(String sceneName, int effectRes, float x, float y) {
    }

    public void setSpriteOriginAnimateAction(String sceneName, int effectRes, String aniName, boolean isLoop) {
    }

    public void setScale(String sceneName, int effectRes, float scale) {
    }

    public Rect getModelBoundingBox(String sceneName, int effectRes) {
        return new Rect();
    }

    public void setSpriteOriginPosition(float x, float y) {
    }

    public void setSpriteOriginScale(float scale) {
    }
}
