/*
 * Forwards scene, effect, face-beauty, detection and engine-lifecycle calls to an EngineLogic,
 * addressing each effect by a scene name plus an integer effect id. The logic comes from the SDK
 * service registry in the constructor and can be swapped by setLogic. Every later call goes to
 * whichever logic is current at that moment. Filter, face beauty and face shape use fixed reserved
 * ids, so opening, updating and closing them needs only the scene name.
 */
package com.dranemex.sdk.api;

import com.dranemex.sdk.DraneMexSDK;
import com.dranemex.sdk.ad.entity.MKSpineHeadBean;
import com.dranemex.sdk.ad.response.MKSpriteActionWithAnimItemResponse;
import com.dranemex.sdk.api.core.logic.EngineLogic;
import com.dranemex.sdk.api.listener.MKEffectListener;
import com.dranemex.sdk.api.model.RequestApiParam;

import java.nio.ByteBuffer;
import java.util.List;

import javax.microedition.khronos.egl.EGLContext;

public class DraneMexApi {

    private EngineLogic mLogic;

    /**
     * Takes the EngineLogic registered with the SDK; DraneMexSpriteApi replaces it with
     * SpriteLogic straight after.
     */
    public DraneMexApi() {
        mLogic = DraneMexSDK.getSDK().getService(EngineLogic.class);
    }

    /**
     * 导出纹理的ID
     * @param sceneName
     * @param textureId
     */
    public void setOutputTexId(String sceneName, int textureId) {
        mLogic.setOutputTexId(sceneName, textureId);
    }

    /**
     * 创建FBO等信息
     * @param sceneName
     * @param width
     * @param height
     */
    public void createShaderGLWin(String sceneName, int width, int height) {
        mLogic.createShaderGLWin(sceneName, width, height);
    }
    /**
     * 创建FBO等信息
     * @param sceneName
     * @param surface
     */
    public void createShaderGLWin(String sceneName, int effect, Object surface) {
        mLogic.createShaderGLWin(sceneName, effect, surface);
    }
    /**
     * 创建FBO等信息
     * @param sceneName
     * @param surface
     */
    public void createSceneNor(String sceneName, Object surface) {
        mLogic.createSceneNor(sceneName, surface);
    }

    /**
     * 更新 Surface 数据
     * @param sceneName
     * @param surface
     */
    public void updateSurface(String sceneName, Object surface) {
        mLogic.updateSurface(sceneName, surface);
    }

    public void setCameraConfig(String sceneName, int width, int height, int angle, boolean isMirror){
        mLogic.setCameraConfig(sceneName, width, height, angle, isMirror);
    }

    /**
     * 获取引擎逻辑
     */
    public EngineLogic getLogic(){
        return mLogic;
    }

    /**
     * Affects only calls made after it, so listeners added earlier stay on the previous logic.
     * addEffectListener forwards to the logic current at the time of the call.
     */
    public void setLogic(EngineLogic logic){
        mLogic = logic;
    }

    public void addEffectListener(MKEffectListener listener){
        mLogic.addEffectListener(listener);
    }

    public void removeEffectListener(MKEffectListener listener){
        mLogic.removeEffectListener(listener);
    }

    public void pushCommand(Runnable command){
        mLogic.pushCommand(command);
    }

    public void addSearchPath(String path){
        mLogic.addSearchPath(path);
    }

     /**
     * 设置面部绘制点
     */
    public void drawFacePoint(String sceneName, boolean isDraw) {
        mLogic.drawFacePoint(sceneName, isDraw);
    }

    /**
     * 加载Spine Bundle
     */
    public void loadSpineEffect(String sceneName, int effectRes, String spineBundle, List<MKSpineHeadBean> headList) {
        mLogic.loadSpineEffect(sceneName, effectRes, spineBundle, headList);
    }

    /**
     * Goes to loadEffect rather than updateEffect, so no augment flag is passed. The filter sits
     * under DEFAULT_FILTER, the same id clearFilter clears.
     */
    public void loadFilter(String sceneName, String bundle) {
        mLogic.loadEffect(sceneName, DEFAULT_FILTER, bundle);
    }

