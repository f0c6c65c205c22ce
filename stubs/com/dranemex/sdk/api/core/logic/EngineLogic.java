// Stand-in: a part of the sprite ad SDK (com.dranemex) that is not in the tree, written from its callers.
package com.dranemex.sdk.api.core.logic;

import com.dranemex.sdk.ad.entity.MKSpineHeadBean;
import com.dranemex.sdk.ad.response.MKSpriteActionWithAnimItemResponse;
import com.dranemex.sdk.api.event.MKEventMgr;
import com.dranemex.sdk.api.listener.MKEffectListener;
import com.dranemex.sdk.api.model.RequestApiParam;

import java.nio.ByteBuffer;
import java.util.List;

import javax.microedition.khronos.egl.EGLContext;

/**
 * Stand-in for the engine logic over the native render engine (api.jni.NativeApi, whose
 * libraries libDraneMex.so and libdranemex-sdk.so can't be had). It loads no library, creates no
 * scene, loads no effect and draws nothing; NativeApi is never touched. Effect listeners are kept
 * in the SDK's event manager, which hears no engine event.
 */
public class EngineLogic {

    private final MKEventMgr mEventMgr = new MKEventMgr();
    private final PreviewManager mPreviewManager = new PreviewManager();
    private boolean mPause;

    public void addEffectListener(MKEffectListener listener) {
        mEventMgr.addObserver(listener);
    }

    public void removeEffectListener(MKEffectListener listener) {
        mEventMgr.unObserver(listener);
    }

    /**
     * Commands run on the render thread; there is none, so they are dropped.
     */
    public void pushCommand(Runnable command) {
    }

    public void setOutputTexId(String sceneName, int textureId) {
    }

    public void createShaderGLWin(String sceneName, int width, int height) {
    }

    public void createShaderGLWin(String sceneName, int effect, Object surface) {
    }

    public void createSceneNor(String sceneName, Object surface) {
    }

    public void updateSurface(String sceneName, Object surface) {
    }

    public void setCameraConfig(String sceneName, int width, int height, int angle, boolean isMirror) {
    }

    public void setSceneLayout(String sceneName, int orientation, int designWidth, int designHeight) {
    }

    public void addSearchPath(String path) {
    }

    public void drawFacePoint(String sceneName, boolean isDraw) {
    }

    public void loadSpineEffect(String sceneName, int effectRes, String spineBundle, List<MKSpineHeadBean> headList) {
    }

    public void loadEffect(String sceneName, int effectRes, String bundle) {
    }

    public void updateEffect(String sceneName, int effectRes, String bundle, boolean augment) {
    }

    public void clearEffect(String sceneName, int effectRes) {
    }

    public void updateFaceShapeBeautify(String sceneName, int effectRes, float indexEyeEnlargeRatio, float ratio,
                                        float indexEyeCornerRatio, float indexEyeCornerRatio1) {
    }

    public void updateEyeIntensity(String sceneName, int effectRes, float intensity) {
    }

    public void updateFaceBeautifySmooth(String sceneName, int effectRes, float intensity, float intensityWhiten) {
    }

    public void pushDetectData(String sceneName, ByteBuffer buffer, int width, int height) {
    }

    public RequestApiParam getCameraParams() {
        return mPreviewManager.mParam;
    }

    public void startEngine() {
        mPause = false;
    }

    public void pauseEngine() {
        mPause = true;
    }

    public void restoreEngine() {
        mPause = false;
    }

    public void stopEngine() {
        mPause = true;
    }

    public void destroyScene(String sceneName) {
    }

    public void spinePlayAni(String sceneName, int effectRes, String bundle, String ani, boolean forceStop) {
    }

    public void spineStopAni(String sceneName, int effectRes, String bundle) {
    }

    public void spineUpdatePos(String sceneName, int effectRes, String headId, int x, int y, int state) {
    }

    public void spriteBindSpine(String sceneName, int effectRes, MKSpriteActionWithAnimItemResponse data) {
    }

    public void onTouch(String sceneName, int state, float x, float y) {
    }

    public void setEnableFps(boolean isEnable) {
    }

    public void setFps(int fps) {
    }

    public boolean isPause() {
        return mPause;
    }

    /**
     * Frames drawn per second: none are drawn.
     */
    public int getFps() {
        return 0;
    }

    public void updateSensorAngle(float x, float y, float z) {
    }

    public void updateLogicScene(String sceneName, int rotate, int preview) {
    }

    public void updateEngine(String sceneName, ByteBuffer buffer, int type) {
    }

    public void updateEngine() {
    }

    public void updateEngine(int type) {
    }

    /**
     * The engine's GL context: there is none.
     */
    public EGLContext getEglContext() {
        return null;
    }

    public PreviewManager getPreviewManager() {
        return mPreviewManager;
    }

    public void setLight(int index, float x, float y, float z, float nx, float ny, float nz, float ambient, float diffuse) {
    }

    public static class PreviewManager {
        private RequestApiParam mParam;

        public void setPreviewRequestParam(RequestApiParam param) {
            mParam = param;
        }
    }
}
