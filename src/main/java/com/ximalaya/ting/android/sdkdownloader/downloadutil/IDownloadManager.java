package com.ximalaya.ting.android.sdkdownloader.downloadutil;

import com.ximalaya.ting.android.opensdk.httputil.Config;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.sdkdownloader.exception.AddDownloadException;
import com.ximalaya.ting.android.sdkdownloader.model.XmDownloadAlbum;
import com.ximalaya.ting.android.sdkdownloader.model.XmDownloadAlbumHaveTracks;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * 下载管理器接口
 */

public interface IDownloadManager {

    /**
     * Interface fields are implicitly public static final. These five codes are distinct ints from
     * 1 to 5. Callers pass the number itself, so renumbering one changes what existing callers
     * mean.
     */
    int G = 1;
    int KB = 2;
    int MB = 3;
    int B = 4;
    int Auto = 5;

    /********************************setting********************************/

    /**
     * 为下载管理器设置网络请求配置
     *
     * @param config 网络请求配置
     */
    void setHttpConfig(Config config);

    /**
     * 为下载管理器设置添加任务是否成功的回调函数
     *
     * @param progress 回调函数
     */
    void setAddDownloadProgressListener(IDoSomethingProgress progress);

    /**
     * 释放所有资源
     */
    void release();

    /********************************about download tracks********************************/

    /**
     * 下载单首节目。
     *
     * @param trackId  track ID
     * @param callback 回调函数
     */
    void downloadSingleTrack(long trackId, IDoSomethingProgress<AddDownloadException> callback);

    /**
     * 下载单首节目
     *
     * @param trackId  track ID
     * @param callback 回调函数
     */
    void downloadSingleTrack(long trackId, boolean start, IDoSomethingProgress<AddDownloadException> callback);

    /**
     * 取消下载其中单首节目
     *
     * @param id 单首节目id
     */
    void cancelDownloadSingleTrack(long id);

    /**
     * 恢复下载某一首声音
     *
     * @param id 单首节目id
     */
    void resumeDownloadSingleTrack(long id);

    /**
     * 停止下载某一首声音
     *
     * @param id 单首节目id
     */
    void pauseDownloadSingleTrack(long id);

    /**
     * 取消下载所有任务
     *
     * @param callback 回调函数
     */
    void cancelAllDownloads(IDoSomethingProgress callback);

    /**
     * 清除单首节目下载
     *
     * @param id track ID
     */
    void clearDownloadedTrack(long id);

    /**
     * 获取单首节目的下载状态
     *
     * @param id 节目id
     * @return 下载状态
     */
    DownloadState getSingleTrackDownloadStatus(long id);


    /********************************about download tracks in album********************************/


    /**
     * 下载多首节目
     *
     * @param trackIdList track ID 集合
     * @param callback    回调函数
     */
    void downloadTracks(List<Long> trackIdList, IDoSomethingProgress<AddDownloadException> callback);

    /**
     * 下载多首节目
     *
     * @param trackIdList track ID 集合
     * @param autoStart   是否开始下载
     * @param callback    回调函数
     */
    void downloadTracks(List<Long> trackIdList, boolean autoStart, IDoSomethingProgress<AddDownloadException> callback);

    /**
     * 停止下载某一个专辑中的所有节目
     *
     * @param id       专辑ID
     * @param callback 回调函数
     */
    void pauseDownloadTracksInAlbum(long id, IDoSomethingProgress callback);

    /**
     * 恢复下载某一个专辑中的所有节目
     *
     * @param id       专辑ID
     * @param callback 回调函数
     */
    void resumeDownloadTracksInAlbum(long id, IDoSomethingProgress callback);

    /**
     * 取消下载某一个专辑中的所有节目
     *
     * @param id       专辑ID
     * @param callback 回调函数
     */
    void cancelDownloadTracksInAlbum(long id, IDoSomethingProgress callback);

    /**
     * 清除某个专辑下载
     *
     * @param id       专辑ID
     * @param callback 回调
     */
    void clearDownloadedAlbum(long id, IDoSomethingProgress callback);

    /**
     * 根据专辑id 判断该专辑中是否存在下载任务
     *
     * @param id id
     * @return 是否正在下载
     */
    boolean albumHaveDownloadingTrack(long id);