    /**
     * 更新动效数据
     * @param bundle
     */
    public void updateEffect(String sceneName, int effectRes, String bundle){
        // Defaults augment to true. For example, openFaceBeauty comes through here with id 999 and
        // "faceBeautify.bundle".
        updateEffect(sceneName, effectRes, bundle, true);
    }

    /**
     * 更新动效数据
     * @param bundle
     * @param augment 明星动效效果和窗口效果的区别
     */
    public void updateEffect(String sceneName, int effectRes, String bundle, boolean augment){
        mLogic.updateEffect(sceneName, effectRes, bundle, augment);
    }

    /**
     * 清除所有效果和滤镜
     * @param effectRes
     */
    public void clearEffect(String sceneName, int effectRes) {
        mLogic.clearEffect(sceneName, effectRes);
    }
    /**
     * 清除滤镜
     * @param sceneName
     */
    public void clearFilter(String sceneName){
        // Clears only the id 997 slot for the scene, which is where loadFilter put the filter.
        clearEffect(sceneName, DEFAULT_FILTER);
    }
    /**
     * Reserved effect ids for filter, face beauty and face shape. Keep them distinct from 996 in
     * DraneMexScenesApi and from 20 and 120 in DraneMexSpriteApi, because open, update and close
     * calls pick an effect only by scene name and this id.
     */
    private static final int DEFAULT_FILTER = 997;

    /**
     * Id shared by openFaceBeauty, closeFaceBeauty and updateFaceBeautifySmooth, so all three act
     * on the same effect.
     */
    private static final int DEFAULT_FACEBEAUTY_RES = 999;
    /**
     * Id shared by openFaceShapeBeautify, closeFaceShapeBeautify, updateFaceShapeBeautify and
     * updateEyeIntensity.
     */
    private static final int DEFAULT_FACESHAPEBEAUTIFY = 998;

    /**
     * 开启 美颜
     */
    public void openFaceBeauty(String sceneName){
        updateEffect(sceneName, DEFAULT_FACEBEAUTY_RES, "faceBeautify.bundle");
    }
    /**
     * 关闭 美颜
     */
    public void closeFaceBeauty(String sceneName){
        clearEffect(sceneName, DEFAULT_FACEBEAUTY_RES);
    }
    /**
     * 设置 美型
     */
    public void openFaceShapeBeautify(String sceneName){
        updateEffect(sceneName, DEFAULT_FACESHAPEBEAUTIFY, "faceShapeBeautify.bundle");
    }
    /**
     * 关闭 美型
     */
    public void closeFaceShapeBeautify(String sceneName){
        // Calls the logic directly instead of clearEffect. An override of clearEffect(String, int)
        // would therefore see closeFaceBeauty but not this call.
        mLogic.clearEffect(sceneName, DEFAULT_FACESHAPEBEAUTIFY);
    }

    /**
     * 更新美型数据
     * @param indexEyeEnlargeRatio 大眼index
     * @param ratio 大眼值
     * @param indexEyeCornerRatio  眼角index 1
     * @param indexEyeCornerRatio1  眼角index 2
     */
    public void updateFaceShapeBeautify(String sceneName, float indexEyeEnlargeRatio, float ratio, float indexEyeCornerRatio, float indexEyeCornerRatio1) {
        // Passes id 998, so it adjusts the effect loaded by openFaceShapeBeautify.
        mLogic.updateFaceShapeBeautify(sceneName, DEFAULT_FACESHAPEBEAUTIFY, indexEyeEnlargeRatio, ratio, indexEyeCornerRatio, indexEyeCornerRatio1);
    }
    /**
     * 更新美型数据
     * @param intensity
     */
    public void updateEyeIntensity(String sceneName, float intensity) {
        mLogic.updateEyeIntensity(sceneName, DEFAULT_FACESHAPEBEAUTIFY, intensity);
    }

    /**
     * 调节美颜
     * @param intensity 磨皮系数
     * @param intensityWhiten 美白系数
     */
    public void updateFaceBeautifySmooth(String sceneName, float intensity, float intensityWhiten) {
        // Passes id 999, so it adjusts the effect loaded by openFaceBeauty.
        mLogic.updateFaceBeautifySmooth(sceneName, DEFAULT_FACEBEAUTY_RES, intensity, intensityWhiten);
    }

