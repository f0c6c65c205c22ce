/*
 * Declares the Java side of a native engine. createEngine returns a long handle, and every other
 * method except glReadPixels takes that handle first; most also take a sceneId string. Every
 * member is a native instance method, so a caller needs an instance, and creating the first
 * instance runs the static block that loads both libraries.
 */
package com.dranemex.sdk.api.jni;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Point;
import android.graphics.Rect;

import com.dranemex.sdk.ad.entity.MKSpineHeadBean;
import com.dranemex.sdk.ad.entity.MKVec3;
import com.dranemex.sdk.ad.response.MKExtWidgetBean;
import com.dranemex.sdk.ad.response.MKSpriteActionWithAnimItemResponse;

import java.nio.ByteBuffer;
import java.util.List;

/**
 * Holds no fields, so all engine state sits behind the handle values; callers must keep each
 * handle and pass it back.
 */
public class NativeApi {

    static {
        // Both libraries load when the class is first initialized, with DraneMex loaded before
        // dranemex-sdk. If either library is missing, loading throws, and later uses of this class
        // fail.
        System.loadLibrary("DraneMex");
        System.loadLibrary("dranemex-sdk");
    }

    //创建MKEngine句柄
    public native long createEngine(Context context, AssetManager asset, List<String> parentPathList);

    //销毁MKEngine句柄
    public native void destroyEngine(long engineHandle);

    //添加资源路径
    public native void addSearchPath(long engineHandle, String searchPath);

    //暂停渲染线程
    public native void pauseEngine(long engineHandle);

    //恢复渲染线程
    public native void restoreEngine(long engineHandle);

    public native void updateEngine(long engineHandle);

    public native void setAssetsManager(long engineHandle, AssetManager assetManager);

    //--------------------------------------AR界面-----------------------------------------------------------------

    //创建AR场景
    public native void createSceneNor(long engineHandle, String sceneId, int width, int height);

    //销毁AR场景
    public native void destroyScene(long engineHandle, String sceneId);

    //设置输出渲染ID
    public native void setOutputTexId(long engineHandle, String sceneId, int outputTexId);

    //设置数据源用于检测
    public native void pushDetectData(long engineHandle, String sceneId, ByteBuffer frameData, int augType, int frameFlag);

    //设置数据源用于渲染背景
    public native void pushCameraData(long engineHandle, String sceneId, ByteBuffer frameData, int frameFlag);

    /**
     * Angles are given in pitch, yaw, roll order, and there is no sceneId, only the handle.
     */
    public native void updateSensorAngle(long handle, float anglePitch, float angleYaw, float angleRoll);

    /**
     * Takes a new width and height for an existing sceneId, the same pair createSceneNor takes.
     */
    public native void updateLogicScene(long engineHandle, String sceneId, int width, int height);

    public native void directRender(long engineHandle, String sceneId);

    /**
     * Mirrors the OpenGL glReadPixels arguments without the output buffer and returns void, so no
     * pixels come back to Java through this call. It is the only method here without an engine
     * handle.
     */
    public native void glReadPixels(int x, int y, int width, int height, int format,
                                    int type);

    public native void startRecordGif(long engineHandle, String sceneId, String path, int width, int height);

    /**
     * Takes only the handle, while startRecordGif also takes a sceneId, a path and a size.
     */
    public native void stopRecordGif(long engineHandle);

    public native void setCameraDsp(long engineHandle, String sceneId, int pushDataWidth, int pushDataHeight, float field);

    public native void createShareTextureLogicWin(long engineHandle, String sceneId, int width, int height, int x, int y, boolean flag);

    //--------------------------------------贴纸—----------------------------------------------------

    public native void onTouch(long engineHandle, String sceneId, int modelIndex, float touchX, float touchY);

    public native void updateEyeIntensity(long engineHandle, String sceneId, int modelIndex, float num);

    //加载效果贴纸
    public native void loadSpriteEffect(long engineHandle, String sceneId, int modelIndex, String name, int effectIndex, List<MKExtWidgetBean> extWidgetList);

    //加载效果贴纸
    public native void loadSpineEffect(long engineHandle, String sceneId, int modelIndex, String name, int effectIndex, List<MKSpineHeadBean> spineHeadList);

