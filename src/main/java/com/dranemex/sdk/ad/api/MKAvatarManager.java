/*
 * Singleton that loads avatar data through one shared SpriteApi and turns avatar commands into
 * tasks pushed through the SDK's dispatcher. Each fetch method first sets the request code and
 * listener on that SpriteApi. The response callback then switches on the code the request carries
 * and passes the matching list to the listener held in request.tag. Sprite and fullscreen
 * responses are also written to ObjectCache on a background pool. Clothing, property and
 * fullscreen files are fetched through MKDownloadManager. Its completion events come back to
 * onComplete here, which finds the pending item by download URL and pushes a ClothUpdateTask or
 * FullscreenFileTask.
 */
package com.dranemex.sdk.ad.api;

import net.http.client.callback.ResponseCallback;
import net.http.client.model.SpriteRequest;
import net.http.client.model.SpriteResponseWrapper;

import android.text.TextUtils;

import com.dranemex.sdk.DraneMexSDK;
import com.dranemex.sdk.data.common.CacheKeys;
import com.dranemex.sdk.data.api.SpriteApi;
import com.dranemex.sdk.ad.component.TaskProcessor;
import com.dranemex.sdk.ad.component.task.BubbleAlphaTask;
import com.dranemex.sdk.ad.component.task.CancelFullscreenTask;
import com.dranemex.sdk.ad.component.task.ClothUpdateTask;
import com.dranemex.sdk.ad.component.task.FullscreenFileTask;
import com.dranemex.sdk.ad.component.task.PlayActionTask;
import com.dranemex.sdk.ad.component.task.PlayAnimationTask;
import com.dranemex.sdk.ad.component.task.PreloadTask;
import com.dranemex.sdk.ad.component.task.RefreshAdTask;
import com.dranemex.sdk.ad.component.task.RemovePropertyTask;
import com.dranemex.sdk.ad.component.task.SetAvatarTask;
import com.dranemex.sdk.ad.component.task.SpriteLoadTask;
import com.dranemex.sdk.ad.factory.MKSceneFactory;
import com.dranemex.sdk.ad.listener.MKDownloadListener;
import com.dranemex.sdk.ad.listener.MKSpriteDataLoadListener;
import com.dranemex.sdk.ad.param.MKADParam;
import com.dranemex.sdk.ad.param.MKSpriteParam;
import com.dranemex.sdk.ad.response.MKSpriteActionResponse;
import com.dranemex.sdk.ad.response.MKSpriteActionWithAnimItemResponse;
import com.dranemex.sdk.ad.response.MKSpriteActionWithAnimResponse;
import com.dranemex.sdk.ad.response.MKSpriteAnimationItemResponse;
import com.dranemex.sdk.ad.response.MKSpriteAnimationResponse;
import com.dranemex.sdk.ad.response.MKSpriteClothItemResponse;
import com.dranemex.sdk.ad.response.MKSpriteClothResponse;
import com.dranemex.sdk.ad.response.MKSpriteEmotionsResponse;
import com.dranemex.sdk.ad.response.MKSpritePropertyResponse;
import com.dranemex.sdk.ad.response.MKSpriteResponse;
import com.dranemex.sdk.ad.response.MKSpriteSceneItemResponse;
import com.dranemex.sdk.ad.response.MKSpriteSceneResponse;
import com.dranemex.sdk.thread.TaskPool;
import com.dranemex.sdk.util.CollectionUtil;
import com.dranemex.sdk.util.ObjectCache;
import com.dranemex.sdk.util.UrlUtil;

import java.util.HashMap;
import java.util.Map;

public class MKAvatarManager extends TaskProcessor implements MKDownloadListener {

