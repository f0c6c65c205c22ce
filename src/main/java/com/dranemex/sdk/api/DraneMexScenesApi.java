/*
 * Binds the per-scene API to one fixed scene, "sceneMain", so callers can leave out the scene
 * name. Most overloads fill in that name, and the default effect id 996 where an id is optional,
 * then delegate to the DraneMexApi versions. A few overloads go straight to getLogic() and skip
 * the parent methods.
 */
package com.dranemex.sdk.api;

import com.dranemex.sdk.ad.entity.MKSpineHeadBean;
import com.dranemex.sdk.api.model.RequestApiParam;

import java.nio.ByteBuffer;
import java.util.List;

public class DraneMexScenesApi extends DraneMexApi{

    /**
     * DraneMexSpriteApi passes the literal "sceneMain" directly, so changing this value would
     * split its calls across two scenes.
     */
    static final String DEFAULT_SCENENAME = "sceneMain";

    /**
     * Default id for updateEffect(String), updateEffect(String, boolean), clearEffect() and
     * loadSpineEffect(String, List). It differs from the parent's reserved ids 997 to 999.
     */
    static final int DEFAULT_EFFECT_RES = 996;

    public String getDefaultSceneName() {
        return DEFAULT_SCENENAME;
    }


    public int getDefaultEffectRes() {
        return DEFAULT_EFFECT_RES;
    }

    /**
     * Applies three settings from one parameter object in order: camera config, then the scene
     * layout with orientation and design size, then the preview parameters. A null argument throws
     * at the first getter, before anything is applied.
     */
    public void updatePreviewRequestParam(RequestApiParam requestApiParam){
        setCameraConfig(requestApiParam.getInputImageWidth(), requestApiParam.getInputImageHeight(), requestApiParam.getInputImageAngle(), requestApiParam.isMirror());
        getLogic().setSceneLayout(DEFAULT_SCENENAME, requestApiParam.getSceneOrientation(), requestApiParam.getDesignWidth(), requestApiParam.getDesignHeight());
        setPreviewRequestParam(requestApiParam);
    }

    /**
     * The parent's setCameraConfig with the scene name fixed.
     */
    public void setCameraConfig(int width, int height, int angle, boolean isMirror){
        getLogic().setCameraConfig(DEFAULT_SCENENAME, width, height, angle, isMirror);
    }
    /**
     * 导出纹理的ID
     * @param textureId
     */
    public void setOutputTexId(int textureId) {
        super.setOutputTexId(DEFAULT_SCENENAME, textureId);
    }

    /**
     * 创建FBO等信息
     * @param width
     * @param height
     */
    public void createShaderGLWin(int width, int height) {
        super.createShaderGLWin(DEFAULT_SCENENAME, width, height);
    }
    /**
     * 创建FBO等信息
     * @param surface
     */
    public void createShaderGLWin(int type, Object surface) {
        super.createShaderGLWin( DEFAULT_SCENENAME, type, surface);
    }
    /**
     * 创建FBO等信息
     * @param surface
     */
    public void createSceneNor(Object surface) {
        super.createSceneNor(DEFAULT_SCENENAME, surface);
    }

    /**
     * 更新 Surface 数据
     * @param surface
     */
    public void updateSurface(Object surface) {
        super.updateSurface(DEFAULT_SCENENAME, surface);
    }

    /**
     * 加载Spine Bundle
     */
    public void loadSpineEffect(String spineBundle, List<MKSpineHeadBean> headList) {
        // Uses id 996. DraneMexSpriteApi instead calls the int overload below with 120.
        loadSpineEffect(DEFAULT_SCENENAME, DEFAULT_EFFECT_RES, spineBundle, headList);
    }

    public void loadSpineEffect(int effectRes,String spineBundle, List<MKSpineHeadBean> headList) {
        loadSpineEffect(DEFAULT_SCENENAME, effectRes, spineBundle, headList);
    }

    public void loadFilter(String filter) {
        super.loadFilter( DEFAULT_SCENENAME, filter);
    }

     /**
     * 设置面部绘制点
     */
    public void drawFacePoint(boolean isDraw) {
        super.drawFacePoint(DEFAULT_SCENENAME, isDraw);
    }

      /**
     * 更新动效数据
     * @param bundle
     */
    public void updateEffect(String bundle){
        updateEffect(DEFAULT_SCENENAME, DEFAULT_EFFECT_RES, bundle);
    }

    /**
     * Calls loadEffect directly, whereas updateEffect(String) goes through the parent's
     * updateEffect with augment true. The two overloads therefore reach different logic methods.
     */
    public void updateEffect(int effectRes, String bundle){
        getLogic().loadEffect(DEFAULT_SCENENAME, effectRes, bundle);
    }
    /**
     * 更新动效数据
     * @param bundle
     * @param augment
     */
    public void updateEffect(String bundle, boolean augment) {
        updateEffect(DEFAULT_SCENENAME, DEFAULT_EFFECT_RES, bundle, augment);
    }

