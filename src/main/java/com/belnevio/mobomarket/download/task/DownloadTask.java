/*
 * Abstract base for one download job. execute, which run also calls, resolves the final URL, names
 * the local file and hands the transfer to a multi-threaded engine. The engine's listener
 * callbacks feed progress, completion, errors and cancellation back into the shared info and state
 * objects. Subclasses supply updateRecord and may override onFileResolved. Every state change goes
 * through updateState, and progress notifications are throttled to roughly one per second.
 */
package com.belnevio.mobomarket.download.task;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.ralrazo.UI.CalendarApp;
import com.ralrazo.analytics.Analytics;
import com.belnevio.mobomarket.download.common.AppConfig2;
import com.belnevio.mobomarket.download.core.DebugLog;
import com.belnevio.mobomarket.download.core.DownloadConfig;
import com.belnevio.mobomarket.download.core.ProxyHttpClient;
import com.belnevio.mobomarket.download.database.TaskUtil;
import com.belnevio.mobomarket.download.database.TaskUtil.RedirectCallback;
import com.belnevio.mobomarket.download.engine.DownloadListener2;
import com.belnevio.mobomarket.download.engine.MultiThreadDownloadEngine;
import com.belnevio.mobomarket.download.engine.RequestWorker;
import com.belnevio.mobomarket.download.model.HttpResponseInfo;
import com.belnevio.mobomarket.download.model.TaskInfo;
import com.belnevio.mobomarket.download.model.TaskState;
import com.nd.calendar.util.StorageUtil;

import java.io.File;
import java.text.MessageFormat;

