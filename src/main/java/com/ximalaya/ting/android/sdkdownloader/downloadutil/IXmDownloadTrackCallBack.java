package com.ximalaya.ting.android.sdkdownloader.downloadutil;

import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.sdkdownloader.task.Callback;

/**
 * 下载回调类
 */

public interface IXmDownloadTrackCallBack {

    /**
     * 开始下载回调
     *
     * @param track 该声音实体
     */
    void onStarted(Track track);

    /**
     * 下载成功回调
     *
     * @param track 该声音实体
     */
    void onSuccess(Track track);

    /**
     * 下载错误回调
     *
     * @param track     该声音实体
     * @param throwable 下载错误异常
     */
    void onError(Track track, Throwable throwable);

    /**
     * 下载进度回调
     *
     * @param track 该声音实体
     * @param cur   当前下载文件大小
     * @param count 文件大小
     */
    void onProgress(Track track, long cur, long count);

    /**
     * 下载取消回调
     *
     * @param track 该声音实体
     * @param cex   异常
     */
    void onCancelled(Track track, Callback.CancelledException cex);

    /**
     * 等待回调
     * @param track track
     */
    void onWaiting(Track track);

    /**
     * 下载移除回调
     */
    void onRemoved();
}
