package com.ximalaya.ting.android.sdkdownloader.downloadutil;

import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.sdkdownloader.exception.TransferSavePathException;

/**
 * 文件迁移回调
 */
public interface ITransferFileProgress extends IDoSomethingProgress<TransferSavePathException> {
    /**
     * 文件迁移进度回调
     * @param cur cur
     * @param count count
     * @param track track
     */
    void progress(int cur, int count, Track track);
}
