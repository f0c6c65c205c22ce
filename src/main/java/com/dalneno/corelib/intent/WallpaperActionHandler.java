/*
 * Base for wallpaper handlers: a subclass gets the context, parsed params and raw data, and
 * handleAction maps the act string to one of four abstract callbacks. It returns false when no
 * action string matches, so a caller can pass the request to another handler.
 */
package com.dalneno.corelib.intent;

import android.content.Context;

/**
 * 解析跟壁纸相关的操作
 */
public abstract class WallpaperActionHandler {

    public Context context;

    public IntentParser.IntentParams params;

    public String action;

    public String data;

    public WallpaperActionHandler(Context context, IntentParser.IntentParams params, String data) {
        this.params = params;
        this.context = context;
        // params must be non-null; act is read only here, so handleAction ignores later changes to
        // params.act.
        this.action = params.act;
        this.data = data;

    }

    public boolean handleAction() {
        boolean succ = true;
        // Comparing from the literal side means a null action falls through to false instead of
        // throwing.
        if ("action.apply".equals(action)) {
            onApply();
        } else if ("intent.apply.static.wallpaper".equals(action)) {
            onApplyStaticWallpaper();
        } else if ("action.apply.lock".equals(action)) {
            onApplyLock();
        } else if ("action.set.system.videopaper".equals(action)) {
            onSetSystemVideoPaper();
        } else {
            succ = false;
        }
        return succ;
    }

    /** 应用壁纸 */
    public abstract void onApply();

    /** 应用静态壁纸 */
    public abstract void onApplyStaticWallpaper();

    /** 锁屏 */
    public abstract void onApplyLock();

    /** 系统视频壁纸 */
    public abstract void onSetSystemVideoPaper();
}
