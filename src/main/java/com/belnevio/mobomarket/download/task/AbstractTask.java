/*
 * Runs one download as a Task. The run resolves the final URL, names the file from its suffix, and
 * then either finishes at once when a done file exists or hands the URL to a
 * MultiThreadDownloadEngine. The engine reports through the observer field, whose start, progress,
 * success, error and cancel callbacks post 12, 13, 15, 16 and 14 on taskState and keep taskInfo's
 * sizes and CDN data in step. getStatusCode acts as the stop request: it stops a running engine,
 * or before that flags the cancel and shuts the HTTP client. Subclasses supply persistInfo and may
 * react to the extension.
 */
package com.belnevio.mobomarket.download.task;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.ralrazo.UI.CalendarApp;
import com.ralrazo.analytics.Analytics;
import com.belnevio.mobomarket.download.bean.CDNInfo;
import com.belnevio.mobomarket.download.bean.TaskInfo;
import com.belnevio.mobomarket.download.bean.TaskState;
import com.belnevio.mobomarket.download.engine.IDownloadEngine;
import com.belnevio.mobomarket.download.engine.IEngineObserver;
import com.belnevio.mobomarket.download.engine.MultiThreadDownloadEngine;
import com.belnevio.mobomarket.download.helper.SystemConst;
import com.belnevio.mobomarket.download.mgr.TaskUtil;
import com.belnevio.mobomarket.download.util.DebugConfig;
import com.belnevio.mobomarket.download.util.DebugLog;
import com.belnevio.mobomarket.download.core.ProxyHttpClient;
import com.nd.calendar.util.FileHelp;

import java.io.File;
import java.text.MessageFormat;

