/*
 * Sets up the sprite library and loads one sprite ad slot, gated by two stored config IDs, Wi-Fi
 * and API level. initSdk registers the application context and turns library logging off.
 * tryInitSprite reads the IDs and calls loadSprite to build the draw parameters and preload the
 * sprite. It then sets sdkInitialized so later calls return at once. The static flags are shared
 * by all callers, and refreshAd uses adRefreshed so that its first call only sets the flag.
 * Listener callbacks log, store a download-complete flag and submit analytics events.
 */
package com.ralrazo.Module;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.crabsdk.CrabSDK;
import com.ralrazo.ComFun.ScreenUtil;
import com.ralrazo.analytics.Analytics;
import com.dranemex.sdk.DraneMexSDK;
import com.dranemex.sdk.ad.api.MKAvatarManager;
import com.dranemex.sdk.ad.listener.MKDownloadListener;
import com.dranemex.sdk.ad.listener.DraneMexSpriteEffectListener;
import com.dranemex.sdk.ad.listener.MKSpriteGestureDetectListener;
import com.dranemex.sdk.ad.param.MKSpriteParam;
import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.common.SystemVal;
import com.nd.calendar.common.TelephoneUtil;
import com.nd.rj.common.util.ComfunHelp;

/**
 * 描述：萌客精灵
 */
public class MKSpriteManager {
    private static String spriteMid = "";
    private static String spritePid = "";
    //是否请求过精灵数据
    public static boolean sdkInitialized = false;
    //是否刷新过广告
    public static boolean adRefreshed = false;

    /**
     * Passes the application context rather than the one given; any Throwable, errors included, is
     * uploaded through CrabSDK instead of reaching the caller.
     */
    public static void initSdk(Context context) {
        try {
            DraneMexSDK.sdkInit(context.getApplicationContext());
            DraneMexSDK.setEnableLog(false);
        } catch (Throwable e) {
            CrabSDK.uploadException(e);
        }
    }

    /**
     * The first call only sets adRefreshed; each later call asks the avatar manager to refresh its
     * ad. A refresh that throws is uploaded, and the flag is still set afterwards.
     */
    public static void refreshAd() {
        if (adRefreshed) {
            try {
                MKAvatarManager.with().refreshAD();

            } catch (Throwable e) {
                CrabSDK.uploadException(e);
            }
        }
        adRefreshed =true;
    }

    /**
     * Returns true once the sprite has been loaded, and later calls then skip every check. Loading
     * needs both config IDs to be non-empty, Wi-Fi to be connected and
     * ComfunHelp.isApiAtLeast16() to be true. Otherwise the flag stays false, so a later
     * call retries.
     */
    public static boolean tryInitSprite(Context context) {
        if (!sdkInitialized) {
            String mKSpriteMid = ConfigHelper.getInstance(context).getString("CONFIG_KEY_MKSPRITE_MID", "");
            String mKSpritePid = ConfigHelper.getInstance(context).getString("CONFIG_KEY_MKSPRITE_PID", "");

            // Wi-Fi can enable loading, but the API-level check that follows can turn it off
            // again, so both must pass.
            boolean canLoadAds = false;
            if (TelephoneUtil.isWifiConnected(context)) {
                canLoadAds = true;
            }
            if (!ComfunHelp.isApiAtLeast16()) {
                canLoadAds = false;
            }


            // A missing ID or a failed network/API check leaves the flag false, so the next call
            // checks everything again.
            if (TextUtils.isEmpty(mKSpriteMid) || TextUtils.isEmpty(mKSpritePid) || !canLoadAds) {
                sdkInitialized = false;
            } else {

                try {

                    // Event 701001 is sent before loading, so it goes out even when loadSprite
                    // then throws; a throw resets the flag and is uploaded.
                    Analytics.submitEvent(context, 701001);
                    loadSprite(context, mKSpriteMid, mKSpritePid);
                    sdkInitialized = true;
                    // Runs only after a successful load; if refreshAd has not run before, this
                    // call just sets adRefreshed without refreshing.
                    refreshAd();
                } catch (Throwable e) {
                    sdkInitialized = false;
                    CrabSDK.uploadException(e);
                }

            }
        }
        return sdkInitialized;
    }


