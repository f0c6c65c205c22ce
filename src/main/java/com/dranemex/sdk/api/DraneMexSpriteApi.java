/*
 * Drives one sprite model and a Spine bundle in scene "sceneMain" under fixed effect ids 20 and
 * 120. It builds on MKModelApi and pins that class's per-id model calls to id 20. The constructor
 * swaps the logic for the SDK's SpriteLogic, then registers a SpriteEffectListener on it.
 * stopEngine stops the engine and then removes and drops that listener.
 */
package com.dranemex.sdk.api;

import android.graphics.Point;
import android.graphics.Rect;

import com.dranemex.sdk.DraneMexSDK;
import com.dranemex.sdk.ad.entity.MKSpineHeadBean;
import com.dranemex.sdk.ad.entity.MKVec3;
import com.dranemex.sdk.ad.listener.DraneMexSpriteEffectListener;
import com.dranemex.sdk.ad.response.MKExtWidgetBean;
import com.dranemex.sdk.ad.response.MKSpriteActionWithAnimItemResponse;
import com.dranemex.sdk.api.core.logic.SpriteLogic;
import com.dranemex.sdk.api.listener.MKEffectListener;

import java.util.List;

public class DraneMexSpriteApi extends MKModelApi{

    /**
     * Id 20 is used for model, widget, bundle and Spine play, stop and position calls. Only Spine
     * bundle loading and clearing use id 120.
     */
    private final int mElfResId = 20;
    private final int mSpineResId = 120;

    /**
     * Starts at Integer.MAX_VALUE. It is package-private, and getOutputTextureId returns it as
     * held.
     */
    int mOutputTextureId = Integer.MAX_VALUE;

    /**
     * Set through setEffectLoadListener; null until then.
     */
    DraneMexSpriteEffectListener mEffectSpriteListener;
    private MKEffectListener mEffectListener = new SpriteEffectListener(this);

    /**
     * setLogic must run before addEffectListener so the listener is registered on SpriteLogic.
     * Otherwise it would land on the EngineLogic the superclass constructor chose.
     */
    public DraneMexSpriteApi() {
        setLogic(DraneMexSDK.getSDK().getService(SpriteLogic.class));
        addEffectListener(mEffectListener);
    }

    public int getElvesResId() {
        return mElfResId;
    }

    public int getOutputTextureId() {
        return mOutputTextureId;
    }

    /**
     * Stops the engine first, then unregisters the listener added in the constructor and drops the
     * reference.
     */
    @Override
    public void stopEngine() {
        super.stopEngine();
        removeEffectListener(mEffectListener);
        mEffectListener = null;
    }

    /**
     * Hands the task, which holds this instance, to the logic through pushCommand instead of
     * running it directly.
     */
    public void createOutputTexture(){
        pushCommand(new OutputTextureTask(this));
    }

    private float mLastScale = 1;

    /**
     * Passes id 20 as the first argument, and the caller's elfResId is passed on after the loop
     * flag.
     */
    @Override
    public void playAction(String path, boolean isLoop, int elfResId) {
        playAction(mElfResId, path, isLoop, elfResId);
    }

    @Override
    public Point getModelPosition() {
        return super.getModelPosition(mElfResId);
    }

    @Override
    public void getModelRotation(MKVec3 output) {
        getModelRotation(mElfResId, output);
    }


    @Override
    public void setModelRotation(float x, float y, float z) {
        super.setModelRotation(mElfResId, x, y, z);
    }

    @Override
    public void setModelLocation(float x, float y) {
        super.setModelLocation(mElfResId, x, y);
    }

    @Override
    public void setSpriteOriginAnimateAction(String aniName, boolean isLoop) {
        super.setSpriteOriginAnimateAction(mElfResId, aniName, isLoop);
    }
    @Override
    public void setScale(float scale) {
        // Clamps the scale to 0.5..2 and stores it before forwarding. For example, 3 becomes 2,
        // 0.2 becomes 0.5, and 1.3 stays 1.3.
        super.setScale(mElfResId, mLastScale = Math.max(0.5f, Math.min(2, scale)));
    }

    /**
     * The last clamped value, or 1 before any setScale.
     */
    public float getScale() {
        return mLastScale;
    }

    public void setEffectLoadListener(DraneMexSpriteEffectListener listener){
        mEffectSpriteListener = listener;
    }

    /**
     * 加载精灵动画
     * @param bundlePath
     */
    public void setElfBundle(String bundlePath, List<MKExtWidgetBean> windowBeans){
       // "sceneMain" must stay equal to DraneMexScenesApi.DEFAULT_SCENENAME.
       getLogic().setElfBundle("sceneMain", mElfResId, bundlePath, windowBeans);
    }
    
    /**
     * 加载精灵动画
     * @param bundlePath
     */
    public void setSpineBundle(String bundlePath, List<MKSpineHeadBean> spineBeans){
        // Loads the Spine bundle under id 120 through the scene API's loadSpineEffect(int, ...).
        loadSpineEffect(mSpineResId, bundlePath, spineBeans);
    }

    /**
     * Clears id 20 in "sceneMain" through clearEffect(int).
     */
    public void clearElfBundle() {
        clearEffect(mElfResId);
    }

    /**
     * Clears id 120 in "sceneMain", leaving the sprite under id 20 in place.
     */
    public void clearSpineBundle() {
        clearEffect(mSpineResId);
    }


    /**
     * Widgets are added to and removed from the sprite under id 20 in "sceneMain".
     */
    public void pushSpriteWidget(MKExtWidgetBean spriteWidget) {
        getLogic().addSpriteWidget("sceneMain", mElfResId, spriteWidget);
    }

    public void removeSpriteWidget(MKExtWidgetBean spriteWidget) {
        getLogic().removeSpriteWidget("sceneMain", mElfResId, spriteWidget);
    }

    public void stopAction() {
        super.stopAction(mElfResId);
    }

    @Override
    public Rect getModelBoundingBox() {
        return super.getModelBoundingBox(mElfResId);
    }

    /**
     * 数据传递给Sprite
     * @param playItemResponse
     */
    public void spriteBindSpine(MKSpriteActionWithAnimItemResponse playItemResponse){
        super.spriteBindSpine("sceneMain", mElfResId, playItemResponse);
    }

    /**
     * Uses id 20, not the Spine bundle's 120. The scene API maps effectBundleId to bundle and
     * aniName to ani.
     */
    public void spinePlayAni(String effectBundleId, String aniName, boolean forceStop){
        super.spinePlayAni(mElfResId, effectBundleId, aniName, forceStop);
    }

    public void spineStopAni(String headId){
        super.spineStopAni(mElfResId, headId);
    }

    public void spineUpdatePos(String eft, int x, int y, int state) {
        super.spineUpdatePos(mElfResId, eft, x, y, state);
    }
}
