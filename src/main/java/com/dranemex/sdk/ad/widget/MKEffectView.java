/*
 * Shows an effect ad by rendering through a DraneMexSpriteApi engine into a transparent
 * TextureView child. loadComplete takes the creative config, sets the click action and widths,
 * sets mLoadComplete, creates the TextureView and asks the presenter to download creative_url;
 * downloadComplete then passes the file to loadEffect. The engine is built lazily in createScene,
 * only once mLoadComplete is set, a SurfaceTexture exists and the width is nonzero. Calls that
 * arrive before that (loadEffect, setEnableFps) are queued in mTaskQueue and replayed right after
 * creation. Engine callbacks reach the caller's listener through the internal listener field.
 */
package com.dranemex.sdk.ad.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.dranemex.sdk.internal.mvp.presenter.ADPresenter2;
import com.dranemex.sdk.internal.mvp.view.DownloadCallback;
import com.dranemex.sdk.ad.listener.DraneMexSpriteEffectListener;
import com.dranemex.sdk.ad.param.MKADType;
import com.dranemex.sdk.ad.param.MKTouchType;
import com.dranemex.sdk.ad.response.IAdResponse;
import com.dranemex.sdk.ad.response.MKADSpineCreativeBean;
import com.dranemex.sdk.api.DraneMexSpriteApi;
import com.dranemex.sdk.api.model.RequestApiParam;
import com.dranemex.sdk.base.MKADView;
import com.dranemex.sdk.util.CollectionUtil;
import com.dranemex.sdk.util.AdActionLauncher;
import com.dranemex.sdk.util.LogUtils2;
import com.dranemex.sdk.util.ScreenInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MKEffectView<T extends ADPresenter2> extends MKADView<ADPresenter2>
        implements TextureView.SurfaceTextureListener, DownloadCallback {

    //引擎实例
    protected DraneMexSpriteApi mEngine;
    //设计稿的宽度
    private int mDesignWidth;
    //资源标准宽度，默认720
    private int mStandardWidth;
    //配置数据
    private MKADSpineCreativeBean mResponse;
    //当前渲染的特效路径
    private String mCurrentSpine;
    //引擎创建前暂存的任务队列
    protected final List<Runnable> mTaskQueue = Collections.synchronizedList(new ArrayList<Runnable>());
    //资源是否加载完成
    private boolean mLoadComplete;
    //用于保存surface对象，便于后续渲染重绘等使用
    private SurfaceTexture mSurface;
    //渲染用的TextureView
    private TextureView mTextureView;
    //SurfaceTexture显示窗口宽度
    protected int mViewWidth;
    //SurfaceTexture显示窗口高度
    protected int mViewHeight;
    //渲染是否被销毁
    private boolean mIsDestroyed;

    /**
     * Caller-supplied listener that receives every forwarded engine callback; it may be null, so
     * each forward checks it first.
     */
    private DraneMexSpriteEffectListener mLoadListener;

    /**
     * Registered on the engine when it is created. On load error or play completion it clears
     * mCurrentSpine, which lets downloadComplete start the next effect, and it removes click
     * handling.
     */
    private DraneMexSpriteEffectListener listener = new DraneMexSpriteEffectListener() {
        @Override
        public void onActionDone(String s, String s1, int i) {
            if (mLoadListener != null) {
                mLoadListener.onActionDone(s, s1, i);
            }
        }

        @Override
        public void onEffectLoadComplete(String path) {
            LogUtils2.info(getClass(), "onEffectLoadComplete " + path);
            if (mLoadListener != null) {
                mLoadListener.onEffectLoadComplete(path);
            }
        }

        @Override
        public void onEffectLoadError(String path) {
            // removeClickEvent posts its change, so the click listener is cleared later on the
            // view's message queue rather than inside this callback.
            removeClickEvent();
            LogUtils2.info(getClass(), "onEffectLoadError " + path);
            mCurrentSpine = "";
            if (mLoadListener != null) {
                mLoadListener.onEffectLoadError(path);
            }
        }

        @Override
        public void onEffectPlayComplete(String filePath, int count, String type, String path) {
            removeClickEvent();
            LogUtils2.info(getClass(), "onEffectPlayComplete " + filePath);
            mCurrentSpine = "";
            if (mLoadListener != null) {
                mLoadListener.onEffectPlayComplete(filePath, count, type, path);
            }
        }

        @Override
        public void onSpriteFirstVisible(String s, int i) {
            if (mLoadListener != null) {
                mLoadListener.onSpriteFirstVisible(s, i);
            }
        }
    };

    public MKEffectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MKEffectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MKEffectView(Context context) {
        super(context);
    }

    @Override
    protected void initialize(AttributeSet attrs) {
        super.initialize(attrs);
        // Both widths default to 720 until loadComplete, enableExtEffect or the setters replace
        // them.
        setAdType(MKADType.SPINE.getValue());
        mDesignWidth = 720;
        mStandardWidth = 720;
        LogUtils2.info(getClass(), "initialize");
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        LogUtils2.info(getClass(), "onSurfaceTextureAvailable");
        mViewWidth = width;
        mViewHeight = height;

        // onSurfaceTextureDestroyed returns false, so an earlier SurfaceTexture is kept alive; it
        // is reattached to the TextureView and the new surface argument is ignored. Otherwise the
        // engine is switched to the new surface when it differs.
        if (mIsDestroyed && mSurface != null) {
            mTextureView.setSurfaceTexture(mSurface);
        } else {
            mIsDestroyed = false;
            if (mEngine != null && surface != mSurface) {
                mEngine.updateSurface(surface);
            }
            mSurface = surface;
        }
        // The size fields are already set, so createScene sees no size change here and at most
        // swaps the surface on an existing engine.
        createScene(mSurface, mViewWidth, mViewHeight);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        if (mSurface == null) {
            mSurface = surface;
        }
        // createScene runs before the fields are updated so it can detect the change; e.g.
        // 1080x1920 to 1920x1080 gives sizeChanged true, a new request param and updateLogicScene.
        createScene(mSurface, width, height);
        mViewWidth = width;
        mViewHeight = height;
        LogUtils2.info(getClass(), "onSurfaceTextureSizeChanged");
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        mIsDestroyed = true;
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    /**
     * 引擎创建函数
     */
    private void createScene(SurfaceTexture surface, int width, int height) {

        // A zero width is rejected because getEngineHeight and getRequestParam divide by
        // mViewWidth.
        if (!mLoadComplete || (surface == null) || (width == 0)) {
            return;
        }
        LogUtils2.info(getClass(), "createScene width = " + width + ",height = " + height);
        boolean sizeChanged = width != mViewWidth || height != mViewHeight;
        mViewWidth = width;
        mViewHeight = height;
        RequestApiParam requestApiParam = null;
        if (mEngine != null) {
            if (!sizeChanged) {
                if (surface != mSurface) {
                    mEngine.updateSurface(surface);
                }
            } else {
                requestApiParam = getRequestParam();
                mEngine.setPreviewRequestParam(requestApiParam);
                mEngine.updateLogicScene(width, height);
                if (surface != mSurface) {
                    mEngine.updateSurface(surface);
                }
            }
        } else {
            // Creation order: request param, start, create the scene on the surface, register the
            // listener, then replay queued tasks, which all assume mEngine is non-null.
            mEngine = new DraneMexSpriteApi();
            requestApiParam = getRequestParam();
            mEngine.setPreviewRequestParam(requestApiParam);
            mEngine.startEngine();
            mEngine.createSceneNor(surface);
            mEngine.setEffectLoadListener(listener);
            LogUtils2.debug(getClass(), "create engine mTaskQueue.Size = " + mTaskQueue.size());
            if (!CollectionUtil.isEmpty(mTaskQueue)) {
                // mEngine is assigned before this lock, so a loadEffect or setEnableFps that takes
                // the lock after the replay sees a non-null engine and calls it directly instead
                // of queuing. Clearing after the loop keeps tasks from running twice.
                synchronized (mTaskQueue) {
                    for (Runnable task : mTaskQueue) {
                        task.run();
                    }
                    mTaskQueue.clear();
                }
            }
        }

        LogUtils2.info(getClass(), "requestApiParam = " + requestApiParam
                + ",mEngine = " + mEngine);

    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only down, move and up reach the engine; other actions such as cancel are not forwarded.
        // The super result keeps default click handling, so EffectActionClick can still fire.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                onTouch(MKTouchType.DOWN.valueOf(), event.getX(), event.getY());
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                onTouch(MKTouchType.MOVE.valueOf(), event.getX(), event.getY());
                break;
            }
            case MotionEvent.ACTION_UP: {
                onTouch(MKTouchType.UP.valueOf(), event.getX(), event.getY());
                break;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Touches are dropped while no engine exists.
     */
    public void onTouch(int action, float x, float y) {
        if (mEngine != null) {
            mEngine.onTouch(action, x, y);
        }
    }


    /**
     * 暂停渲染
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mEngine != null) {
            mEngine.pauseEngine();
        }
    }

    /**
     * 继续渲染
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mEngine != null) {
            mEngine.restoreEngine();
        }
    }

    @Override
    public void request() {
        // Clearing mResponse keeps the next loadComplete from being skipped by the isEquals check.
        super.request();
        mResponse = null;
    }

    public void loadEffect(String filePath) {
        loadEffect(filePath, true);
    }

    /**
     * A preview is reported on every call, even when the load is only queued. The engine is
     * checked again under the lock so the request cannot slip between the replay and the clear in
     * createScene.
     */
    public void loadEffect(final String path, final boolean isAsyn) {
        LogUtils2.info(getClass(), "MKEffectView loadEffect path = " + path);
        LogUtils2.info(getClass(), "mEngine = " + mEngine);
        reportPreview();
        if (mEngine != null) {
            mEngine.updateEffect(path, isAsyn);
        } else {
            synchronized (mTaskQueue) {
                if (mEngine != null) {
                    mEngine.updateEffect(path, isAsyn);
                    return;
                }
                mTaskQueue.add(new Runnable() {
                    @Override
                    public void run() {
                        mEngine.updateEffect(path, isAsyn);
                    }
                });
            }
        }
    }

    @Override
    public Class<? extends IAdResponse> getResponseClass() {
        return MKADSpineCreativeBean.class;
    }

    @Override
    public void loadComplete(IAdResponse response) {
        LogUtils2.info(getClass(), "MKEffectView data loadComplete");
        // Other response types are ignored. An equal response returns early, and a null
        // ad_creative returns after storing the response, before any view or download work.
        if (response instanceof MKADSpineCreativeBean) {
            final MKADSpineCreativeBean tmp = (MKADSpineCreativeBean) response;
            if (tmp.isEquals(mResponse)) {
                return;
            }
            mResponse = tmp;
            if (mResponse.ad_creative == null) {
                return;
            }
            if (TextUtils.isEmpty(mResponse.ad_creative.action)) {
                removeClickEvent();
            } else {
                setOnClickListener(new EffectActionClick(mResponse.ad_creative.action));
            }
            LogUtils2.info(getClass(), "mResponse.ad_creative.width = " + mResponse.ad_creative.width);
            // A creative width of 0 makes getEngineWidth and getEngineHeight fall back to their
            // orientation defaults.
            mDesignWidth = mResponse.ad_creative.width;
            mStandardWidth = mResponse.ad_creative.width;
            mLoadComplete = true;

            makeTextureView();

            // The downloaded file path comes back through downloadComplete.
            getPersenter().setADParam(getADParam());
            getPersenter().download(mResponse.ad_creative.creative_url);
        }
    }


    /**
     * With no standard width, a landscape view (e.g. 1920x1080) gets 1280 and a portrait or square
     * view gets 720; otherwise the standard width is used.
     */
    protected int getEngineWidth() {

        if (mStandardWidth == 0) {
            if (mViewWidth > mViewHeight) {
                return 1280;
            } else {
                return 720;
            }
        }
        return mStandardWidth;
    }

    /**
     * Forces mLoadComplete and tries to build the scene from the stored surface and size; this
     * does nothing if no surface has arrived yet.
     */
    public void show() {
        mLoadComplete = true;
        createScene(mSurface, mViewWidth, mViewHeight);
    }

    /**
     * Height keeps the view's aspect ratio; e.g. standard 720 with a 1080x1920 view gives 720 *
     * 1.7778 = 1280, and standard 0 with 1920x1080 gives 1280 * 0.5625 = 720.
     */
    protected int getEngineHeight() {
        if (mStandardWidth == 0) {
            if (mViewWidth > mViewHeight) {
                return (int) (getEngineWidth() * ((mViewHeight * 1.0f) / mViewWidth));
            } else {
                return (int) ((mViewHeight * 1.0f) / mViewWidth * 720.0f);
            }
        }
        return (int) (mStandardWidth * ((mViewHeight * 1.0f) / mViewWidth));
    }

    /**
     * 获取配置给滤镜渲染引擎使用的数据
     */
    protected RequestApiParam getRequestParam() {

        // Builds the engine config from view size, screen size and design width.
        int inputImageWidth = getEngineWidth();
        int inputImageHeight = getEngineHeight();
        int sceneOrientation;
        //竖屏
        if (mViewWidth < mViewHeight) {
            // A square view falls through to 1 (landscape).
            sceneOrientation = 0;
        } else {
            sceneOrientation = 1;
        }

        int tmpWidth = mDesignWidth;
        // Default design height is the 16:9 height of the design width, e.g. 720 gives 1280.
        int tmpHeight = (int) (tmpWidth * 1.7777778f);

        ScreenInfo screenUtils = ScreenInfo.getInstance(getContext());
        // 比较16:9画布比例与窗口比例哪个更接近屏幕比例，据此确定设计高度

        if (sceneOrientation == 0) {
            float bg_ratio_height = mViewHeight * 1.0f / (mViewWidth * 1.0f);
            float screen_ratio_height = screenUtils.getScreenHeight() * 1.0f / screenUtils.getScreenWidth() * 1.0f;
            float filter_ratio_height = 16.0f / 9.0f;
            // For portrait, the view's ratio replaces 16:9 when it is closer to the screen's
            // ratio; e.g. design 720, view 1080x2160 (2.0), screen 1080x2340 (2.1667):
            // |1.7778-2.1667|=0.389 minus |2.0-2.1667|=0.167 is positive, so height becomes 720 *
            // 2.0 = 1440.
            if (Math.abs(filter_ratio_height - screen_ratio_height) - Math.abs(bg_ratio_height - screen_ratio_height) > 0) {
                tmpWidth = mDesignWidth;
                tmpHeight = (int) (tmpWidth * bg_ratio_height);
            }
        } else {
            // 横屏
            float bg_ratio_height = mViewWidth * 1.0f / (mViewHeight * 1.0f);
            float screen_ratio_height = screenUtils.getScreenWidth() * 1.0f / screenUtils.getScreenHeight() * 1.0f;
            float filter_ratio_height = 16.0f / 9.0f;
            if (Math.abs(filter_ratio_height - screen_ratio_height) - Math.abs(bg_ratio_height - screen_ratio_height) > 0) {
                // For landscape, design height is half the design width when the view ratio is
                // closer to the screen's, else 9/16 of it; e.g. 1280 gives 640 or 720.
                tmpHeight = (int) (mDesignWidth * 0.5f);
            } else {
                tmpHeight = (int) (mDesignWidth * 0.5625f);
            }
        }
        RequestApiParam requestApiParam = new RequestApiParam.Builder()
                .setInputImageWidth(inputImageWidth)
                .setInputImageHeight(inputImageHeight)
                .setDesignWidth(tmpWidth)
                .setDesignHeight(tmpHeight)
                .setInputImageAngle(0)
                .setSceneOrientation(sceneOrientation)
                .setMirror(false)
                .setViewWidth(mViewWidth)
                .setViewHeight(mViewHeight)
                .build();
        return requestApiParam;
    }


    /**
     * 设置资源标准宽度
     */
    public void setStandardWidth(int width) {
        // A value of 0 makes getEngineWidth and getEngineHeight use their orientation fallbacks.
        mStandardWidth = width;
    }

    public void setStandardDesignWidth(int designWidth) {
        mDesignWidth = designWidth;
    }

    /**
     * Handles clicks only for actions containing "magics:", which are launched in the ad web view;
     * any other action is just logged.
     */
    private class EffectActionClick implements OnClickListener {
        private String mAction;

        EffectActionClick(String action) {
            this.mAction = action;
        }

        @Override
        public void onClick(View v) {
            if (!TextUtils.isEmpty(mAction)) {
                LogUtils2.info(EffectActionClick.class, "effect click action = " + mAction);
                if (mAction.contains("magics:")) {
                    AdActionLauncher.launch(getADWebView(), mAction);
                }
            }
        }
    }

    /**
     * The listener is detached before stopping so no more callbacks are forwarded. With mEngine
     * null, later calls do nothing and the next createScene builds a new engine.
     */
    public void release() {
        if (mEngine != null) {
            mEngine.setEffectLoadListener(null);
            mEngine.stopEngine();
            mEngine = null;
        }
    }

    /**
     * With no response or creative, an empty tracker string is reported.
     */
    private void reportPreview() {
        String trackers = "";
        if (mResponse != null && mResponse.ad_creative != null) {
            trackers = mResponse.ad_creative.tracker;
        }
        reportPreviewEvent(trackers);
    }

    /**
     * Returns 0 while no engine exists.
     */
    public int getFps() {
        if (mEngine == null) {
            return 0;
        }
        return mEngine.getFps();
    }

    public void clearSpine() {
        if (mEngine != null) {
            mEngine.clearSpineBundle();
        }
    }

    public void setEffectLoadListener(DraneMexSpriteEffectListener listener) {
        this.mLoadListener = listener;
    }

    @Override
    public void downloadComplete(String filePath) {
        LogUtils2.info(getClass(), "downloadComplete effect filePath = " + filePath);
        // Only one effect is loaded at a time; mCurrentSpine is cleared on play completion or load
        // error, so later downloads are ignored until then.
        if (TextUtils.isEmpty(mCurrentSpine)) {
            mCurrentSpine = filePath;
            loadEffect(mCurrentSpine, true);
        }
    }

    /**
     * Reuses the first TextureView child if one exists, else adds a full-size one; once
     * mTextureView is set, later calls return at once. The transparent background and non-opaque
     * view let the effect draw over content beneath.
     */
    private void makeTextureView() {
        if (mTextureView != null) {
            return;
        }
        setBackgroundResource(android.R.color.transparent);
        LogUtils2.info(getClass(), "makeTextureView");
        boolean needCreated = true;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            if (view instanceof TextureView) {
                needCreated = false;
                mTextureView = (TextureView) view;
                mTextureView.setOpaque(false);
                mTextureView.setSurfaceTextureListener(this);
                LogUtils2.info(getClass(), "makeTextureView findView");
                break;
            }
        }
        if (needCreated) {
            mTextureView = new TextureView(getContext());
            mTextureView.setOpaque(false);
            mTextureView.setSurfaceTextureListener(this);
            addView(mTextureView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        LogUtils2.info(getClass(), "needCreated = " + needCreated);
    }

    /**
     * Lets the caller render without a server config: it sets the widths, marks loading done and
     * prepares the TextureView so createScene can build the engine.
     */
    public void enableExtEffect(int width) {
        LogUtils2.info(getClass(), "enableExtEffect");
        mLoadComplete = true;
        mDesignWidth = width;
        mStandardWidth = mDesignWidth;
        makeTextureView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The TextureView is only prepared after a config or enableExtEffect has set
        // mLoadComplete.
        if (mLoadComplete) {
            makeTextureView();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases the SurfaceTexture kept alive by onSurfaceTextureDestroyed; with it null, the
        // next onSurfaceTextureAvailable adopts the new surface. The engine itself is stopped only
        // by release.
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
    }

    private void removeClickEvent() {
        post(new Runnable() {
            @Override
            public void run() {
                setOnClickListener(null);
                setClickable(false);
            }
        });
    }

    /**
     * Uses the same check-lock-queue pattern as loadEffect, so the setting is applied once the
     * engine exists.
     */
    public void setEnableFps(final boolean enable) {
        if (mEngine != null) {
            mEngine.setEnableFps(enable);
        } else {
            synchronized (mTaskQueue) {
                if (mEngine != null) {
                    mEngine.setEnableFps(enable);
                    return;
                }
                mTaskQueue.add(new Runnable() {
                    @Override
                    public void run() {
                        mEngine.setEnableFps(enable);
                    }
                });
            }
        }
    }
}