    /**
     * Request codes for the sprite endpoints. FULLSCREEN, CLOTH and PROPERTIES are also passed as
     * download codes, so onComplete can tell which kind of file finished.
     */
    private static final int HTTP_CODE_SPRITE = 0X01;
    private static final int HTTP_CODE_ACTION = 0X02;
    private static final int HTTP_CODE_PROPERTIES = 0X03;
    private static final int HTTP_CODE_EMOTIONS = 0X04;
    private static final int HTTP_CODE_CLOTH = 0X05;
    private static final int HTTP_CODE_FULLSCREEN = 0X06;
    private static final int HTTP_CODE_SPRITE_SCENE = 0X07;
    private static final int HTTP_CODE_SPRITE_ANIM = 0X08;
    /**
     * The response callback does nothing while this is null. The listener it actually notifies is
     * the one found in request.tag.
     */
    private MKSpriteDataLoadListener mListener;
    /**
     * Eager singleton, created when the class loads, so with() never returns null.
     */
    private static MKAvatarManager sAvatarMgr = new MKAvatarManager();
    private SpriteApi mSpriteApi;
    /**
     * Used only for ObjectCache writes, so that they run on the pool instead of inside the
     * response callback.
     */
    private TaskPool mAsynTaskPool;
    /**
     * Last fullscreen animation list. It is filled by an HTTP_CODE_FULLSCREEN response, or read
     * lazily from ObjectCache in showFullscreenAnimation.
     */
    private MKSpriteAnimationResponse mFullScreenDataSource;
    /**
     * 下载管理
     */
    private MKDownloadManager mDownloadManager;

    /**
     * Clothing picks waiting for their file, keyed by download_url. onComplete looks each one up
     * by the URL the download reports and then removes it.
     */
    private Map<String, MKSpriteClothItemResponse> mChooseClothDataSource = new HashMap<>();
    /**
     * Property picks waiting for their file, kept the same way as clothing picks.
     */
    private Map<String, MKSpriteClothItemResponse> mChoosePropertyDataSource = new HashMap<>();

    private MKAvatarManager() {
        mAsynTaskPool = new TaskPool();
        mDownloadManager = new MKDownloadManager();
        // Registers this manager for download events, so finished files arrive at onComplete
        // below.
        mDownloadManager.setDownloadListener(this);
        mSpriteApi = new SpriteApi();
        mSpriteApi.setCallback(new ResponseCallback() {
            @Override
            public void onResponse(SpriteRequest request, SpriteResponseWrapper response) {
                if (mListener != null) {
                    Object obj = request.tag;
                    if (obj instanceof MKSpriteDataLoadListener) {
                        MKSpriteDataLoadListener listener = ((MKSpriteDataLoadListener) obj);
                        // A failed response calls onError for every request code. A successful one
                        // whose data is not the expected type calls neither onComplete nor
                        // onError.
                        if (response.isSuccess()) {
                            switch (request.requestCode) {
                                case HTTP_CODE_SPRITE:
                                    if (response.data instanceof MKSpriteResponse) {
                                        final MKSpriteResponse sprite = response.getData(MKSpriteResponse.class);
                                        // mid and pid are read back from the request to build the
                                        // cache key by plain concatenation. For example, mid "m1"
                                        // and pid "p2" give SPRITE_KEY_PREFIX + "m1p2", with no
                                        // separator.
                                        final String mid = (String) request.params.getMap().get("mid");
                                        final String pid = (String) request.params.getMap().get("pid");
                                        mAsynTaskPool.execute(new Runnable() {
                                            @Override
                                            public void run() {
                                                ObjectCache.put(CacheKeys.SPRITE_KEY_PREFIX + mid + pid, sprite);
                                            }
                                        });
                                        // The sprite is queued as a SpriteLoadTask before the
                                        // listener receives its avatars.
                                        SpriteLoadTask task = new SpriteLoadTask();
                                        task.sprite = sprite;
                                        pushTask(task);
                                        listener.onComplete(sprite.avatars);
                                    }
                                    break;
                                case HTTP_CODE_ACTION:
                                    if (response.data instanceof MKSpriteActionResponse) {
                                        MKSpriteActionResponse actions = response.getData(MKSpriteActionResponse.class);
                                        listener.onComplete(actions.actions);
                                    }
                                    break;
                                case HTTP_CODE_SPRITE_ANIM:
                                    if (response.data instanceof MKSpriteActionWithAnimResponse) {
                                        MKSpriteActionWithAnimResponse anim = response.getData(MKSpriteActionWithAnimResponse.class);
                                        listener.onComplete(anim.spines);
                                    }
                                    break;
                                case HTTP_CODE_PROPERTIES:
                                    if (response.data instanceof MKSpritePropertyResponse) {
                                        MKSpritePropertyResponse prop = response.getData(MKSpritePropertyResponse.class);
                                        listener.onComplete(prop.properties);
                                    }
                                    break;
                                case HTTP_CODE_EMOTIONS:
                                    if (response.data instanceof MKSpriteEmotionsResponse) {
                                        MKSpriteEmotionsResponse emotions = response.getData(MKSpriteEmotionsResponse.class);
                                        listener.onComplete(emotions.emotions);
                                    }
                                    break;
                                case HTTP_CODE_CLOTH:
                                    if (response.data instanceof MKSpriteClothResponse) {
                                        MKSpriteClothResponse cloth = response.getData(MKSpriteClothResponse.class);
                                        listener.onComplete(cloth.clothings);
                                    }
                                    break;
                                case HTTP_CODE_SPRITE_SCENE:
                                    if (response.data instanceof MKSpriteSceneResponse) {
                                        MKSpriteSceneResponse dataSource = response.getData(MKSpriteSceneResponse.class);
                                        listener.onComplete(dataSource.avatar_scene);
                                    }
                                    break;
                                case HTTP_CODE_FULLSCREEN:
                                    if (response.data instanceof MKSpriteAnimationResponse) {
                                        final MKSpriteAnimationResponse animation = response.getData(
                                                MKSpriteAnimationResponse.class);
                                        // Kept in memory as well as in the cache, so
                                        // showFullscreenAnimation can find spines without a cache
                                        // read.
                                        mFullScreenDataSource = animation;
                                        mAsynTaskPool.execute(new Runnable() {
                                            @Override
                                            public void run() {
                                                ObjectCache.put(CacheKeys.FULLSCREEN_KEY, animation);
                                            }
                                        });
                                        listener.onComplete(animation.spines);
                                    }
                                    break;
                            }
                        } else {
                            listener.onError();
                        }
                    }
                }
            }
        });
    }