import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public abstract class AbstractTask<Info extends TaskInfo, State extends TaskState> extends Task<TaskInfo, TaskState> {
    /**
     * TAG is static, so each constructor overwrites it and all instances log under the class name
     * of the latest task built.
     */
    static String TAG = AbstractTask.class.getSimpleName();
    private final long progressIntervalMs = 1000; /* 每隔一秒更新一次进度 */
    protected ProxyHttpClient httpClient = null;
    protected String referer;
    protected IDownloadEngine engine;
    protected Info taskInfo;
    protected State taskState;
    /**
     * Set when a stop arrives before the engine runs; download then reports nothing for whatever
     * startDownload throws, and its finally block clears the flag.
     */
    protected boolean cancelRequested = false;
    /**
     * While true, pauseTask posts nothing.
     */
    protected boolean stopped = false;

    private String redirectUrl;
    private String suffix;
    private long lastUpdateTime = 0;
    private boolean startPending = false;

    private IEngineObserver observer = new IEngineObserver() {

        @Override
        public void onStart() {
            updateState(12);
        }

        @Override
        public void onProgress(long totalBytes, long currBytes, double speed) {
            if (startPending) {
                delete();
                startPending = false;
            }
            taskState.setSpeed(speed);
            taskInfo.setCurrSize(currBytes);
            taskState.setCurrSize(currBytes);
            // The first progress callback copies the engine's total into info and state and
            // persists it once; later callbacks only move the current size.
            if (sizeUnknown) {
                taskInfo.setSize(totalBytes);
                taskState.setTotalSize(totalBytes);
                persistInfo();
                sizeUnknown = false;
            }
            AbstractTask.this.updateProgress(currBytes);
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            Analytics.submitEvent(CalendarApp.appContext, 600002);
            // Each terminal callback first copies the engine's CDN info into the task.
            syncCdnInfo();
            AbstractTask.this.onError(errorCode, errorMsg);
        }

        @Override
        public void onSuccess() {
            Analytics.submitEvent(CalendarApp.appContext, 600001);
            syncCdnInfo();
            AbstractTask.this.onFinished();
            // Broadcasts after onFinished, and only when "<name>.txt" exists in
            // SystemConst.appsDir, with its path as the "filepath" extra.
            notifyDownloaded();
        }

        @Override
        public void onCancel() {
            syncCdnInfo();
            AbstractTask.this.pauseTask();
        }

        private void notifyDownloaded() {
            String strSaveFileName = SystemConst.appsDir + taskInfo.getName() + ".txt";
            if (FileHelp.fileExists(strSaveFileName)) {
                Intent i = new Intent();
                i.setAction("com.ralrazo.UI.UIMainActivity.MyBroadcastReceiver.app.downloaded");
                i.putExtra("filepath", strSaveFileName);
                CalendarApp.appContext.sendBroadcast(i);
            }
        }

    };

    private boolean sizeUnknown = true;

    /**
     * A null engine or null CDN info leaves the task's data untouched.
     */
    private void syncCdnInfo() {
        if (engine != null) {
            CDNInfo info = engine.getCdnProvider().getCdnInfo();
            if (info != null) {
                copyCdnInfo(info);
            }
        }
    }

    /**
     * Fields are copied into the task's existing CDNInfo instead of replacing it, so holders of
     * that object see the new values.
     */
    protected void copyCdnInfo(CDNInfo info) {
        CDNInfo taskCdnInfo = taskInfo.getCdnInfo();

        taskCdnInfo.responseHeaders = info.responseHeaders;
        taskCdnInfo.url = info.url;
        taskCdnInfo.type = info.type;
        taskCdnInfo.statusCode = info.statusCode;
        taskCdnInfo.serverIp = info.serverIp;
        taskCdnInfo.connectTime = info.connectTime;
        taskCdnInfo.downloadTime = info.downloadTime;
        taskCdnInfo.speed = info.speed;
        taskCdnInfo.recordTime = info.recordTime;
        taskCdnInfo.cdnUrl = info.cdnUrl;
        taskCdnInfo.startTime = info.startTime;
        taskCdnInfo.totalBytes = info.totalBytes;
    }

    @Override
    public int getStatusCode() {
        // With the engine running, the stop goes to the engine. Otherwise the client's connections
        // are shut down, which ends any pending redirect lookup, and 14 is posted. It returns 0 in
        // every case.
        if (engine != null && engine.isRunning()) {
            if (DebugConfig.logEnabled) {
                DebugLog.info(TAG, "请求停止下载：" + taskInfo.toString());
            }
            engine.stop();
        } else {
            if (DebugConfig.logEnabled) {
                DebugLog.warn(TAG, "任务未开始下载");
            }
            cancelRequested = true;
            if (httpClient != null) {
                httpClient.getConnectionManager().shutdown();
            }
            pauseTask();
        }
        return 0;
    }

    public AbstractTask(Info info, State state) {
        super();
        TAG = getClass().getSimpleName();
        taskInfo = info;
        taskState = state;
    }

    @Override
    public void run() {
        download();
    }

    public void download() {
        try {
            // A failure that is not a requested cancel posts 16 with a code from toErrorCode;
            // unlike onError, it neither raises the error count nor persists.
            startDownload();
        } catch (Exception e) {
            if (!cancelRequested) {
                if (DebugConfig.exceptionLogEnabled) {
                    e.printStackTrace();
                    DebugLog.logException(TAG, e);
                }
                taskState.setErrorCode(TaskUtil.toErrorCode(e));
                taskState.updateState(16, this);
            }
        } finally {
            // The cancel flag is cleared and the client's connections are released whether
            // startDownload succeeded, returned early or threw.
            cancelRequested = false;
            if (httpClient != null) {
                httpClient.getConnectionManager().shutdown();
            }
        }
    }

    private void startDownload() throws Exception {

        // A redirect URL kept from an earlier run replaces the stored URL, so a restart skips
        // resolution when its suffix already passes.
        String originUrl = getDownloadUrl();
        originUrl = originUrl.replace(" ", "%20");
        if (DebugConfig.logEnabled) {
            DebugLog.debug("AppTask", "下载地址：" + originUrl);
        }

        updateState(12);

        String suffixStr = TaskUtil.getUrlSuffix(originUrl);
        // Resolution runs only when the suffix fails checkSuffix; the callback accepts the first
        // Location whose suffix passes and keeps that suffix.
        if (!taskInfo.checkSuffix(suffixStr)) {
            httpClient = ProxyHttpClient.createDefaultClient();
            setupHttpClient();
            boolean pass = TaskUtil.resolveRedirectUrl(originUrl, httpClient, new TaskUtil.IRedirectURLCallback() {

                @Override
                public void setRedirectUrl(String url) {
                    redirectUrl = url;
                }

                @Override
                public boolean checkRedirectUrl(String url) {
                    String suffixStr = TaskUtil.getUrlSuffix(url);
                    boolean result = taskInfo.checkSuffix(suffixStr);
                    if (result) {
                        suffix = suffixStr;
                    } else {
                        suffix = "";
                    }
                    return result;
                }
            });
            // No accepted Location within three requests ends the task with -15, which onError
            // counts.
            if (!pass) {
                onError(-15, null);
                return;
            }
        } else {
            suffix = suffixStr;
            redirectUrl = originUrl;
        }

        taskInfo.setSuffix(suffix);
        // The file lives in dir() as key plus suffix, e.g. key "abc" with ".apk" gives "abc.apk".
        String saveName = taskInfo.key() + suffix;
        taskInfo.setFileName(new File(taskInfo.dir(), saveName));

        if (DebugConfig.logEnabled) {
            DebugLog.debug("Task", "最终下载地址：" + redirectUrl);
        }

        setTypeByExtension(suffix);

        if (taskInfo.existDoneFile()) {
            onFinished();
        } else {
            taskInfo.setDownType(3);

            engine = new MultiThreadDownloadEngine(redirectUrl, referer, taskInfo.dir(), saveName, observer);
            engine.start3();
        }

    }

    protected void setTypeByExtension(String extension) {

    }

    private String getDownloadUrl() {
        return TextUtils.isEmpty(redirectUrl) ? taskInfo.getUrl() : redirectUrl;
    }

    private void setupHttpClient() {
        HttpParams httpParams = httpClient.getParams();
        // Both timeouts are 20 seconds, and proxy settings come from TaskUtil.applyProxy.
        HttpConnectionParams.setConnectionTimeout(httpParams, 20000);
        HttpConnectionParams.setSoTimeout(httpParams, 20000);
        TaskUtil.applyProxy(httpClient);
    }

    private void updateProgress(long currSize) {
        boolean needUpdate = false;
        long currTime = System.currentTimeMillis();

        if (shouldReportProgress(currTime)) {
            needUpdate = true;
        }

        // Reaching the full size forces a report, so the one-second throttle never drops the final
        // progress.
        if (taskInfo.getCurrSize() == taskInfo.getSize()) {
            needUpdate = true;
        }

        if (needUpdate) {
            updateState(13);
        }
    }

    /**
     * The first call only records the time and returns false. Later calls return true after more
     * than 1000 ms and then reset the mark. Example: the first call at 5000 sets the mark, 5800
     * gives false, and 6100 gives true and moves the mark to 6100.
     */
    private boolean shouldReportProgress(long currTime) {
        boolean isReport = false;
        if (lastUpdateTime == 0) {
            lastUpdateTime = currTime;
        } else {
            if ((currTime - lastUpdateTime) > progressIntervalMs) {
                isReport = true;
            }
            if (isReport) {
                lastUpdateTime = currTime;
            }
        }
        return isReport;
    }

    protected void updateState(int newState) {
        if (DebugConfig.stateLogEnabled) {
            DebugLog.warn(TAG, MessageFormat.format("任务<{0}>请求更新状态：{1}", taskInfo.getName(),
                    DebugConfig.getStateName(newState)));
        }
        taskState.updateState(newState, this);
    }

    /**
     * 任务结束时，设置状态，并持久化。
     */
    protected void onFinished() {
        // Down state 15 and the finish time are persisted before 15 is posted.
        taskInfo.setDownState(15);
        taskInfo.setFinishTime(System.currentTimeMillis());
        persistInfo();
        updateState(15);
    }

    /**
     * 通知客户端下载出错。
     * <p>
     * 每发生一次出错，将任务错误次数+1。
     */
    void onError(int errorCode, String errorMsg) {
        Log.e("DebugTracer", "errorCode:" + errorCode);
        taskState.setErrorCode(errorCode);
        syncCdnInfo();
        // Every error, including -15 from startDownload, raises the stored count by one and
        // persists it before 16 is posted.
        int errorCount = taskInfo.getErrorCount() + 1;
        taskInfo.setErrorCount(errorCount);
        persistInfo();
        updateState(16);
    }

    protected void pauseTask() {
        if (!stopped) {
            updateState(14);
        }
    }

    @Override
    public Info getInfo() {
        return taskInfo;
    }

    @Override
    public State getState() {
        return taskState;
    }

    @Override
    public String toString() {
        return taskInfo != null ? taskInfo.toString() : super.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        @SuppressWarnings("rawtypes")
        Task t = (Task) o;
        // Two tasks are equal when their infos are equal.
        return taskInfo.equals(t.getInfo());
    }

    @Override
    public void stop() {
        // Sets both the state and the info to 10 and clears the error code before delete.
        taskState.setState(10);
        taskState.setErrorCode(0);
        taskInfo.setDownState(10);
        delete();
    }

    /**
     * Called when the size first becomes known, on finish and on each error.
     */
    abstract protected int persistInfo();
}