    /**
     * Calls the logic directly with the given id. The no-argument form below goes through the
     * parent's clearEffect(String, int).
     */
    public void clearEffect(int effectRes) {
        getLogic().clearEffect(DEFAULT_SCENENAME, effectRes);
    }

    /**
     * 清除所有效果和滤镜
     */
    public void clearEffect() {
        // Passes only id 996. The filter (997) and face ids (998, 999) are cleared by their own
        // methods.
        clearEffect(DEFAULT_SCENENAME, DEFAULT_EFFECT_RES);
    }
    /**
     * 清除滤镜
     */
    public void clearFilter(){
        super.clearFilter(DEFAULT_SCENENAME);
    }



    /**
     * 开启 美颜
     */
    public void openFaceBeauty(){
       super.openFaceBeauty(DEFAULT_SCENENAME);
    }
    /**
     * 关闭 美颜
     */
    public void closeFaceBeauty(){
        super.closeFaceBeauty(DEFAULT_SCENENAME);
    }
    /**
     * 设置 美型
     */
    public void openfaceShapeBeautify(){
        // Loads the face-shape bundle under id 998 in "sceneMain".
        super.openFaceShapeBeautify(DEFAULT_SCENENAME);
    }
    /**
     * 关闭 美型
     */
    public void closeFaceShapeBeautify(){
        super.closeFaceShapeBeautify(DEFAULT_SCENENAME);
    }

    /**
     * 更新美型数据
     * @param indexEyeEnlargeRatio 大眼index
     * @param ratio 大眼值
     * @param indexEyeCornerRatio  眼角index 1
     * @param indexEyeCornerRatio1  眼角index 2
     */
    public void updateFaceShapeBeautify(float indexEyeEnlargeRatio, float ratio, float indexEyeCornerRatio, float indexEyeCornerRatio1){
        super.updateFaceShapeBeautify(DEFAULT_SCENENAME, indexEyeEnlargeRatio, ratio, indexEyeCornerRatio, indexEyeCornerRatio1);
    }
    /**
     * 更新美型数据
     * @param intensity
     */
    public void updateEyeIntensity(float intensity){
        super.updateEyeIntensity(DEFAULT_SCENENAME, intensity);
    }

    /**
     * 调节美颜
     * @param intensity 磨皮系数
     * @param intensityWhiten 美白系数
     */
    public void updateFaceBeautifySmooth(float intensity, float intensityWhiten) {
       super.updateFaceBeautifySmooth(DEFAULT_SCENENAME, intensity, intensityWhiten);
    }

    /**
     * 数据输入
     * @param buffer image buffer 必须是 YUV420 格式
     * @param width YUV420 格式 width
     * @param height YUV420 height
     */
    public void pushDetectData(ByteBuffer buffer, int width, int height){
        super.pushDetectData(DEFAULT_SCENENAME, buffer, width, height);
    }

    /**
     * 数据输入
     * @param YUV420Buffer
     * @param width
     */
    public void pushDetectData(ByteBuffer YUV420Buffer, int width) {
        // The height comes from the logic's camera parameters, as in the parent's two-argument
        // form.
        super.pushDetectData(DEFAULT_SCENENAME, YUV420Buffer, width);
    }

    public void destroyScene() {
        super.destroyScene(DEFAULT_SCENENAME);
    }

    public void updateEngine(ByteBuffer buffer, int type) {
        super.updateEngine(DEFAULT_SCENENAME, buffer, type);
    }

    public void updateLogicScene(int rotate, int previewRotation) {
        super.updateLogicScene(DEFAULT_SCENENAME, rotate, previewRotation);
    }

    /**
     * headId goes to the parent's bundle position, aniName to ani, and isLoop to forceStop.
     */
    public void spinePlayAni(int effectRes, String headId, String aniName, boolean isLoop){
        super.spinePlayAni(DEFAULT_SCENENAME, effectRes, headId, aniName, isLoop);
    }

    public void spineUpdatePos(int effectRes, String headId, int x, int y, int state){
        super.spineUpdatePos(DEFAULT_SCENENAME, effectRes, headId, x, y, state);
    }

    /**
     * hairId goes to the parent's bundle position.
     */
    public void spineStopAni(int effectRes, String hairId){
        super.spineStopAni(DEFAULT_SCENENAME, effectRes, hairId);
    }

    /**
     * Forwards the touch state and coordinates for "sceneMain" unchanged.
     */
    public void onTouch(int state, float x, float y){
        super.onTouch(DEFAULT_SCENENAME, state, x, y);
    }
}
