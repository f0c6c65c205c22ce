/*
 * Hosts a sprite drawn by the SDK's sprite engine on this view's SurfaceTexture. When the surface
 * becomes available, the view hands the texture and its size to the sprite module, fetches the
 * engine and resumes it, and only then starts routing touches through the gesture helper. Each
 * gesture is first offered to a listener (this view's own, else the SDK-wide one). When no
 * listener consumes it, the view moves or scales the engine itself or pushes a task to the SDK.
 * Lifecycle, voice and text calls become tasks. The SurfaceTexture is kept across surface
 * destruction so it can be reattached, and is released on detach from the window.
 */
package com.dranemex.sdk.ad.widget;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;

import com.dranemex.sdk.DraneMexSDK;
import com.dranemex.sdk.ad.component.IBaseTask;
import com.dranemex.sdk.ad.component.engine.SpriteEngine;
import com.dranemex.sdk.ad.component.task.ExternalSingleTapTask;
import com.dranemex.sdk.ad.component.task.MoveTask;
import com.dranemex.sdk.ad.component.task.PauseTask;
import com.dranemex.sdk.ad.component.task.ReleaseTask;
import com.dranemex.sdk.ad.component.task.ResumeTask;
import com.dranemex.sdk.ad.component.task.SingleTapUpTask;
import com.dranemex.sdk.ad.component.task.Text2ActionTask;
import com.dranemex.sdk.ad.component.task.VoiceRecognitionEndTask;
import com.dranemex.sdk.ad.component.task.VoiceRecognitionStartTask;
import com.dranemex.sdk.ad.component.task.VoiceRequestPlayerTask;
import com.dranemex.sdk.ad.component.task.VoiceStopPlayerTask;
import com.dranemex.sdk.ad.listener.MKSpriteGestureDetectListener;
import com.dranemex.sdk.util.LogUtils2;
import com.dranemex.sdk.util.SpriteGestureHelper;

/**
 * 精灵视图
 */