    /**
     * Like setSpriteOriginPosition, this takes a handle but no sceneId or model index.
     */
    public native void setSpriteOriginScale(long handle, float scale);

    public native void setSpriteOriginPosition(long handle, float offsetX, float offsetY);

    public native void setSpriteOriginAnimateAction(long handle, String sceneId, int modelId, String name, boolean flag);

    /**
     * Returns void, so the box can only come back through the Rect the caller passes in.
     */
    public native void getModelBoundingBox(long engineHandle, String sceneId, int prop, Rect rect);

    public native void setLight(long engineHandle, int offsetX, float offsetY, float position, float direction, float color, float intensity, float distance, float ambient, float diffuse);

    public native void updateEffect(long handle, String sceneId, int index, String name, int id, boolean flag);

    public native void clearEffect(long handle, String sceneId, int index);

    public native void stopAction(long engineHandle, String sceneId, int index);

    /**
     * stopAction takes only the scene and index, not the action name, flag or nPlayCount given
     * here.
     */
    public native void playAction(long engineHandle, String sceneId, int modelIndex, String actionName, boolean flag, int nPlayCount);

    public native void setModelLocation(long engineHandle, String sceneId, int modelIndex, float x, float y);

    public native void setScale(long engineHandle, String sceneId, int modelIndex, float value);

    public native void setModelRotation(long engineHandle, String sceneId, int modelIndex, float x, float y, float z);

    /**
     * Uses the same out-parameter pattern, with an android.graphics.Point that holds ints. For
     * example, after setModelLocation with 1.5f and 2.5f, this cannot report the fractions.
     */
    public native void getModelPosition(long engineHandle, String sceneId, int modelIndex, Point point);

    /**
     * Rotation comes back in an MKVec3, while setModelRotation takes three floats.
     */
    public native void getModelRotation(long engineHandle, String sceneId, int modelIndex, MKVec3 vec3);

    public native void pushSpriteWidget(long engineHandle, String sceneId, int offsetX, MKExtWidgetBean data);

    /**
     * Takes the same four arguments as pushSpriteWidget.
     */
    public native void removeSpriteWidget(long engineHandle, String sceneId, int offsetX, MKExtWidgetBean data);

    public native void updateCopyFrameData(long engineHandle, int yaw_pitch, int roll, int pitch, int frameIndex);

    public native void updateFaceBeautifySmooth(long handle, String sceneId, int modelId, float w_offset, float b_offset);

    public native void updateFaceShapeBeautify(long handle, String sceneId, int modelId, float eyeWidthLevel, float cheekThinLevel, float noseLevel, float cheekWidthLevel);

    //人脸检测参数信息
    public native void setFaceDetail(long engineHandle, ByteBuffer data);

    //是否开启点信息绘制
    public native void drawFacePoint(long engineHandle, String sceneId, boolean enable);

    public native void saveCurrFaceDetectData(long engineHandle, String sceneId);

    public native void spineUpdatePos(long engineHandle, String sceneId, int index, String name, int offsetX, int offsetY, int scaleValue);

    public native void spinePlayAni(long engineHandle, String sceneId, int index, String EffectId, String name, boolean flag);

    /**
     * Names the animation only by sceneId, modelIndex and effectId, without the name or flag that
     * spinePlayAni takes.
     */
    public native void spineStopAni(long engineHandle, String sceneId, int modelIndex, String effectId);

    public native void spriteBindSpine(long handle, String sceneId, int index, MKSpriteActionWithAnimItemResponse bean);

    //--------------------------------------DIY—---------------------------------------------------------------------

    public native void loadDiy(long engineHandle, String sceneId, String diyId);

    public native void generateDiy(long engineHandle, String sceneId);

    /**
     * Besides createEngine, this is the only method here that returns a value: a boolean for the
     * save to tarPath.
     */
    public native boolean saveDiy(long engineHandle, String sceneId, String tarPath);

    public native void clearDiy(long engineHandle, String sceneId);

    public native void switchDiyAccessories(long engineHandle, String sceneId, String diyId);

    public native void setDesignInfo(long handle, String sceneId, int width, int height, int bzc);

}
