package com.dalneno.videopaper.activity.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;

import com.dalneno.corelib.video.VideoProxy;

/**
 * The content of the video detail activity: it gets the activity's config and lifecycle and
 * closes the screen through the config's dispatcher.
 */
public abstract class AbsVideoDetailActivityContainer extends FrameLayout {

    /** Two new intents closer than this are one double click of the entry that sent them. */
    private static final long DOUBLE_CLICK_INTERVAL = 500;

    protected Activity attachedActivity;
    protected DetailConfig config;
    private long lastNewIntentTime;
    private boolean doubleClick;

    public AbsVideoDetailActivityContainer(Context context) {
        super(context);
    }

    /** Builds the views; called once the container is the activity's content. */
    public abstract void initView();

    /** Shows the config's videos. */
    protected abstract void showData(DetailConfig config);

    public void setAttachedActivity(Activity activity) {
        this.attachedActivity = activity;
    }

    public void setData(DetailConfig config) {
        this.config = config;
        showData(config);
    }

    public boolean isDoubleClick() {
        long now = System.currentTimeMillis();
        doubleClick = now - lastNewIntentTime < DOUBLE_CLICK_INTERVAL;
        lastNewIntentTime = now;
        return doubleClick;
    }

    /** No share entry opens this screen in this app. */
    public boolean isFromShare() {
        return false;
    }

    public void onActivityNewIntent(Intent intent) {
    }

    public void onActivityResume() {
    }

    public void onActivityPause() {
        VideoProxy.pause(getContext());
    }

    public void onActivityResule(int requestCode, int resultCode, Intent data) {
    }

    public void onActivityDestroy() {
        VideoProxy.setPlayer(null);
    }

    public void onActivityBack() {
        if (config != null && config.dispatcher != null) {
            config.dispatcher.closeDetail(false);
        } else if (attachedActivity != null) {
            attachedActivity.finish();
        }
    }
}