    /**
     * Builds a sprite that cannot be dragged or scaled, at 0.8 scale, and preloads it with the
     * given IDs; the IDs are not checked here, since tryInitSprite checks them before calling.
     */
    public static void loadSprite(final Context context, String mid, String pid) {
        int screenWidth = ScreenUtil.getScreenWidth(context);
        // Height comes from the width, not the real screen height: a width of 1080 gives
        // (int)(1080 × 0.95) = 1026, plus SystemVal.statusBarHeight when
        // ConfigHelper.isModernDevice() is true.
        int screenHeight = (int) (screenWidth * 0.95f);
        if (ConfigHelper.isModernDevice()) {
            screenHeight += SystemVal.statusBarHeight;
        }
        // Worked example: with width 1080, height 1026, and dpToPxWithSystemDensity returning 72
        // for 24f and 24 for 8f, y = 1008 and x = 1002; they are passed to setOriginPosition in
        // the order y, x.
        int y = screenWidth - ScreenUtil.dpToPxWithSystemDensity(24f);
        int x = screenHeight - ScreenUtil.dpToPxWithSystemDensity(8f);
        // 1.设置精灵的配置参数
        MKSpriteParam draneMexImageSurfaceViewDrawParam = new MKSpriteParam.Builder()
                .setEnabledDrag(false)//精灵是否支持拖动
                .setEnabledScale(false)//精灵是否支持缩放
                .setLoadSprite(true)
                .setMId(mid)//媒体ID
                .setOriginScale(0.8f) //精灵缩放大小
                .setOriginPosition(y, x)
                .setPId(pid)//媒体下的广告位id
                .setLoadEffectListener(new DraneMexSpriteEffectListener() {
                    @Override
                    public void onEffectLoadComplete(String s) {
                        Log.d("initMagicSDK", "onEffectLoadComplete:" + s);
                    }

                    @Override
                    public void onActionDone(String actionId, String actionCode, int i) {
                        Log.d("initMagicSDK", "onActionDone:" + actionId + ":" + actionCode + ":" + i);
                    }

                    @Override
                    public void onEffectLoadError(String s) {
                        Log.d("initMagicSDK", "onEffectLoadError:" + s);

                    }

                    @Override
                    public void onSpriteFirstVisible(String s, int i) {
                        Log.d("initMagicSDK", "onSpriteFirstVisible:" + s + ":" + i);
                        // Event 701002 is sent on first visibility, using the context passed to
                        // loadSprite that this listener captured.
                        Analytics.submitEvent(context, 701002);
                    }

                    @Override
                    public void onEffectPlayComplete(String s, int i, String s1, String s2) {
                        Log.d("initMagicSDK", "onEffectPlayComplete:" + s + ":" + i + ":" + s1 + ":" + s2);

                    }
                })
                .setSpriteGestureDetectoListener(new MKSpriteGestureDetectListener() {
                    @Override
                    public boolean onSingleTapUp() {
                        // A single tap submits event 701003; every gesture callback in this
                        // listener returns false.
                        Analytics.submitEvent(context, 701003);
                        return false;
                    }

                    @Override
                    public boolean onSingleTapUpExternal() {
                        return false;
                    }

                    @Override
                    public boolean onDoubleTap() {
                        return false;
                    }

                    @Override
                    public boolean onLongPress() {
                        return false;
                    }

                    @Override
                    public boolean onLongPressCancel() {
                        return false;
                    }

                    @Override
                    public boolean onMove(float v, float v1) {
                        return false;
                    }

                    @Override
                    public boolean onMoveCancel() {
                        return false;
                    }

                    @Override
                    public boolean onScale(float v) {
                        return false;
                    }
                })
                .setDownloadListener(new MKDownloadListener() {
                    @Override
                    public void onStart(int i, String s) {
                        Log.d("initMagicSDK", "onStart:" + i + ":" + s);

                    }

                    @Override
                    public void onProcess(int i, String s, float v) {

                    }

                    @Override
                    public void onComplete(int i, String s, String s1) {
                        // Each finished download stores CONFIG_KEY_MKSPRITE_LOAD_COMPLETE as true;
                        // nothing shown here sets it back to false.
                        ConfigHelper.getInstance(context).putBoolean("CONFIG_KEY_MKSPRITE_LOAD_COMPLETE", true);
                        Log.d("initMagicSDK", "onComplete");
                    }

                    @Override
                    public void onError(int i, String s) {
                        Log.d("initMagicSDK", "onError:" + i + ":" + s);

                    }
                })
                .build();
        // 2.初始化
        MKAvatarManager.with().proload(draneMexImageSurfaceViewDrawParam);
    }

    /**
     * Any Throwable from the manager is logged with the alpha value and swallowed, so callers
     * never see an exception.
     */
    public static void  setBubbleAlpha(float alpha){

        try {
            MKAvatarManager.with().setBubbleAlpha(alpha);
        }catch (Throwable e){
            Log.e("xxx","setBubbleAlpha:"+alpha,e);
        }

    }


}