    public static MKAvatarManager with() {
        return sAvatarMgr;
    }

    /**
     * The listener is shared by every caller and the last one set wins. The singleton is returned
     * so the call can be chained.
     */
    public MKAvatarManager setLoadListener(MKSpriteDataLoadListener listener) {
        mListener = listener;
        return sAvatarMgr;
    }

    public int getChooseAvatarId() {
        // Needs sdkInit to have run and the component to carry an avatar config, or this throws a
        // NullPointerException.
        return DraneMexSDK.getSDK().getComponent().getAvatarConfig().getChooseAvatarId();
    }

    public String getCurrentPlayAction() {
        return DraneMexSDK.getSDK().getComponent().getSpriteController().getActionPlayer().getCurrentAction();
    }

    /**
     * The cache key for the response comes from the mid and pid given here.
     */
    public void fetchAvatars(MKADParam adParam) {
        mSpriteApi.setRequestCode(HTTP_CODE_SPRITE);
        mSpriteApi.setListener(mListener);
        mSpriteApi.fetchSprites(adParam.getMId(), adParam.getPId());
    }
    public void fetchAvatarProperties(int sprite_id) {
        // Like each single-endpoint fetch, this sets the code and listener on the shared SpriteApi
        // before the call. The code pairs with one branch of the response switch. The id is sent
        // as its decimal string, for example 12 becomes "12".
        mSpriteApi.setRequestCode(HTTP_CODE_PROPERTIES);
        mSpriteApi.setListener(mListener);
        mSpriteApi.fetchProperties(String.valueOf(sprite_id));
    }
    public void fetchAvatarActions(int sprite_id) {
        mSpriteApi.setRequestCode(HTTP_CODE_ACTION);
        mSpriteApi.setListener(mListener);
        mSpriteApi.fetchActions(String.valueOf(sprite_id));
    }
    public void fetchAvatarActionWithAnimations(int sprite_id) {
        mSpriteApi.setRequestCode(HTTP_CODE_SPRITE_ANIM);
        mSpriteApi.setListener(mListener);
        mSpriteApi.fetchActionWithAnimations(String.valueOf(sprite_id));
    }
    public void fetchAvatarEmotions(int sprite_id) {
        mSpriteApi.setRequestCode(HTTP_CODE_EMOTIONS);
        mSpriteApi.setListener(mListener);
        mSpriteApi.fetchEmotions(String.valueOf(sprite_id));
    }
    public void fetchAvatarClothings(int sprite_id) {
        mSpriteApi.setRequestCode(HTTP_CODE_CLOTH);
        mSpriteApi.setListener(mListener);
        mSpriteApi.fetchClothings(String.valueOf(sprite_id));
    }
    public void fetchAvatarScenes(int sprite_id) {
        String token = DraneMexSDK.getSDK().getComponent().getAvatarConfig().getToken();
        // With no token, the method returns without a request and without any listener callback.
        if (TextUtils.isEmpty(token)) {
            return;
        }
        mSpriteApi.setRequestCode(HTTP_CODE_SPRITE_SCENE);
        mSpriteApi.setListener(mListener);
        // Unlike the other fetches, the id goes out as an int, together with the token.
        mSpriteApi.fetchScenes(sprite_id, token);
    }
    public void fetchFullScreenAnimations() {
        mSpriteApi.setRequestCode(HTTP_CODE_FULLSCREEN);
        mSpriteApi.setListener(mListener);
        mSpriteApi.fetchFullScreenAnimations();
    }