import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public abstract class DownloadTask<Info extends TaskInfo, State extends TaskState>
		extends BaseDownloadTask<TaskInfo, TaskState>
{
	/**
	 * Static, so each constructor call resets it for all instances to the class name of the most
	 * recently built task.
	 */
	static String TAG = DownloadTask.class.getSimpleName();

	protected Info info;
	protected State state;
    protected String savePath;
	protected RequestWorker downloader;

    /**
     * Final URL after resolution. While it is empty, getDownloadUrl falls back to the info's
     * package name as the source URL.
     */
    private String downloadUrl;
    /**
     * Holds the extension, including its dot, that startDownload appends to the task name to form
     * the local file name.
     */
    private String fileName;

	protected ProxyHttpClient httpClient = null;
	private boolean startPending = false;
	private boolean firstUpdate = true;
	protected boolean cancelled = false;
	protected boolean finished = false;

    /**
     * shouldNotifyProgress uses these two fields; a lastUpdateTime of 0 means no progress has been
     * notified yet.
     */
    private final long progressIntervalMs = 1000L;
    private long lastUpdateTime = 0;

    /**
     * Bridge from the engine. The error, cancel and finish callbacks first copy the engine's
     * latest HTTP response info into info before reporting.
     */
    private DownloadListener2 listener = new DownloadListener2()
	{
        @Override
        public void onStart()
        {
            updateState(12);
        }

		@Override
        public void onProgress(long total, long readLen, double speed)
		{
            // A pending start is settled on the first progress callback: updateFinishTime runs once and
            // the flag is dropped.
            if (startPending)
            {
                updateFinishTime();
                startPending = false;
            }

            // Speed and downloaded bytes are stored on every callback, even when the notification
            // in updateProgress is throttled.
            state.setSpeed(speed);
            info.setDownloadedBytes(readLen);
            state.setDownloadedBytes(readLen);

            // The total size is taken from the first callback only and persisted once through
            // updateRecord; totals from later callbacks are ignored.
            if (firstUpdate)
            {
                info.setTotalBytes(total);
                state.setTotalBytes(total);
                updateRecord();
                firstUpdate = false;
            }

            updateProgress(readLen);
        }

		@Override
        public void onError(int code, String message)
        {
            // Submits an analytics event, then hands off to the task's onError, which syncs the
            // response info again, counts the error and persists it.
            Analytics.submitEvent(CalendarApp.appContext, 600002);
            syncResponseInfo();
            DownloadTask.this.onError(code, message);
        }

		@Override
		public void onCancel()
		{
			syncResponseInfo();
			// A cancel from the engine ends in state 14 unless finished is set.
			onStopped();
		}

		@Override
        public void onFinish()
        {
            Analytics.submitEvent(CalendarApp.appContext, 600001);
            syncResponseInfo();
            // The broadcast goes out only after onDownloadComplete has set status 15 and called
            // updateRecord.
            onDownloadComplete();
            broadcastDownloadedFile();
        }

        private void broadcastDownloadedFile() {
            // Broadcasts only if a .txt file named after the display name exists in the apps
            // directory; its path travels as the "filepath" extra.
            String filepath = AppConfig2.appsDir + info.getDisplayName() + ".txt";
            if(StorageUtil.fileExists(filepath)){
                Intent intent = new Intent();
                intent.setAction("com.ralrazo.UI.UIMainActivity.MyBroadcastReceiver.app.downloaded");
                intent.putExtra("filepath", filepath);
                CalendarApp.appContext.sendBroadcast(intent);
            }
        }
    };

    private void syncResponseInfo()
    {
        if (downloader != null)
        {
            // Does nothing when no engine exists yet or when its provider has no response info, as
            // with errors raised before the transfer starts.
            HttpResponseInfo response = downloader.getProvider().getResponseInfo();
            if (response != null)
            {
                copyResponseInfo(response);
            }
        }
    }

	protected void copyResponseInfo(HttpResponseInfo response)
	{
		// Copies each field into the info's existing HttpResponseInfo instance rather than
		// replacing it, so any holder of that instance sees the new values.
		HttpResponseInfo info1 = info.getResponseInfo();
		info1.headerText = response.headerText;
		info1.errorMessage = response.errorMessage;
		info1.resultCode = response.resultCode;
		info1.statusCode = response.statusCode;
		info1.contentType = response.contentType;
		info1.contentLength = response.contentLength;
		info1.startOffset = response.startOffset;
		info1.speed = response.speed;
		info1.startTime = response.startTime;
		info1.etag = response.etag;
		info1.rangeStart = response.rangeStart;
		info1.rangeEnd = response.rangeEnd;
	}

	protected abstract int updateRecord();

	public DownloadTask(Info info, State state)
	{
		TAG = getClass().getSimpleName();
		this.info = info;
		this.state = state;
	}

	@Override
    public int stop()
    {
        // When a downloader exists and reports cancelled, cancel is forwarded to it. Otherwise the
        // task marks itself cancelled, shuts down the client used for URL resolution, and reports
        // stopped directly. The return value is always 0.
        if (downloader != null && downloader.isCancelled())
        {
            if (DownloadConfig.traceEnabled)
            {
                DebugLog.info(TAG, "请求停止下载：" + info.toString());
            }

			downloader.cancel();
		}
		else
		{
            if (DownloadConfig.traceEnabled)
            {
                DebugLog.debug(TAG, "任务未开始下载");
            }

			cancelled = true;

			if (httpClient != null)
			{
                httpClient.getConnectionManager().shutdown();
			}

			onStopped();
		}

		return 0;
	}

	@Override
	public void run()
	{
		execute();
	}

    public void execute()
    {
        try
        {
            //启动下载算法
            startDownload();
        }
        catch (Exception e)
        {
            // An exception after cancelled is set is swallowed. Otherwise the exception type
            // becomes the error code and state 16 is reported; unlike onError, this path neither
            // counts the error nor calls updateRecord.
            if (!cancelled)
            {
                if (DownloadConfig.checkEnabled)
                {
                    e.printStackTrace();

                    DebugLog.logException(TAG, e);
                }

				state.setErrorCode(TaskUtil.getErrorCode(e));
				state.onUpdate(16, this);
			}
		}
		finally
		{
            // Reset so a later execute of the same task is not treated as cancelled; the
            // resolution client is shut down on every exit path.
            cancelled = false;
            if (httpClient != null){
                httpClient.getConnectionManager().shutdown();
            }
		}
	}

    /**
     * A local downloadUrl shadows the field here, and spaces in it are escaped as %20 before any
     * use.
     */
    private void startDownload() throws Exception {
        //下载地址
        String downloadUrl = getDownloadUrl().replace(" ", "%20");
        if (DownloadConfig.traceEnabled){
            DebugLog.warn("AppTask", "下载地址：" + downloadUrl);
        }

        updateState(12);

        //获取下载文件的后缀
        String ext = TaskUtil.getFileExtension(downloadUrl);
        // A URL that already ends in a supported extension is used directly. Otherwise the
        // redirect walk must find one; if it fails, error -15 is reported and the engine never
        // starts.
        if (!info.isSupportedExtension(ext)){
            //初始化Http客户端
            httpClient = ProxyHttpClient.createDefaultClient();
            //设置代理
            initHttpClient();
            //更新软件下载地址
            if (!TaskUtil.resolveUrl(downloadUrl, httpClient, new RedirectCallback() {
                @Override
                public void setFinalUrl(String url) {
                    DownloadTask.this.downloadUrl = url;
                }

                @Override
                public boolean acceptUrl(String url) {
                    // Side effect: fileName is set to the candidate extension or cleared, so after
                    // the walk it reflects the last URL checked.
                    String ext = TaskUtil.getFileExtension(url);
                    boolean accept = info.isSupportedExtension(ext);
                    if (accept) {
                        fileName = ext;
                    } else {
                        fileName = "";
                    }
                    return accept;
                }})) {
                //解析url失败
                onError(-15, null);
                return;
            }
        } else {
            fileName = ext;
            this.downloadUrl = downloadUrl;
        }

        info.setExtension(fileName);
        // The local file is the task name plus the extension, inside the info's download
        // directory; task "abc" with ".apk" gives abc.apk.
        String name = info.getTaskName() + fileName;
        info.setFile(new File(info.getDownloadDir(), name));

        if (DownloadConfig.traceEnabled){
            DebugLog.warn("Task", "最终下载地址：" + this.downloadUrl);
        }

        onFileResolved(fileName);

        // An already-downloaded file skips the engine and completes at once.
        if (info.isDownloaded()){
            onDownloadComplete();
        } else {
            info.setResumeMode(3);
            //开启下载算法
            downloader = new MultiThreadDownloadEngine(this.downloadUrl, savePath,
                    info.getDownloadDir(), name, listener);
            // From here the outcome arrives only through the listener callbacks.
            downloader.execute();
        }
    }

    protected void onFileResolved(String ext) {
    }

    private String getDownloadUrl()
    {
        return TextUtils.isEmpty(this.downloadUrl) ? info.getPackageName() : this.downloadUrl;
    }

	private void initHttpClient()
	{
		HttpParams httpParams = httpClient.getParams();
		// Connect and socket timeouts are both 20 seconds for the resolution requests; the proxy
		// is applied after them.
		HttpConnectionParams.setConnectionTimeout(httpParams, 20 * 1000);
		HttpConnectionParams.setSoTimeout(httpParams, 20 * 1000);

		TaskUtil.setProxy(httpClient);
	}

	private void updateProgress(long offset){
        // State 13 is reported when the interval has elapsed, or when downloaded bytes equal the
        // total, so the final progress is never dropped.
        boolean timeout = shouldNotifyProgress(System.currentTimeMillis());
        long downloadedBytes = info.getDownloadedBytes();
        long totalSize = info.getTotalBytes();
        boolean finished = (downloadedBytes == totalSize);
        if (timeout || finished){
            updateState(13);
        }
    }

    private boolean shouldNotifyProgress(long currentTime) {
        // The first call always notifies and starts the clock. After that, only calls more than
        // 1000 ms after the last notification return true and advance the clock. Example: after a
        // first call at T, a call at T+600 is skipped and a call at T+1200 notifies.
        if (lastUpdateTime == 0){
            lastUpdateTime = currentTime;
            return true;
        }

        long timeDelta = currentTime - lastUpdateTime;
        boolean timeout = timeDelta > progressIntervalMs;

        if (timeout){
            lastUpdateTime = currentTime;
        }

        return timeout;
    }

    protected void updateState(int state)
    {
        if (DownloadConfig.testMode)
        {
            DebugLog.debug(TAG, MessageFormat.format("任务<{0}>请求更新状态：{1}",
                    info.getDisplayName(), DownloadConfig.getStatusText(state)));
        }

        // Every transition is passed to state.onUpdate with this task as the source.
        this.state.onUpdate(state, this);
    }

	protected void onDownloadComplete()
	{
		// The end time is set and the record persisted before state 15 is announced.
		info.setStatus(15);
		info.setEndTime(System.currentTimeMillis());

		updateRecord();
		updateState(15);
	}

	void onError(int code, String message)
	{
        Log.e("DebugTracer", "errorCode:" + code);
		state.setErrorCode(code);
		syncResponseInfo();

		// Each call raises the stored error count by one before it is persisted.
		int errorCount = info.getErrorCount();
		errorCount++;
		info.setErrorCount(errorCount);

		updateRecord();

		updateState(16);
	}

	protected void onStopped()
	{
		// Once finished is set, no stopped update is sent, so a completed task is never reported
		// as stopped.
		if (!finished)
        {
			updateState(14);
		}
	}

	@Override
	public Info getInfo()
	{
		return info;
	}

	@Override
	public State getState()
	{
		return state;
	}

	@Override
	public String toString()
	{
		return info != null ? info.toString() : super.toString();
	}

	@Override
	public boolean equals(Object o)
	{
		boolean result = false;
		if (o == null)
		{
			result = false;
		}
		else
		{
			@SuppressWarnings("unchecked")
			BaseDownloadTask<Info, State> target = (BaseDownloadTask<Info, State>) o;
			// Two tasks are equal when their info objects are equal.
			result = this.info.equals(target.getInfo());
		}

		return result;
	}

	@Override
	public void pause()
	{
		// Both state and info go to 10 and the error code is cleared before updateFinishTime.
		state.setState(10);
		state.setErrorCode(0);
		info.setStatus(10);
		updateFinishTime();
	}
}