    /**
     * 获取某个专辑中节目的下载状态
     *
     * @param id 专辑ID
     * @return 专辑节目id 和对应的任务状态
     */
    Map<Long, DownloadState> getTracksInAlbumDownloadStatus(long id);

    /********************************other about Download********************************/

    /**
     * 调整已下载节目的排列顺序
     *
     * @param orders   key 代表 itemId
     * @param callback 回调函数
     */
    void swapDownloadedPosition(Map<Long, Integer> orders, IDoSomethingProgress callback);

    /**
     * 批量取消下载多个节目。
     *
     * @param callback 回调函数
     */
    void batchCancelDownloadTracks(List<Long> trackIds, IDoSomethingProgress callback);

    /**
     * 批量清除多个节目。
     *
     * @param callback 回调函数
     */
    void batchClearDownloadedTracks(List<Long> trackIds, IDoSomethingProgress callback);


    /**
     * 批量恢复多个节目。
     *
     * @param callback 回调函数
     */
    void batchResumeDownloadTracks(List<Long> trackIds, IDoSomethingProgress callback);

    /**
     * 批量暂停下载多个节目。
     *
     * @param callback 回调函数
     */
    void batchPauseDownloadTracks(Collection<Long> downloadIds, IDoSomethingProgress callback);

    /**
     * 暂停所有下载任务
     *
     * @param callback 回调函数
     */
    void pauseAllDownloads(IDoSomethingProgress callback);

    /**
     * 恢复所有下载任务
     *
     * @param callback 回调函数
     */
    void resumeAllDownloads(IDoSomethingProgress callback);

    /**
     * 获取下载的节目数量
     *
     * @param isFinished true, 完全下载完的节目. false 下载完的和正在下载的节目
     * @return 节目数量
     */
    int getDownloadTrackCount(boolean isFinished);

    /**
     * 获取某一节目的详细信息
     *
     * @param isFinished true, 完全下载完的节目. false 下载完的和正在下载的节目
     * @param trackId    trackId
     * @return 节目详情
     */
    Track getDownloadInfo(long trackId, boolean isFinished);

    /**
     * 批量获取节目的下载状态
     *
     * @param ids 节目id 集合
     * @return 下载状态
     */
    Map<Long, DownloadState> batchGetTracksDownloadStatus(List<Long> ids);

    /**
     * 获取专辑列表信息. 不包括节目
     *
     * @param isFinished true, 完全下载完的节目. false 下载完的和正在下载的节目
     * @return 专辑列表信息
     */
    List<XmDownloadAlbum> getDownloadAlbums(boolean isFinished);

    /**
     * 获取所有专辑列表，包括节目
     *
     * @param isFinished true, 完全下载完的节目. false 下载完的和正在下载的节目
     * @return 所有专辑，包括节目
     */
    List<XmDownloadAlbumHaveTracks> getDownloadListByAlbum(boolean isFinished);

    /**
     * 获取下载的所有节目
     *
     * @param isFinished true, 完全下载完的节目. false 下载完的和正在下载的节目
     * @return 下载的所有节目
     */
    List<Track> getDownloadTracks(boolean isFinished);

    /**
     * 获取某个专辑下载的所有节目
     *
     * @param isFinished true, 完全下载完的节目. false 下载完的和正在下载的节目
     * @param albumId    专辑ID
     * @return 某个专辑下载的所有节目
     */
    List<Track> getDownloadTrackInAlbum(long albumId, boolean isFinished);

    /**
     * 是否存在正在下载的任务
     *
     * @return 是否存在下载任务
     */
    boolean haveDowningTask();

    /**
     * 获取下载路径占用的空间
     *
     * @param type 单位类型
     * @return 下载路径占用的空间
     */
    String getHumanReadableDownloadOccupation(int type);

    /**
     * 获取所有任务的下载状态
     *
     * @return key 代表 itemId
     */
    Map<Long, DownloadState> getAllDownloadStatus();

    /**
     * 修改存储路径 此方法会迁移文件
     *
     * @param path       存储路径
     * @param transferTo 迁移回调
     */
    void changeSavePathAndTransfer(String path, ITransferFileProgress transferTo);

    /**
     * 修改存储路径 这个方法不迁移文件。
     *
     * @param path 存储路径
     */
    void changeSavePath(String path);

    /**
     * 清除所有已下载的节目
     *
     * @param callback 回调
     */
    void clearAllDownloadedTracks(IDoSomethingProgress callback);
}