    public void playActionWithAnimation(MKSpriteActionWithAnimItemResponse aac, boolean isCycle) {
        PlayAnimationTask task = new PlayAnimationTask();
        task.action = aac;
        task.cycle = isCycle;
        pushTask(task);
    }

    /**
     * The no-argument fetches below use the avatar id currently chosen in the SDK's avatar config.
     */
    public void fetchAvatarProperties() {
        fetchAvatarProperties(getChooseAvatarId());
    }

    public void fetchAvatarActions() {
        fetchAvatarActions(getChooseAvatarId());
    }

    public void fetchAvatarEmotions() {
        fetchAvatarEmotions(getChooseAvatarId());
    }

    public void fetchAvatarClothings() {
        fetchAvatarClothings(getChooseAvatarId());
    }

    public void fetchAvatarScenes() {
        fetchAvatarScenes(getChooseAvatarId());
    }

    public void fetchAvatarActionWithAnimations() {
        fetchAvatarActionWithAnimations(getChooseAvatarId());
    }

    public void showFullscreenAnimation(int spine_id) {
        try {
            // If no fullscreen response has arrived in this process, the list cached by an earlier
            // response is used.
            if (mFullScreenDataSource == null) {
                Object obj = ObjectCache.get(CacheKeys.FULLSCREEN_KEY);
                if (obj instanceof MKSpriteAnimationResponse) {
                    mFullScreenDataSource = (MKSpriteAnimationResponse)obj;
                }
            }
            if (mFullScreenDataSource != null && !CollectionUtil.isEmpty(mFullScreenDataSource.spines)) {
                MKSpriteAnimationItemResponse playSpine = null;
                // The loop does not break, so when ids repeat the last match wins. For example,
                // ids [3, 5, 3] with spine_id 3 select the third item.
                for (MKSpriteAnimationItemResponse spine : mFullScreenDataSource.spines) {
                    if (spine.id == spine_id) {
                        playSpine =  spine;
                    }
                }
                if (playSpine != null) {
                    // This is the same cache key that MKDownloadManager's two-argument download
                    // would derive from the URL.
                    String filePath = UrlUtil.toCacheKey(playSpine.download_url);
                    // When the file is ready, onComplete receives HTTP_CODE_FULLSCREEN and queues
                    // a FullscreenFileTask with its path.
                    mDownloadManager.download(HTTP_CODE_FULLSCREEN, filePath, playSpine.download_url);
                }
            }

        } catch (Exception e) {
            // Any failure, including a cache read error, is printed and swallowed, and no task is
            // queued.
            e.printStackTrace();
        }
    }

