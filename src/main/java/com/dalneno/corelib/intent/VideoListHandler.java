/*
 * Base for video-list handlers: a subclass gets the context, parsed params and raw data, and
 * handleAction routes the act string to one of two callbacks, returning false for anything else.
 */
package com.dalneno.corelib.intent;

import android.content.Context;

/**
 * 视频相关的action
 */
public abstract class VideoListHandler {

    public Context context;

    public IntentParser.IntentParams params;

    public String action;

    public String data;

    public VideoListHandler(Context context, IntentParser.IntentParams params, String data) {
        this.params = params;
        this.context = context;
        // params must be non-null; act is copied once here, so later changes to params.act are not
        // seen by handleAction.
        this.action = params.act;
        this.data = data;

    }

    public boolean handleAction() {
        boolean succ = true;
        if ("intent.video.list".equals(action)) {
            onVideoList();
        }else if("intent.video.list.append.current".equals(action)){
            onVideoListAppend();
        }else {
            succ = false;
        }
        return succ;
    }

    public abstract void onVideoList();
    public abstract void onVideoListAppend();


}