    /**
     * 数据输入
     * @param buffer image buffer 必须是 YUV420 格式
     * @param width YUV420 格式 width
     * @param height YUV420 height
     */
    public void pushDetectData(String sceneName, ByteBuffer buffer, int width, int height) {
        mLogic.pushDetectData(sceneName, buffer, width, height);
    }

    /**
     * 数据输入，使用相机参数中的输入图像高度
     * @param YUV420Buffer
     * @param width
     */
    public void pushDetectData(String sceneName, ByteBuffer YUV420Buffer, int width) {
        // Reads the height from the logic's camera parameters on each call. The buffer must
        // therefore match the height currently held there.
        pushDetectData(sceneName, YUV420Buffer, width, mLogic.getCameraParams().getInputImageHeight());
    }

    /**
     * 开始渲染和检测线程
     */
    public void startEngine(){
        // Start, pause, restore and stop take no scene name and act on the logic as a whole.
        mLogic.startEngine();
    }

    /**
     * 暂停渲染和检测线程
     */
    public void pauseEngine(){
        mLogic.pauseEngine();
    }

    /**
     * 恢复渲染和检测线程
     */
    public void restoreEngine(){
        mLogic.restoreEngine();
    }

    /**
     * 销毁渲染和检测线程
     */
    public void stopEngine(){
        mLogic.stopEngine();
    }

    /**
     * Acts on one scene only, whereas stopEngine acts on the whole logic.
     */
    public void destroyScene(String sceneName){
        mLogic.destroyScene(sceneName);
    }

    public void spinePlayAni(String sceneName, int effectRes, String bundle, String ani, boolean forceStop){
        mLogic.spinePlayAni(sceneName, effectRes, bundle, ani, forceStop);
    }

    public void spineStopAni(String sceneName, int effectRes, String bundle){
        mLogic.spineStopAni(sceneName, effectRes, bundle);
    }

    public void spineUpdatePos(String sceneName, int effectRes, String headId, int x, int y, int state){
        mLogic.spineUpdatePos(sceneName, effectRes, headId, x, y, state);
    }

    public void spriteBindSpine(String sceneName, int effectRes, MKSpriteActionWithAnimItemResponse data){
        mLogic.spriteBindSpine(sceneName, effectRes, data);
    }

    public void onTouch(String sceneName, int state, float x, float y){
        mLogic.onTouch(sceneName, state, x, y);
    }

    public void setEnableFps(boolean isEnable){
        mLogic.setEnableFps(isEnable);
    }

    public void setFps(int fps) {
        mLogic.setFps(fps);
    }

    public boolean isPause() {
        return mLogic.isPause();
    }

    public int getFps() {
        return mLogic.getFps();
    }

    public void updateSensorAngle(float x, float y, float z) {
        mLogic.updateSensorAngle(x, y, z);
    }

    public void updateLogicScene(String sceneName, int rotate, int preview) {
        mLogic.updateLogicScene(sceneName, rotate, preview);
    }

    public void updateEngine(String sceneName, ByteBuffer buffer, int type) {
        mLogic.updateEngine(sceneName, buffer, type);
    }

    /**
     * Unlike the three-argument form, this overload and updateEngine(int) name no scene.
     */
    public void updateEngine() {
        mLogic.updateEngine();
    }

    public void updateEngine(int type) {
        mLogic.updateEngine(type);
    }

    public EGLContext getEglContext(){
        return mLogic.getEglContext();
    }

    /**
     * Goes through the logic's preview manager rather than the logic itself.
     * DraneMexScenesApi.updatePreviewRequestParam calls this last.
     */
    public void setPreviewRequestParam(RequestApiParam requestApiParam){
        mLogic.getPreviewManager().setPreviewRequestParam(requestApiParam);
    }

    public void setLight(int index,float x, float y, float z, float nx, float ny, float nz,float ambient,float diffuse){
        mLogic.setLight(index,x, y, z, nx, ny, nz, ambient, diffuse);
    }
}