public class MKSpriteView extends TextureView {
    /** 手势检测器 */
    private final SpriteGestureHelper mGestureDetector = new SpriteGestureHelper(getContext(), new SpriteGestureHelper.GestureCallback() {

        @Override
        public Rect getModelBoundingBox() {
            // Before the first onSurfaceTextureAvailable the engine is null, so the helper gets an
            // empty box instead of null.
            return mEngine != null ? mEngine.getBoundingBox() : new Rect();
        }

        @Override
        public Point getModelPosition() {
            return mEngine != null ? mEngine.getPosition() : new Point();
        }

        @Override
        public boolean onDoubleTap() {
            // Resolved on every gesture, so a listener set or cleared later takes effect on the
            // next touch.
            MKSpriteGestureDetectListener listener = getGestureDetectorListener();
            if (listener != null) {
                listener.onDoubleTap();
            }
            return false;
        }

        @Override
        public boolean onLongPress() {
            MKSpriteGestureDetectListener listener = getGestureDetectorListener();
            if (listener != null) {
                listener.onLongPress();
            }
            return false;
        }

        @Override
        public boolean onLongPressCancel() {
            MKSpriteGestureDetectListener listener = getGestureDetectorListener();
            if (listener != null) {
                listener.onLongPressCancel();
            }
            return false;
        }

        @Override
        public boolean onMove(float x, float y) {
            // When the sprite module disables moving, the gesture is dropped entirely and not even
            // the listener hears of it.
            if (DraneMexSDK.getSDK().getComponent().getSpriteModule().isMoveEnabled()) {
                MKSpriteGestureDetectListener listener = getGestureDetectorListener();
                if (listener != null) {
                    // A listener returning true consumes the move; false lets the view move the
                    // engine itself and push a MoveTask.
                    if (!listener.onMove(x, y)) {
                        mEngine.move(x, y);

                        MoveTask task = new MoveTask();
                        // Read after move() so the task carries the box at its new position.
                        task.boundingBox = mEngine.getBoundingBox();
                        pushTask(task);
                    }
                } else {
                    mEngine.move(x, y);

                    MoveTask task = new MoveTask();
                    task.boundingBox = mEngine.getBoundingBox();
                    pushTask(task);
                }
            }
            return false;
        }

        @Override
        public boolean onMoveCancel() {
            MKSpriteGestureDetectListener listener = getGestureDetectorListener();
            if (listener != null) {
                listener.onMoveCancel();
            }
            return false;
        }

        @Override
        public boolean onScale(float factor) {
            // Scaling is gated the same way as moving, but a scale that the view performs pushes
            // no task.
            if (DraneMexSDK.getSDK().getComponent().getSpriteModule().isScaleEnabled()) {
                MKSpriteGestureDetectListener listener = getGestureDetectorListener();
                if (listener != null) {
                    if (!listener.onScale(factor)) {
                        mEngine.scale(factor);
                    }
                } else {
                    mEngine.scale(factor);
                }
            }
            return false;
        }

        @Override
        public boolean onSingleTapUp() {
            MKSpriteGestureDetectListener listener = getGestureDetectorListener();
            if (listener != null) {
                if (!listener.onSingleTapUp()) {
                    SingleTapUpTask task = new SingleTapUpTask();
                    // Goes through the callback's own getter, so a null engine yields an empty
                    // Rect here too.
                    task.boundingBox = getModelBoundingBox();
                    pushTask(task);
                }
            } else {
                SingleTapUpTask task = new SingleTapUpTask();
                task.boundingBox = getModelBoundingBox();
                pushTask(task);
            }
            return false;
        }

        @Override
        public boolean onSingleTapUpExternal() {
            MKSpriteGestureDetectListener listener = getGestureDetectorListener();
            if (listener != null) {
                if (!listener.onSingleTapUpExternal()) {
                    // Unlike a tap on the model, this task carries no bounding box.
                    ExternalSingleTapTask task = new ExternalSingleTapTask();
                    pushTask(task);
                }
            } else {
                ExternalSingleTapTask task = new ExternalSingleTapTask();
                pushTask(task);
            }
            return false;
        }
    });
    /**
     * Optional per-view listener; when null, getGestureDetectorListener falls back to the sprite
     * module's listener.
     */
    private MKSpriteGestureDetectListener mGestureDetectorListener;
    /**
     * Last surface size reported by the texture callbacks; stays 0 until the first one, which
     * makes onResume skip setSurface.
     */
    private int mViewWidth;
    private int mViewHeight;
    /**
     * Kept when the surface is destroyed so the same texture can be put back on the view; released
     * in onDetachedFromWindow.
     */
    private SurfaceTexture mSurfaceTexture;
    /**
     * Set by onSurfaceTextureDestroyed and cleared by the next available or size-changed callback.
     */
    private boolean mIsDestroyed;
    /**
     * Null until the first surface is available, which is why most callers check it first.
     */
    private SpriteEngine mEngine;

    public MKSpriteView(Context context) {
        super(context);
        init();
    }

    public MKSpriteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MKSpriteView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private MKSpriteGestureDetectListener getGestureDetectorListener() {
        // The view-level listener wins; otherwise the SDK-wide one, which may itself be null.
        return mGestureDetectorListener == null ? DraneMexSDK.getSDK().getComponent().getSpriteModule().getGestureDetectListener() : mGestureDetectorListener;
    }

