// Stand-in: a part of the sprite ad SDK (com.dranemex) that is not in the tree, written from its callers.
package com.dranemex.sdk.ad.component;

import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;

import com.dranemex.sdk.ad.component.data.SpriteMessageData;
import com.dranemex.sdk.ad.component.engine.SpriteEngine;
import com.dranemex.sdk.ad.component.task.DownloadErrorTask;
import com.dranemex.sdk.ad.component.task.DownloadRequestTask;
import com.dranemex.sdk.ad.component.task.PreloadTask;
import com.dranemex.sdk.ad.component.task.SetAvatarTask;
import com.dranemex.sdk.ad.component.task.Text2ActionTask;
import com.dranemex.sdk.ad.listener.DraneMexSpriteEffectListener;
import com.dranemex.sdk.ad.listener.MKSpriteGestureDetectListener;
import com.dranemex.sdk.ad.param.MKSpriteParam;
import com.dranemex.sdk.api.model.ActionAnimation;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the SDK's engine components. The sprite is drawn by native libraries
 * (libDraneMex.so, libdranemex-sdk.so) that can't be had, so the engine side loads nothing and
 * renders nothing: a preload reports that the sprite effect did not load, a download request
 * fails, and no sprite window is shown. Every task still reaches the SDK's managers and ad views.
 */
public class SDKComponent {

    private final TaskDispatcher mTaskDispatcher = new TaskDispatcher();
    private final AvatarConfig mAvatarConfig = new AvatarConfig();
    private final SpriteModule mSpriteModule = new SpriteModule();
    private final SpriteController mSpriteController = new SpriteController();
    private final TextActionModule mTextActionModule = new TextActionModule();
    private final ADViewManager mADViewManager = new ADViewManager();
    private final MessageModule mMessageModule = new MessageModule();
    private final ReportInfo mReportInfo = new ReportInfo();

    public TaskDispatcher getTaskDispatcher() {
        return mTaskDispatcher;
    }

    public AvatarConfig getAvatarConfig() {
        return mAvatarConfig;
    }

    public SpriteModule getSpriteModule() {
        return mSpriteModule;
    }

    public SpriteController getSpriteController() {
        return mSpriteController;
    }

    public TextActionModule getTextActionModule() {
        return mTextActionModule;
    }

    public ADViewManager getADViewManager() {
        return mADViewManager;
    }

    public MessageModule getMessageModule() {
        return mMessageModule;
    }

    public ReportInfo getReportInfo() {
        return mReportInfo;
    }

    public class TaskDispatcher {

        public void dispatch(IBaseTask task) {
            if (task instanceof PreloadTask) {
                mSpriteModule.preload(((PreloadTask) task).param);
            } else if (task instanceof SetAvatarTask) {
                mAvatarConfig.mChooseAvatarId = ((SetAvatarTask) task).avatarId;
            }
            for (TaskProcessor processor : TaskProcessor.getProcessors()) {
                processor.onProcess(task);
            }
            for (ADViewListener view : mADViewManager.mViews) {
                view.onProcess(task);
            }
            if (task instanceof DownloadRequestTask) {
                // no download engine: the request fails
                DownloadRequestTask request = (DownloadRequestTask) task;
                DownloadErrorTask error = new DownloadErrorTask();
                error.url = request.url;
                error.tag = request.tag;
                dispatch(error);
            }
        }
    }

    public static class AvatarConfig {
        private int mChooseAvatarId;

        public int getChooseAvatarId() {
            return mChooseAvatarId;
        }

        /**
         * The user token scenes need; there is none.
         */
        public String getToken() {
            return null;
        }
    }

    public static class SpriteModule {
        private final SpriteEngine mEngine = new SpriteEngine();
        private MKSpriteParam mParam;

        void preload(MKSpriteParam param) {
            mParam = param;
            DraneMexSpriteEffectListener listener = param.getLoadEffectListener();
            if (listener != null) {
                listener.onEffectLoadError("");
            }
        }

        public boolean isMoveEnabled() {
            return mParam != null && mParam.isEnabledDrag();
        }

        public boolean isScaleEnabled() {
            return mParam != null && mParam.isEnabledScale();
        }

        public MKSpriteGestureDetectListener getGestureDetectListener() {
            return mParam == null ? null : mParam.getElfGestureDetectoListener();
        }

        public void setSurface(SurfaceTexture surface, int width, int height) {
        }

        public SpriteEngine getEngine() {
            return mEngine;
        }
    }

    public static class SpriteController {
        private final ActionPlayer mActionPlayer = new ActionPlayer();
        private final SpriteView mSpriteView = new SpriteView();

        public ActionPlayer getActionPlayer() {
            return mActionPlayer;
        }

        public SpriteView getSpriteView() {
            return mSpriteView;
        }

        public int getWidth() {
            return 0;
        }

        public int getHeight() {
            return 0;
        }

        public void playAnimations(ActionAnimation[] animations) {
        }

        public static class ActionPlayer {
            public String getCurrentAction() {
                return "";
            }
        }

        public static class SpriteView {
            public Point getPosition() {
                return new Point();
            }

            public Rect getBounds() {
                return new Rect();
            }

            public void playAction(String action, boolean cycle, int number) {
            }

            public void stopAction() {
            }
        }
    }

    public static class TextActionModule {
        public void handleTask(Text2ActionTask task) {
        }
    }

    public static class ADViewManager {
        private final List<ADViewListener> mViews = new CopyOnWriteArrayList<>();

        public void register(ADViewListener view) {
            mViews.add(view);
        }

        public void unregister(ADViewListener view) {
            mViews.remove(view);
        }
    }

    /**
     * The sprite's bubble messages: the ad server serves none.
     */
    public static class MessageModule {
        private final SpriteMessageData mMessageData = new SpriteMessageData();

        public SpriteMessageData getMessageData() {
            return mMessageData;
        }
    }

    /**
     * The values every ad report carries: no placement was assigned by the server and no location
     * is known, so they are empty.
     */
    public static class ReportInfo {
        public String getRealPlacementId() {
            return "";
        }

        public String getLatitude() {
            return "";
        }

        public String getLongitude() {
            return "";
        }
    }
}
