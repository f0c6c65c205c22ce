/*
 * Shared base of the vertical video detail screens: it reads the launching intent into a
 * DetailConfig and hands it to a container view supplied by subclasses. It forwards lifecycle,
 * result, back and new-intent events to that container. onCreate must call createContainer before
 * loadIntentData, which calls into the container, and loadIntentData before setupContentView,
 * which shows it. loadIntentData also writes the static DetailStatIds page, position, resource and
 * type ids, which onResume and onPause use for page tracking.
 */
package com.video.felink.videopaper.plugin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.solvelia.ad.AdvertSDKManager;
import com.dalneno.corelib.common.EventTracker;
import com.dalneno.corelib.common.PageTracker;
import com.dalneno.corelib.common.VideoConstants;
import com.dalneno.corelib.lockscreen.LockScreenState;
import com.dalneno.corelib.video.VideoPlayer;
import com.dalneno.corelib.video.VideoProxy;
import com.dalneno.corelib.webview.WebViewParser;
import com.dalneno.videopaper.activity.msg.DetailActivityCallback;
import com.dalneno.videopaper.activity.msg.DetailMessageDispatcher;
import com.dalneno.videopaper.activity.view.AbsVideoDetailActivityContainer;
import com.dalneno.videopaper.activity.view.DetailConfig;
import com.dalneno.videopaper.activity.view.DetailStatIds;

import java.util.List;

public abstract class VideoDetailVerticalActivity extends BaseActivity implements DetailActivityCallback {


    /**
     * Extras from the launching intent, refreshed by each loadIntentData call; videoIds keeps its
     * old value when the new intent has no id array or an empty one.
     */
    String keywords;
    int fromType = 0;
    int fromPageIndex = 0;
    boolean showComment = false;
    long[] videoIds;
    int startIndex = 0;
    int dataType = VideoConstants.DATA_TYPE_DEFAULT;
    String startResId;
    /**
     * Must be a View, since setupContentView passes it to setContentView.
     */
    AbsVideoDetailActivityContainer container;
    List<AdvertSDKManager.AdvertInfo> adverts;
    DetailConfig detailConfig;
    int[] videoIdsType;

    public DetailConfig getDetailConfig() {
        return detailConfig;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LockScreenState.setSource("");
        reportOpen();
        initContainer();
        loadIntentData();
        setupContentView();
    }


    private void initContainer() {
        container = createContainer();
    }

    public void setupContentView() {
        setContentView(container);
        container.initView();
    }

    private void reportOpen() {
        EventTracker.onEvent(this, 11001006);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // New intents reload only when the container reports neither a double click nor a share
        // source, but the container receives the intent in every case. loadIntentData reads
        // getIntent(), which Android does not replace on a new intent, so a subclass must call
        // setIntent first for the new extras to be read.
        if (!container.isDoubleClick() && !container.isFromShare()) {
            loadIntentData();
        }
        container.onActivityNewIntent(intent);
    }

    @Override
    protected void onResume() {
        PageTracker.onPageStart(this, 98020001);
        // A second page event is sent only when loadIntentData resolved a non-zero pageId; onPause
        // ends the same pair.
        if (DetailStatIds.pageId != 0) {
            PageTracker.onPageStart(this, DetailStatIds.pageId);
        }
        // An exception from the superclass resume is caught, so the container and VideoProxy still
        // resume.
        try {
            super.onResume();
        } catch (Exception e) {
        }
        container.onActivityResume();
        VideoProxy.resume(this);
    }


    /**
     * load intent data
     */
    private void loadIntentData() {
        Intent intent = getIntent();
        showComment = intent.getBooleanExtra("VIDEO_SHOW_COMMENT", false);
        long[] ids = intent.getLongArrayExtra("VIDEO_IDS");
        if (ids != null && ids.length > 0) {
            videoIds = ids;
        }
        startIndex = intent.getIntExtra("VIDEO_START_INDEX", 0);
        startResId = intent.getStringExtra("INTENT_TAG_START_VIDEO_RESID");
        fromPageIndex = intent.getIntExtra("INTENT_TAG_FROM_TYPE_PAGE_INDEX", 0);
        fromType = intent.getIntExtra("VIDEO_FROM_TYPE", 0);
        dataType = intent.getIntExtra("VIDEO_DATA_TYPE", VideoConstants.DATA_TYPE_DEFAULT);
        keywords = intent.getStringExtra("INTENT_TAG_FROM_TYPE_KEYWORDS");
        videoIdsType = intent.getIntArrayExtra("VIDEO_IDS_TYPE");
        intent.setExtrasClassLoader(getClassLoader());
        adverts = WebViewParser.parseAdverts(intent.getStringExtra("intent_tag_additional_add"));
        container.setAttachedActivity(this);
        // fromExternal is true for fromType 7 or 2, the same sources for which
        // PluginUriDispatchActivity may show its guide.
        detailConfig = new DetailConfig.Builder()
                .setDispatcher(new DetailMessageDispatcher(this))
                .setVideoIds(videoIds)
                .setStartIndex(startIndex)
                .setStartResId(startResId)
                .setFromType(fromType)
                .setDataType(dataType)
                .setFromPageIndex(fromPageIndex)
                .setKeywords(keywords)
                .setFromExternal(fromType == 7 || fromType == 2)
                .setShowComment(showComment)
                .setAdverts(adverts)
                .setVideoIdsType(videoIdsType)
                .build();

        // resolve maps fromType and dataType to four ids, stored in order as pageId, posId, resId
        // and resType. These fields are static and shared, so the most recent load in any instance
        // overwrites them.
        int[] values = DetailStatIds.resolve(detailConfig.fromType, detailConfig.dataType);
        DetailStatIds.pageId = values[0];
        DetailStatIds.posId = values[1];
        DetailStatIds.resId = values[2];
        DetailStatIds.resType = values[3];

        // The config goes to the container last, after the stat ids are set.
        container.setData(detailConfig);
    }

    @Override
    protected void onActivityResult(int arg0, int arg1, Intent data) {
        super.onActivityResult(arg0, arg1, data);
        container.onActivityResule(arg0, arg1, data);
    }

    @Override
    protected void onPause() {
        super.onPause();
        container.onActivityPause();
        PageTracker.onPageEnd(this, 98020001);
        if (DetailStatIds.pageId != 0) {
            PageTracker.onPageEnd(this, DetailStatIds.pageId);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys are consumed by returning true, so the system does not also change the
        // stream volume; the player gets true for up and false for down.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            VideoPlayer.getInstance().adjustVolume(keyCode == KeyEvent.KEYCODE_VOLUME_UP);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // The container is torn down before super.onDestroy.
        container.onActivityDestroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back closes the screen only if the container
        // finishes it.
        container.onActivityBack();
    }

    @Override
    public void closeDetail(boolean isNoAnim) {
        // RESULT_OK is set before finish so that a caller that used startActivityForResult
        // receives it.
        setResult(RESULT_OK);
        finish();

        if (!isNoAnim) {
            overridePendingTransition(0, 0);
        }
    }

    /**
     * create the detail container
     */
    public abstract AbsVideoDetailActivityContainer createContainer();

}