    private void init() {
        LogUtils2.a(MKSpriteView.class, "Visibity State = " + getVisibility());
        // Non-opaque, so whatever lies behind the view shows through where the sprite draws
        // nothing.
        setOpaque(false);
        setSurfaceTextureListener(new SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture st, int width, int height) {
                LogUtils2.a(getClass(), "onSurfaceTextureAvailable");
                // On this reattach path the newly reported st is ignored and the saved texture is
                // put back on the view instead.
                if (mIsDestroyed && mSurfaceTexture != null) {
                    // 如果当前TextureView被销毁了，则用之前保存的SurfaceTexture
                    setSurfaceTexture(mSurfaceTexture);
                    mIsDestroyed = false;
                } else {
                    // 第一次加载的时候保存一下SurfaceTexture
                    mIsDestroyed = false;
                    mSurfaceTexture = st;
                }

                mViewWidth = width;
                mViewHeight = height;

                // Passes mSurfaceTexture, which on the reattach path is the saved texture rather
                // than st.
                DraneMexSDK.getSDK().getComponent().getSpriteModule().setSurface(mSurfaceTexture, width, height);

                // The engine is fetched only after setSurface, then resumed so it starts drawing
                // on that surface.
                mEngine = DraneMexSDK.getSDK().getComponent().getSpriteModule().getEngine();
                mEngine.resume();

                // Touches are routed only while a surface exists; onSurfaceTextureDestroyed
                // removes this listener again.
                setOnTouchListener(mGestureDetector);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture st, int width, int height) {
                LogUtils2.a(getClass(), "onSurfaceTextureSizeChanged");
                mViewWidth = width;
                mViewHeight = height;
                // 重置标志位
                mIsDestroyed = false;
                // A resize adopts the texture the callback reports, replacing the saved one.
                mSurfaceTexture = st;

                DraneMexSDK.getSDK().getComponent().getSpriteModule().setSurface(mSurfaceTexture, width, height);
                // 重新设定Surface之后还需要调用resume
                if (mEngine != null) {
                    mEngine.resume();
                }
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Returning false tells TextureView not to release the texture itself, so the
                // saved mSurfaceTexture stays usable for reattaching.
                mIsDestroyed = true;
                setOnTouchListener(null);
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Nulling it means a later onSurfaceTextureAvailable takes the first-load branch and saves
        // the new texture.
        if (mSurfaceTexture != null) {
            mSurfaceTexture.release();
            mSurfaceTexture = null;
        }
    }

    public void onPause() {
        // The engine is paused directly and at once; the PauseTask is then pushed for the SDK to
        // handle.
        if (mEngine != null) {
            mEngine.pause();
        }

        pushTask(new PauseTask());
    }

    public void onResume() {
        ResumeTask task = new ResumeTask();
        task.view = this;
        pushTask(task);

        // Re-sets the surface only when a live texture and a size are known. After a pause with
        // the surface intact, the stored width and height (e.g. 1080 by 600) are applied again;
        // after destruction, onSurfaceTextureAvailable does this instead.
        if (!mIsDestroyed && mSurfaceTexture != null && mViewWidth != 0 && mViewHeight != 0) {
            DraneMexSDK.getSDK().getComponent().getSpriteModule().setSurface(mSurfaceTexture, mViewWidth, mViewHeight);
        }

        if (mEngine != null) {
            mEngine.resume();
        }
    }

    /**
     * Every task from this view except text-to-action goes through here; protected so a subclass
     * can intercept it.
     */
    protected void pushTask(IBaseTask task) {
        DraneMexSDK.getSDK().pushTask(task);
    }

    /**
     * Only queues a ReleaseTask carrying this view; the engine and texture are left untouched
     * here.
     */
    public void release() {
        ReleaseTask task = new ReleaseTask();
        task.view = this;
        pushTask(task);
    }

    public void setGestureDetectorListener(MKSpriteGestureDetectListener listener) {
        mGestureDetectorListener = listener;
    }

    /**
     * Does nothing before the engine exists, so a call made before the first surface is lost.
     */
    public void setSpriteOriginAnimateAction(String path, boolean loop) {
        if (mEngine != null) {
            mEngine.setOriginAnimateAction(path, loop);
        }
    }

    public void setUsrRawCoordinate(boolean useRaw) {
        mGestureDetector.setUseRawCoordinate(useRaw);
    }

    public void startRecord() {
        pushTask(new VoiceRecognitionStartTask());
    }

    public void startSpeak(String text) {
        VoiceRequestPlayerTask task = new VoiceRequestPlayerTask();
        task.msg = text;
        pushTask(task);
    }

    public void stopRecord() {
        pushTask(new VoiceRecognitionEndTask());
    }

    public void stopSpeak() {
        pushTask(new VoiceStopPlayerTask());
    }

    public void textToAction(String text) {
        // Uses 1000 as the default tag.
        textToAction(1000, text);
    }

    public void textToAction(int tag, String text) {
        Text2ActionTask task = new Text2ActionTask();
        task.tag = tag;
        task.text = text;
        // Handed straight to the text-action module rather than queued through pushTask.
        DraneMexSDK.getSDK().getComponent().getTextActionModule().handleTask(task);
    }
}