    public void cancelFullscreenAnimation() {
        CancelFullscreenTask task = new CancelFullscreenTask();
        pushTask(task);
    }
    public void setAvatar(int avatar_id) {
        SetAvatarTask task = new SetAvatarTask();
        task.avatarId = avatar_id;
        pushTask(task);
    }

    public void playAction(String action, boolean isCycle) {
        PlayActionTask task = new PlayActionTask();
        task.action = action;
        task.cycle = isCycle;
        pushTask(task);
    }

    public void setAvatarClothings(MKSpriteClothItemResponse clothings) {
        if (clothings != null) {
            // Recorded before the download starts, so onComplete can match the finished file by
            // URL.
            mChooseClothDataSource.put(clothings.download_url, clothings);
            // With no URL there is nothing to download, so the update is queued at once with
            // filePath left unset.
            if (TextUtils.isEmpty(clothings.download_url)) {
                ClothUpdateTask task = new ClothUpdateTask();
                task.cloth = clothings;
                pushTask(task);
            } else {
                mDownloadManager.download(HTTP_CODE_CLOTH, clothings.download_url);
            }
        }
    }

    public void setAvatarProperty(MKSpriteClothItemResponse property) {
        if (property != null) {
            // There is no empty-URL branch here, and MKDownloadManager ignores an empty path. A
            // property without a URL is therefore recorded, but no update is queued.
            mChoosePropertyDataSource.put(property.download_url, property);
            mDownloadManager.download(HTTP_CODE_PROPERTIES, property.download_url);
        }
    }

    public void refreshAD() {
        RefreshAdTask task = new RefreshAdTask();
        pushTask(task);
    }

    public void removeAvatarProperty(MKSpriteClothItemResponse property) {
        if (property != null) {
            RemovePropertyTask task = new RemovePropertyTask();
            task.property = property;
            pushTask(task);
        }
    }

    public void setAvatarScene(MKSpriteSceneItemResponse scene) {
        if (scene != null) {
            // Applied directly through MKSceneFactory rather than through the task dispatcher.
            MKSceneFactory.getInstance().playScene(scene);
        }
    }
    public void proload(MKSpriteParam spriteParam) {
        if (spriteParam != null) {
            PreloadTask task = new PreloadTask();
            task.param = spriteParam;
            pushTask(task);
        }
    }
    public void setBubbleAlpha(float alpha) {
        // The alpha value goes into the task unchanged, with no range check here.
        BubbleAlphaTask task = new BubbleAlphaTask(alpha);
        pushTask(task);
    }
    public void stopAction() {
        PlayActionTask.StopActionTask task = new PlayActionTask.StopActionTask();
        pushTask(task);
    }

    /**
     * Start, progress and error events are ignored. A failed download queues no task, and its
     * pending entry stays until the same URL is picked again, which overwrites it.
     */
    @Override
    public void onStart(int code, String key) {

    }
    @Override
    public void onProcess(int code, String key, float process) {

    }
    /**
     * key is the download URL that MKDownloadManager reports, which matches how pending picks are
     * keyed.
     */
    @Override
    public void onComplete(int code, String key, String filepath) {
        if (code == HTTP_CODE_FULLSCREEN) {
            FullscreenFileTask task = new FullscreenFileTask();
            task.filePath = filepath;
            pushTask(task);
        } else if (code == HTTP_CODE_CLOTH) {
            // The entry is removed after its task is queued, so a second completion for the same
            // URL does nothing.
            MKSpriteClothItemResponse clothings = mChooseClothDataSource.get(key);
            if (clothings != null) {
                clothings.filePath = filepath;
                ClothUpdateTask task = new ClothUpdateTask();
                task.cloth = clothings;
                pushTask(task);
                mChooseClothDataSource.remove(key);
            }
        } else if (code == HTTP_CODE_PROPERTIES) {
            MKSpriteClothItemResponse properties = mChoosePropertyDataSource.get(key);
            if (properties != null) {
                properties.filePath = filepath;
                // Properties are applied with the same ClothUpdateTask as clothing.
                ClothUpdateTask task = new ClothUpdateTask();
                task.cloth = properties;
                pushTask(task);
                mChoosePropertyDataSource.remove(key);
            }
        }
    }
    @Override
    public void onError(int code, String key) {

    }
}
