/*
 * Downloads one URL into saveDir as fileName through HTTP range requests, resuming from a
 * serialized progress record kept beside the data. execute() runs doDownload() on the calling
 * thread, which probes the size, loads or creates the ".md.cfg" record and preallocates the ".md"
 * data file. It then starts a FileWriteTask thread and submits at most one SingleDownloadTask to
 * the pool; the download thread wraps each chunk in a pooled DataBlock and puts it on a 20-slot
 * queue. The writer takes blocks, writes them at their offsets, adds to doneSize and saves the
 * record about once a second. The engine waits on a CountDownLatch for the sub task, then for the
 * writer to drain, checks doneSize against the total and renames the file, while cancel() works
 * from another thread through the shared paused flag, the latch and client shutdowns.
 */
package com.belnevio.mobomarket.download.engine;

import com.belnevio.mobomarket.download.engine.RetryHandler.RequestAction;
import com.belnevio.mobomarket.download.engine.StreamCopier.Cancelable;
import com.belnevio.mobomarket.download.engine.StreamCopier.DataSink;
import com.belnevio.mobomarket.download.engine.StreamCopier.SpeedMeter;
import android.text.TextUtils;
import android.util.SparseArray;

import com.ralrazo.UI.CalendarApp;
import com.ralrazo.analytics.Analytics;
import com.belnevio.mobomarket.download.common.Logger;
import com.belnevio.mobomarket.download.common.NetworkUtil;
import com.belnevio.mobomarket.download.common.StorageInfo;
import com.belnevio.mobomarket.download.core.DebugLog;
import com.belnevio.mobomarket.download.core.DownloadConfig;
import com.belnevio.mobomarket.download.core.FileUtils;
import com.belnevio.mobomarket.download.core.ProxyHttpClient;
import com.belnevio.mobomarket.download.core.TaskThreadPool;
import com.belnevio.mobomarket.download.database.DownloadPaths;
import com.belnevio.mobomarket.download.database.TaskUtil;
import com.belnevio.mobomarket.download.model.HttpResponseInfo;
import com.nd.calendar.config.AppVersionUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;

/**
 * execute() blocks its caller until the download ends. It refuses to start while state is already
 * 1 and sets state back when it ends, so the same instance can run again. Fields declared further
 * down, such as doneLatch, paused and state, are read and written by the calling thread, the pool
 * thread and the writer thread.
 */
public class MultiThreadDownloadEngine implements RequestWorker {
    private static final boolean DEBUG = DownloadConfig.traceEnabled;
    /**
     * Static, so every engine shares one counter and thread names run #1, #2 and so on across all
     * instances. It builds both the writer threads and the pool threads.
     */
    private static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger counter = new AtomicInteger(1);
        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "MultiThreadDownloadEngine #"
                    + counter.getAndIncrement());
        }

    };
    /**
     * Public and static, so changing it affects every engine. The writer checks free space on its
     * first block and afterwards only when more than 30 times this value has passed; with the
     * default 1000 that is every 30 seconds.
     */
    public static long spaceCheckIntervalMs = 1000L;

    /**
     * taskId joins fileName with the identity hash so two engines on the same file get distinct
     * log tags. Only spaces are escaped, e.g. "a b.apk" becomes "a%20b.apk", while StatsCollector
     * receives the unescaped parameter. A capacity of 20 blocks of 8192 bytes caps queued data at
     * 163,840 bytes and makes the download thread wait in put() when the writer falls behind.
     */
    public MultiThreadDownloadEngine(String url, String saveDir, String fileName, DownloadListener2 listener) {
        taskId = fileName + "_" + this.hashCode();
        logTag = MessageFormat.format("Multi {0}", taskId);
        this.saveDir = saveDir;
        this.fileName = fileName;
        this.url = url.replace(" ", "%20");
        this.listener = listener;
        blockQueue = new ArrayBlockingQueue<DataBlock>(20);
        blockPool = new BlockPool();
        stats = new StatsCollector(url);
    }

    /**
     * A null or empty backupUrl leaves the field null, which makes handleError() rethrow on the
     * first failure instead of retrying.
     */
    public MultiThreadDownloadEngine(String url, String backupUrl, String saveDir, String fileName, DownloadListener2 listener) {
       this(url, saveDir, fileName, listener);
        if (!TextUtils.isEmpty(backupUrl)) {
            this.backupUrl = backupUrl.replace(" ", "%20");
        }
    }

    @Override
    public void execute() throws Exception {

        // updateState(1) fails only when state is already 1, so a second execute() during a run
        // returns without touching the listener.
        if (!updateState(1)) {
            if (DEBUG) {
                DebugLog.error(logTag, "正在下载");
            }
            return;
        }

        if (DEBUG) {
            DebugLog.warn(logTag, "开始任务");
        }

        try {
            startDownload();
        } catch (final Exception e) {
            // cancel() sets paused before shutting connections, so the exceptions those shutdowns
            // cause land here and are not reported as errors.
            if (!paused) {
                if (DEBUG) {
                    DebugLog.logException(logTag, e);
                }
                state = 3;
                int errorCode = TaskUtil.getErrorCode(e);
                listener.onError(errorCode, e.toString());
                if (DEBUG) {
                    DebugLog.warn(logTag, "通知错误");
                }
            }
        } finally {
            // Counts the latch to zero so no thread left waiting in doneLatch.await() stays
            // blocked after the run ends.
            if (doneLatch != null) {
                while (doneLatch.getCount() > 0) {
                    doneLatch.countDown();
                }
            }
            // Empties the queue and block pool so the next run starts with fresh blocks; the
            // writer is cancelled next if it is still in its loop.
            resetState();

            if (writeTask != null && writeTask.isWriting()) {
                writeTask.cancel();
            }
        }

        // A pause ends with state 2 and onCancel() instead of onError(). paused is cleared so the
        // next execute() starts fresh.
        if (paused) {
            paused = false;
            // State 3 is set by the writer on low space or a write error, which already sent
            // onError(), so no onCancel() follows.
            if (state != 3) {
                state = 2;
                listener.onCancel();
                if (DEBUG) {
                    DebugLog.warn(logTag, "通知暂停");
                }
            }
        } else if (state == 1) {
            // Reached on success and also when doDownload() reported an error to the listener
            // itself without setting state 3, for example -409 or -411; state 0 lets
            // updateState(1) accept the next execute().
            state = 0;
        }

        if (DEBUG) {
            DebugLog.warn(logTag, "任务结束");
        }
    }

    /**
     * Any exception from doDownload() goes through handleError(), which may retry on the same or
     * the backup URL; whatever it rethrows reaches execute()'s catch.
     */
    private void startDownload() throws Exception {
        try {
            doDownload();
        } catch (Exception ex) {
            handleError(ex);
        }
    }

    /**
     * Shared by handleError() and retryWithBackupUrl() and only ever incremented, so it keeps
     * counting across execute() calls on the same instance.
     */
    private int retryCount = 0;

    /**
     * Also called by doDownload() with a failed sub task's exception. Without a backup URL the
     * exception is rethrown. Codes -14 and -411 end quietly so execute() sees a normal return. For
     * -406 and -407 the first two calls retry the current URL and the third switches to the
     * backup. For other codes the first call retries the current URL and the second switches; once
     * switched, backupUrl is null, so any later call rethrows at the first check. An exception
     * from the retried doDownload() propagates straight to the caller.
     */
    private void handleError(Exception e) throws Exception {

        if (e!=null) {
            Logger.debug("NewIPDownload", "出现下载异常：" + e.toString());
        }

        if (TextUtils.isEmpty(backupUrl)) {
            Logger.info("NewIPDownload", "无备份地址");
            throw e;
        }

        retryCount++;

        int error = TaskUtil.getErrorCode(e);
        switch (error) {
        case -14:
        case -411:
            return;
        case -406:
        case -407:
            Logger.debug("NewIPDownload", "使用备份地址开始下载：" + backupUrl);
            if (retryCount > 2) {
                switchToBackupUrl();
            }
            doDownload();
            break;
        default:
            if (retryCount > 3) {
                throw e;
            }
            if (retryCount >= 2) {
                switchToBackupUrl();
            }
            doDownload();
            break;
        }
    }

    /**
     * Called by doDownload() when the size probe returns 0 or less before any switch, recursing
     * back into doDownload(). Without a backup URL the first two calls retry the same URL and the
     * third reports -409 and stops. With one, the third call switches to it, and a later failed
     * probe sees previousUrl set and reports -409. The thresholds use retryCount, which
     * handleError() also advances.
     */
    private void retryWithBackupUrl() throws Exception {
        retryCount++;

        if (TextUtils.isEmpty(backupUrl)) {
            Logger.info("NewIPDownload", "无备份地址");
            if (retryCount > 2) {
                listener.onError(-409, null);
                return;
            }
        }
        Logger.debug("NewIPDownload", "使用备份地址开始下载：" + backupUrl);
        if (retryCount > 2) {
            switchToBackupUrl();
        }

        doDownload();
    }

    /**
     * A non-null previousUrl tells doDownload() the backup is already in use, so a failed probe
     * reports -409 instead of retrying; clearing backupUrl makes the next handleError() rethrow.
     */
    private void switchToBackupUrl() {
        previousUrl = url;
        url = backupUrl;
        backupUrl = null;
    }

    @Override
    public void cancel() {
        // paused is set before cancelTasks() so that exceptions from the shut-down connections are
        // treated as a pause by execute() and doDownload(). When state is 2 the previous run
        // already ended in a pause and nothing is cancelled.
        if (state != 2) {
            paused = true;
            cancelTasks();
        } else {
            if (DEBUG) {
                DebugLog.error(logTag, "已暂停");
            }
        }
    }

    @Override
    public boolean isCancelled() {
        return (state == 1);
    }

    /**
     * progress.reset() keeps totalBytes, which setProgress() refreshes later. Clearing the pool
     * also clears its prepared flag, so doDownload() builds fresh blocks.
     */
    private void resetState() {
        progress.reset();
        blockQueue.clear();
        blockPool.clear();
    }

    /**
     * Returns false only when state already equals newState; execute() relies on this to refuse a
     * second start while state is 1.
     */
    private boolean updateState(int newState) {
        boolean changed;
        if (state == newState) {
            changed = false;
        } else {
            state = newState;
            changed = true;
        }
        return changed;
    }

    /**
     * The running and waiting lists are taken before clearQueues() so both are still known
     * afterwards. A paused SingleDownloadTask counts doneLatch down itself when its execute()
     * reaches a final setStatus().
     */
    private boolean cancelTasks() {
        ArrayList<Runnable> runningTasks = executor.getDoingTasks();
        ArrayList<Runnable> queuedTasks = executor.getWaitingTasks();
        executor.clearQueues();
        for (Runnable runnable : runningTasks) {
            if (runnable instanceof SingleDownloadTask) {
                ((SingleDownloadTask) runnable).pause();
            }
        }
        // 未开始的任务不会再运行，替它们释放等待计数
        for (int size = queuedTasks.size(); size > 0; size--) {
            doneLatch.countDown();
        }
        if (writeTask != null && writeTask.isWriting()) {
            writeTask.cancel();
        }
        blockQueue.clear();
        blockPool.clear();
        // httpClient is non-null only while probeFileSize() runs; shutting it down makes the probe
        // fail, and the fresh-start path of doDownload() then returns quietly because paused is
        // set.
        if (httpClient != null) {
            httpClient.getConnectionManager().shutdown();
        }
        return true;
    }

    /**
     * In-memory copy of the ".md.cfg" record; the writer thread adds to taskInfo.taskInfo.doneSize
     * and saves it, and doDownload() reads that value for the final size check.
     */
    private MultiTaskInfo taskInfo;
    /**
     * First counts the sub tasks still running, then is replaced by a one-count latch that the
     * writer releases when it has drained the queue.
     */
    private CountDownLatch doneLatch;
    private String url;
    private String backupUrl;
    private String previousUrl;
    /**
     * Last probe response, handed to stats so getProvider() can report it.
     */
    private HttpResponse response;

    /**
     * Set only for the duration of probeFileSize() so cancelTasks() can abort a probe in progress.
     */
    ProxyHttpClient httpClient;

    private String logTag = "";
    private String taskId = "";
    private String saveDir;
    private String fileName;
    private boolean paused = false;
    private StatsCollector stats;

    /**
     * Progress shown to the listener. doneBytes starts at the resumed doneSize and grows per
     * written block, while windowBytes counts only bytes since setProgress() and feeds the speed
     * meter. Example: resuming with 400 of 1000 done, a 100-byte write gives doneBytes 500 and
     * windowBytes 100.
     */
    private static final class ProgressCounter {
        public long totalBytes;
        public double speed;
        public long doneBytes;
        public long windowBytes;
        private SpeedMeter speedMeter = new SpeedMeter();

        void setProgress(long done, long total) {
            doneBytes = done;
            totalBytes = total;
            speed = 0;
            windowBytes = 0;
        }

        public void reset() {
            speed = 0;
            doneBytes = 0;
            windowBytes = 0;
        }

        /**
         * Called from the writer thread through ProgressNotifier after each block reaches the
         * file.
         */
        public void addBytes(long count) {
            windowBytes += count;
            doneBytes += count;
            speed = speedMeter.updateSpeed(windowBytes);
        }

        /**
         * doDownload() calls this just before the writer starts, so speed is measured from the
         * start of data transfer.
         */
        public void resetSpeed() {
            speedMeter.start();
        }
    }

    private ProgressCounter progress = new ProgressCounter();
    private DownloadListener2 listener;

    /**
     * Values as used here: 0 idle, 1 running, 2 ended by a pause, 3 ended in an error. The writer
     * thread sets 3 directly.
     */
    private int state = 0;

    /** 把写入进度通知给下载监听 */
    private static final class ProgressNotifier extends LatchProgressListener implements ProgressListener {
        private DownloadListener2 listener;
        private ProgressCounter counter;

        ProgressNotifier(DownloadListener2 listener, ProgressCounter counter) {
            this.listener = listener;
            this.counter = counter;
        }

        /**
         * size is the byte count of one written block; the writer passes 0 for the other two, and
         * the totals come from the shared counter. The inherited onStatusChanged() counts nothing
         * because doDownload() never sets a latch on this instance.
         */
        @Override
        public void onProgress(long size, long speed, long total) {
            counter.addBytes(size);
            listener.onProgress(counter.totalBytes, counter.doneBytes, counter.speed);
        }
    }

    /**
     * Saved to and read from the ".md.cfg" file with Java serialization, and readTaskInfo()
     * accepts only this class and SingleTaskInfo. createTaskInfo() sets blockSize equal to
     * totalSize and one sub task covering the whole file.
     */
    public static final class MultiTaskInfo implements Serializable {

        /** 文件总大小 */
        public long totalSize = 0;

        /** 数据块大小 */
        public long blockSize = 0;

        /** 子任务信息 */
        public SingleTaskInfo taskInfo = new SingleTaskInfo();

        @Override
        public String toString() {
            StringBuffer sb = new StringBuffer();

            sb.append("MultiTaskInfo [totalSize=").append(totalSize).append(", blockSize=")
                    .append(blockSize).append("]\n");
            sb.append("taskInfo:").append(taskInfo.beginPos).append("_").append(taskInfo.endPos)
                    .append(":").append(taskInfo.doneSize);
            sb.append("\n");
            return sb.toString();
        }
    }

    /**
     * beginPos is inclusive and endPos exclusive, as buildRangeHeader() requests up to endOffset -
     * 1. doneSize counts bytes the writer has put on disk and is the resume point.
     */
    public static final class SingleTaskInfo implements Serializable {

        /** 任务编号 */
        public int taskId;

        /** 起始位置 */
        public long beginPos;

        /** 结束位置 */
        public long endPos;

        /** 已完成 */
        public long doneSize;

        @Override
        public String toString() {
            return "SingleTaskInfo [taskId=" + taskId + ", beginPos=" + beginPos + ", endPos="
                    + endPos + ", haveDoneSize=" + doneSize
                    + "]";
        }
    }

    // 同时下载线程数
    private final static int THREAD_COUNT = 2;

    /**
     * Sub tasks report RUNNING through SUCCESS via onStatusChanged(); the writer reports 1 when it
     * starts and 0 when it stops, and calls onProgress() for each written block.
     */
    private interface ProgressListener {
        void onStatusChanged(int state);
        void onProgress(long size, long speed, long total);
    }

    /**
     * Each CANCELLED, FAILED or SUCCESS report counts the latch down once; other values, or no
     * latch set, do nothing. doDownload() sizes doneLatch to the number of sub tasks on this
     * basis.
     */
    private static class LatchProgressListener implements ProgressListener {
        CountDownLatch latch;

        public void setLatch(CountDownLatch latch) {
            this.latch = latch;
        }

        @Override
        public void onStatusChanged(int state) {
            switch (state) {
            case SingleDownloadTask.CANCELLED:
            case SingleDownloadTask.FAILED:
            case SingleDownloadTask.SUCCESS:
                if (latch != null) {
                    latch.countDown();
                }

                break;
            }
        }
        @Override
        public void onProgress(long size, long speed, long total) {
        }
    }

    /**
     * Fetches bytes from startOffset + alreadyDone up to endOffset with ranged GETs and hands each
     * chunk to the writer as a DataBlock on the shared queue. When a response ends early after
     * making progress, it requests the rest from the current position. It implements DataSink so
     * StreamCopier can deliver chunks to write().
     */
    private static final class SingleDownloadTask implements DataSink, Runnable {
        final static int RUNNING = 1;
        final static int CANCELLED = 2;
        final static int FAILED = 3;
        final static int SUCCESS = 4;

        private final int STATE_IDLE = 0;
        private final int STATE_ACTIVE = 1;
        private final int STATE_UNSET = -1;

        private StatsCollector stats;
        private long rangeStart;
        private long rangeEnd;
        private String info;
        private String logTag;
        private HttpResponse response = null;
        /**
         * bytesRead as of the previous hasRemaining() call, used to tell whether the last request
         * moved forward.
         */
        private long lastDoneBytes;
        private int status = 0;
        private int taskIndex;
        /**
         * Absolute file position where this run starts; bytesRead is added to it for each block's
         * offset.
         */
        private long basePos;
        private long bytesRead = 0;
        private CancelFlag cancelFlag = new CancelFlag();
        private String rangeHeader = "";
        private BlockPool pool;
        private int errorCode;
        private Exception error;
        private final String url;
        private final long startOffset;
        private final long endOffset;
        private final long alreadyDone;

        /** 任务的字节量 */
        private final long totalLength;

        private BlockingQueue<DataBlock> blockQueue;
        private ProxyHttpClient client;
        private ProgressListener listener;

        public Exception getError() {
            return error;
        }

        /**
         * Catching Throwable makes sure a FAILED status, and so a latch count, is still reported
         * when execute() throws something beyond Exception; -22 marks that case.
         */
        @Override
        public void run() {
            try {
                execute();
            } catch (Throwable t) {
                t.printStackTrace();
                errorCode = -22;
                setStatus(FAILED);
            }
        }

        /**
         * Example: startOffset 0, endOffset 1000, alreadyDone 400 gives totalLength 1000 and
         * basePos 400, so the first request is "bytes=400-999". Each task has its own
         * StatsCollector, read later by reportStats().
         */
        public SingleDownloadTask(int index, String url, long startOffset, long endOffset,
                long alreadyDone, BlockingQueue<DataBlock> queue, String logTag, BlockPool pool) {
            this.logTag = MessageFormat.format("Single \t{0}", logTag);
            this.taskIndex = index;
            this.url = url;
            this.startOffset = startOffset;
            this.endOffset = endOffset;
            this.alreadyDone = alreadyDone;
            this.totalLength = this.endOffset - this.startOffset;
            this.basePos = this.startOffset + alreadyDone;
            this.blockQueue = queue;

            this.stats = new StatsCollector(url);

            this.pool = pool;
        }

        /**
         * The range end is inclusive, hence endOffset - 1. Example: basePos 400, bytesRead 100,
         * endOffset 1000 gives "bytes=500-999".
         */
        private void buildRangeHeader() {
            rangeStart = basePos + bytesRead;
            rangeEnd = endOffset - 1;
            rangeHeader = "bytes=" + String.valueOf(rangeStart) + "-"
                    + String.valueOf(rangeEnd);
        }

        /**
         * Acts only while RUNNING. The flag stops write() and the copier, and shutting the client
         * aborts a blocking connect or read.
         */
        public void pause() {
            if (status == RUNNING) {
                cancelFlag.cancel();
                if (DEBUG) {
                    DebugLog.debug(logTag, MessageFormat.format("请求任务：ID({0})", taskIndex));
                }
                if (client != null) {
                    client.getConnectionManager().shutdown();
                }
            }
        }

        private void logRequest() {
            if (DEBUG) {
                long done = bytesRead + alreadyDone;
                long left = totalLength - done;
                DebugLog.warn(logTag, MessageFormat.format(
                        "REQUEST RANGE({0}),DONE({1}),LEFT({2})", rangeHeader, done, left));
            }
        }

        /**
         * True only when bytesRead moved since the last call and bytes remain. Example:
         * totalLength 1000, alreadyDone 0, bytesRead 600 after last seeing 0 gives left 400 and
         * true; a following request that reads nothing returns false and ends the chain of
         * re-requests.
         */
        private boolean hasRemaining() {
            boolean exists = false;
            if (lastDoneBytes != bytesRead) {
                lastDoneBytes = bytesRead;
                long done = bytesRead + alreadyDone;
                long left = totalLength - done;

                if (left > 0) {
                    exists = true;
                }
            }

            return exists;
        }

        /**
         * Compares the inclusive range end with its start. With endOffset 1000, rangeStart 998
         * gives 1, 999 gives 0 and 1000 gives -1.
         */
        private int compareRange() {
            final long remByte = rangeEnd - rangeStart;

            if(remByte == 0)
                return 0;

            return remByte > 0 ? 1 : -1;
        }

        /**
         * A result of 0 returns with no request sent. Each call sends one GET; after a short
         * response it calls itself with a rebuilt range, so every dropped connection adds one
         * level of recursion.
         */
        public void downloadRange() throws IOException, InterruptedException {
            switch (compareRange()) {
            case 1:
                break;
            case 0:
                return;
            default: { // <0
                // 远程文件长度小于期望值，标记失败后仍继续请求
                errorCode = -19;
                setStatus(FAILED);
            }
            }

            HttpGet get = new HttpGet(url);
            get.addHeader("RANGE", rangeHeader);

            if (DEBUG) {
                DebugLog.debug(logTag, MessageFormat.format(
                        "开始下载：ID({0})", taskIndex));
            }

            // Start and end bracket client.execute() only, so elapsed covers connecting and
            // receiving headers, not reading the body.
            stats.markStart();
            try {
                response = client.execute(get);
            } catch (IOException e) {
                stats.markEnd();
                // After pause() shuts the client, the resulting IOException is an expected end and
                // is swallowed.
                if (cancelFlag.isCancelled()) {
                    return;
                }

                throw e;
            }
            stats.markEnd();

            if (response != null) {
                StatusLine statusLine = response.getStatusLine();
                // Any status other than 206, including 200 from a server that ignores Range, fails
                // the task with -409, since a full body written from basePos onward would land at
                // the wrong offsets.
                boolean rangeSupported = isPartialStatus(statusLine.getStatusCode());
                if (!rangeSupported) {
                    errorCode = -409;
                    setStatus(FAILED);
                    return;
                }

                if (response.getFirstHeader("Content-Range") != null) {
                    DebugLog.debug(logTag,
                            MessageFormat.format("Content-Range({0})", response.getFirstHeader("Content-Range")
                                    .toString()));
                } else {
                    DebugLog.fatal(logTag, "没有返回对应的Content-Range");
                }

                HttpEntity entity = response.getEntity();
                if (entity != null) {
                    InputStream inputStream = null;
                    inputStream = entity.getContent();
                    try {
                        readResponse(inputStream);
                    } finally {
                        if (inputStream != null) {
                            inputStream.close();
                        }

                        // consumeContent() runs even when reading threw, releasing the connection
                        // before the exception leaves.
                        entity.consumeContent();
                    }
                }

                // 未结束，可能是由于断线造成的
                if (!cancelFlag.cancelled && hasRemaining()) {
                    // The new header starts at basePos + bytesRead, so bytes already queued are
                    // not requested again.
                    buildRangeHeader();

                    downloadRange();
                    return;
                }
            }
        }

        // 读取子任务的响应数据
        private void readResponse(InputStream inputStream) throws IOException {
            // Passes this task as the sink and cancelFlag as the stop condition; chunks arrive in
            // write() on this thread.
            StreamCopier copier = new StreamCopier();
            copier.copy(inputStream, this, cancelFlag);
        }

        private boolean isPartialStatus(int statusCode) {
            return statusCode == HttpStatus.SC_PARTIAL_CONTENT;
        }

        public boolean isFailed() {
            return (status == FAILED);
        }

        /**
         * Reads the client's remote address; reportStats() calls it after the client has been shut
         * down.
         */
        public String getConnInfo() {
            if (client != null) {
                info = client.getRemoteAddress();
            } else {
                info = "";
            }
            return info;
        }

        /**
         * Every status goes to the listener, so terminal ones count the engine's latch; FAILED and
         * SUCCESS also log the range reached.
         */
        private void setStatus(int state) {
            status = state;
            listener.onStatusChanged(status);

            switch (state) {
            case FAILED:
            case SUCCESS:
                logRequest();
                break;
            }
        }

        /**
         * finished is true when an exception failed the task; otherwise the finally reports
         * SUCCESS unless the task already marked itself FAILED. The client is shut down either way.
         */
        public void execute() {
            setStatus(RUNNING);

            boolean finished = false;

            try {
                initClient();
                // Each attempt rebuilds the range header from the current bytesRead, so an attempt
                // after a failure resumes rather than starting the range over. The action returns
                // null because the data travels through the queue.
                RetryHandler.executeWithRetry(new RequestAction() {
                    @Override
                    public HttpResponse execute() throws Exception {
                        buildRangeHeader();
                        downloadRange();
                        return null;
                    }
                });

            } catch (Exception ex) {
                finished = true;
                error = ex;
                errorCode = TaskUtil.getErrorCode(ex);
                DebugLog.logException(logTag, ex);

                setStatus(FAILED);
            } finally {
                if (!finished && status != FAILED) {
                    setStatus(SUCCESS);
                }

                if (client != null) {
                    client.getConnectionManager().shutdown();
                }
            }
        }

        /**
         * A new client per execute(), shut down by pause() or by execute()'s finally.
         * TaskUtil.setProxy() configures its proxy before any request.
         */
        private void initClient() {
            client = ProxyHttpClient.createDefaultClient();

            client.getParams();
            TaskUtil.setProxy(client);
        }

        public void setListener(ProgressListener listener) {
            this.listener = listener;
        }

        /**
         * Runs on the download thread. A block's file position is basePos + bytesRead, e.g. 400 +
         * 8192 = 8592 for the second 8192-byte chunk of a run resumed at 400. put() waits while
         * the queue holds 20 blocks, pacing the network read to the writer. The listener here is
         * the engine's LatchProgressListener, whose onProgress() does nothing; the download
         * listener sees progress only after the writer stores the bytes.
         */
        @Override
        public void write(byte[] buffer, int offset, int count) {
            if (cancelFlag.isCancelled()) {
                return;
            }

            long workeroffset = basePos + bytesRead;

            DataBlock block = pool.obtain();
            block.blockId = taskIndex;
            block.offset = workeroffset;

            // Copies min(buffer.length, count) bytes from the start of buffer into the block;
            // length records count.
            System.arraycopy(buffer, 0, block.data, 0, Math.min(buffer.length, count));
            block.length = count;
            bytesRead += count;

            try {
                blockQueue.put(block);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            listener.onProgress(count, offset, totalLength);
        }
    }

    /**
     * Passes DataBlocks between the download thread, which obtains them, and the writer thread,
     * which returns them after writing. Returned blocks collect in busyBlocks and move back to
     * freeBlocks in bulk once freeBlocks is empty.
     */
    private static final class BlockPool {
        private Queue<DataBlock> freeBlocks = null;
        private Queue<DataBlock> busyBlocks = null;
        private int poolSize = 50;
        private boolean prepared = false;

        public BlockPool() {
            freeBlocks = new LinkedList<DataBlock>();
            busyBlocks = new LinkedList<DataBlock>();
        }

        /**
         * Fills the pool once until clear() resets the flag; doDownload() asks for 40,
         * THREAD_COUNT times 20.
         */
        public void prepare(int size) {
            if (!prepared) {
                for (int i = 0; i < size; i++) {
                    DataBlock block = new DataBlock();
                    freeBlocks.offer(block);
                }
                prepared = true;
            }
        }

        /**
         * poolSize goes back to 50 regardless of how many blocks prepare() made.
         */
        public void clear() {
            freeBlocks.clear();
            busyBlocks.clear();
            prepared = false;
            poolSize = 50;
        }

        /**
         * Takes a free block, refilling from busyBlocks when none are free; if still empty it
         * creates a block while poolSize is under 100, otherwise sleeps 200 ms and tries again.
         * Example: after prepare(40) the counter is 50, so up to 50 more blocks are created, 90 in
         * all, before obtain() starts waiting for the writer to recycle one.
         */
        public DataBlock obtain() {
            DataBlock block = null;

            if (freeBlocks.size() == 0 && busyBlocks.size() != 0) {
                synchronized (busyBlocks) {
                    freeBlocks.addAll(busyBlocks);
                    busyBlocks.clear();
                }
            }

            synchronized (freeBlocks) {
                block = freeBlocks.poll();
            }

            if (block == null) {
                if (poolSize < 100) {
                    block = new DataBlock();
                    poolSize++;
                } else {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                    }
                    // Retries by recursion, one call per 200 ms wait, until the writer recycles a
                    // block.
                    block = obtain();
                }
            }

            return block;
        }

        /**
         * Called on the writer thread once a block's data is in the file, so the block can be
         * handed out again.
         */
        public void recycle(DataBlock block) {
            synchronized (busyBlocks) {
                busyBlocks.offer(block);
            }
        }
    }

    /**
     * An inner class, so it can set the engine's state and paused, call cancelTasks() and report
     * errors to the engine's listener. It writes blocks until it is cancelled and drained,
     * interrupted without a cancel, or stopped by low space or an IOException.
     */
    private final class FileWriteTask implements Runnable {
        private Thread thread = null;
        /**
         * Set only by cancelAndNotify(); counted down after writeBlocks() returns so doDownload()
         * knows the queue has been drained.
         */
        private CountDownLatch doneLatch;
        /**
         * 1 while runWriteTask() is in progress; isWriting() reads it.
         */
        private int status = 0;
        private boolean cancelled = false;
        private String filePath;
        private BlockingQueue<DataBlock> blockQueue;
        ProgressListener listener;
        private MultiTaskInfo taskInfo;
        private File file;
        private BlockPool blockPool;
        /**
         * 几个简单的实现思路： large object, use array+binary search large
         * object and frequently accessed objects, use a SparseArray small
         * collection, use a HashMap
         */
        SparseArray<SingleTaskInfo> blockProgress = new SparseArray<MultiThreadDownloadEngine.SingleTaskInfo>();

        /**
         * The sub task paused when free space runs out; null when doDownload() created no sub
         * task.
         */
        private SingleDownloadTask firstTask;

        // 利用BlockingQueue 在多线程间安全共享数据
        FileWriteTask(String filePath, BlockingQueue<DataBlock> blockQueue,
                MultiTaskInfo taskinfo, File currentTaskFile, BlockPool pool,
                ArrayList<SingleDownloadTask> downTasks) {
            this.filePath = filePath;
            this.blockQueue = blockQueue;
            this.taskInfo = taskinfo;
            this.file = currentTaskFile;
            this.blockPool = pool;

            if (downTasks != null && !downTasks.isEmpty()) {
                firstTask = downTasks.get(0);
            }

            // Registers the one sub task under its id; writeBlocks() finds each block's
            // SingleTaskInfo by blockId, so blocks must carry this id.
            blockProgress.append(taskinfo.taskInfo.taskId, taskinfo.taskInfo);
        }

        public boolean isWriting() {
            return (status == 1);
        }

        /**
         * The interrupt wakes a blocked take(); with cancelled set the loop switches to poll() and
         * returns only once the queue is empty, after which the latch is counted.
         */
        public void cancelAndNotify(CountDownLatch latch) {
            cancelled = true;
            doneLatch = latch;
            if (thread != null) {
                thread.interrupt();
            }
        }

        // 读线程任务
        @Override
        public void run() {
            if (DEBUG) {
                DebugLog.warn("FileWriteTask", "开启读线程");
            }

            // Recorded so cancel() can interrupt this thread; a cancel that comes earlier is still
            // seen because the loop checks cancelled before each take.
            thread = Thread.currentThread();

            runWriteTask();

            if (DEBUG) {
                DebugLog.warn("FileWriteTask", "写线程关闭");
            }
        }

        /**
         * The IOException caught here has already been reported to the listener inside
         * writeBlocks(). Status goes back to 0 before the latch is counted, so isWriting() is
         * false once doDownload() resumes.
         */
        public void runWriteTask() {
            setStatus(1);
            try {
                writeBlocks();
            } catch (IOException e) {
                if (DEBUG) {
                    DebugLog.debug("FileWriteTask", "读线程异常");
                }
                if (e != null) {
                    DebugLog.logException("DownThreadTask", e);
                }
            } finally {
                setStatus(0);
            }

            if (doneLatch != null) {
                doneLatch.countDown();
            }
        }

        /**
         * The listener is a ProgressNotifier whose inherited onStatusChanged() has no latch, so
         * these calls count nothing.
         */
        private void setStatus(int state) {
            status = state;
            listener.onStatusChanged(state);
        }

        /**
         * Like cancelAndNotify() but with no latch, for callers that do not wait for the drain.
         */
        public void cancel() {
            cancelled = true;
            if (thread != null) {
                thread.interrupt();
            }
        }

        /**
         * Loops taking blocks, writing each at its absolute offset, adding its length to the
         * matching doneSize, reporting progress and recycling the block. It checks free space on
         * the first block and then every 30 intervals, and saves the record when more than 1000 ms
         * have passed since the last save. It exits on cancel once the queue is empty, on an
         * interrupt without cancel, on low space or on an IOException.
         */
        void writeBlocks() throws IOException {
            RandomAccessFile outfile = null;
            try {
                outfile = new RandomAccessFile(this.filePath, "rw");
                long lastTimeSaved = System.currentTimeMillis();
                long lastCheckSpaceTime = System.currentTimeMillis();
                // check immediately
                boolean first = true;
                while (true) {
                    // 从队列中获取数据
                    DataBlock block = null;
                    try {
                        // After a cancel, poll() drains what is left without waiting; an empty
                        // queue means every block is written, so the record is saved and the loop
                        // ends.
                        if (!cancelled) {
                            block = blockQueue.take();
                        } else {
                            block = blockQueue.poll();
                            if (block == null) {
                                cancelled = false; // reset flag
                                writeTaskInfo(file, taskInfo);
                                return;
                            }
                        }
                    } catch (InterruptedException exp) {
                        // An interrupt that comes with a cancel continues into the draining
                        // branch; one without a cancel saves the record and stops.
                        if (cancelled) {
                            continue;
                        } else {
                            writeTaskInfo(file, taskInfo);
                            return;
                        }
                    }
                    // Each block carries its own absolute offset, so the file position is set per
                    // block.
                    outfile.seek(block.offset);
                    outfile.write(block.data, 0, (int) block.length);
                    SingleTaskInfo info = blockProgress.get(block.blockId);
                    // doneSize counts bytes actually written, so a saved record covers only bytes
                    // already on disk.
                    info.doneSize += block.length;
                    if (listener != null) {
                        listener.onProgress(block.length, 0, 0);
                    }
                    // Recycled only after the write because the pool hands the same data array out
                    // again.
                    blockPool.recycle(block);

                    // Milliseconds since the last free-space check.
                    long availiablespaceTime = System.currentTimeMillis() - lastCheckSpaceTime;

                    // check available space at once, then every 30 intervals
                    if (first || availiablespaceTime > (spaceCheckIntervalMs * 30)) {
                        lastCheckSpaceTime = System.currentTimeMillis();
                        long avaiableSpace = StorageInfo.getExternalFreeSpace();
                        // 10 * 1024 = 10 240 bytes. Running low pauses the first sub task and
                        // marks the engine paused, so execute() ends without an exception and
                        // without onCancel(); only -14 goes to the listener.
                        if (avaiableSpace <= 10 * 1024) {
                            // space has run out
                            String msg = "Space:" + String.valueOf(avaiableSpace);
                            MultiThreadDownloadEngine.this.state = 3;
                            if (firstTask != null) {
                                paused = true;
                                firstTask.pause();
                            }
                            blockQueue.clear();
                            MultiThreadDownloadEngine.this.listener.onError(-14, msg);
                            return;
                        }
                        first = false;
                    }

                    // Saving about once a second bounds lost progress: after a crash, at most the
                    // last second's bytes are fetched again and rewritten at the same offsets.
                    if (System.currentTimeMillis() - lastTimeSaved > 1000) {
                        writeTaskInfo(file, taskInfo);
                        lastTimeSaved = System.currentTimeMillis();
                    }
                }
            } catch (IOException e) {
                // A write failure is reported once: unless the engine is already paused, it marks
                // state 3, sets paused so execute() sends no onCancel(), stops the sub task and
                // queue through cancelTasks(), and sends the error code.
                if (!paused) {
                    MultiThreadDownloadEngine.this.state = 3;
                    paused = true;
                    cancelTasks();
                    MultiThreadDownloadEngine.this.listener.onError(TaskUtil.getErrorCode(e), e.toString());
                }
                throw e;
            } finally {
                if (outfile != null) {
                    outfile.close();
                }
                // Checks space once more on every exit and reports -14 unless state 3 shows an
                // error was already sent; the in-loop check sets state 3 before returning, so it
                // is not reported twice.
                long avaiableSpace = StorageInfo.getExternalFreeSpace();
                if (MultiThreadDownloadEngine.this.state != 3 && avaiableSpace <= 10 * 1024) {
                    // space has run out
                    String msg = "Space:" + String.valueOf(avaiableSpace);
                    MultiThreadDownloadEngine.this.listener.onError(-14, msg);
                }
            }
        }

        public void setListener(ProgressListener listener) {
            this.listener = listener;
        }
    }

    /**
     * One chunk: data holds up to 8192 bytes, length says how many are used, offset is the
     * absolute file position and blockId the sub task id.
     */
    final static class DataBlock {
        long offset;
        long length;
        byte[] data = new byte[8192];
        int blockId;

        public DataBlock() {
        }
    }

    /**
     * Set by pause() from the cancelling thread or the writer, and read by the download thread in
     * write() and downloadRange().
     */
    private static class CancelFlag implements Cancelable {
        private boolean cancelled = false;

        @Override
        public boolean isCancelled() {
            return cancelled;
        }

        public void cancel() {
            cancelled = true;
        }
    }

    /**
     * Runs one attempt and may recurse: through retryWithBackupUrl() on a failed probe, after
     * discarding a stale record, and through handleError() on a failed sub task. It blocks on
     * doneLatch until the sub task ends, then on a second latch until the writer has drained the
     * queue. Errors found here go to the listener directly; exceptions go up to startDownload().
     */
    private void doDownload() throws Exception {
        resetState();
        // 通知开始下载
        listener.onStart();

        // The record and the partial data sit beside the final file, e.g. "app.apk.md.cfg" and
        // "app.apk.md" for fileName "app.apk".
        File configFile = new File(saveDir, fileName + configExtension);
        File downloadFile = new File(saveDir, fileName + ExtDefine);

        if (FileUtils.fileExists(configFile)) {
            if (DEBUG) {
                DebugLog.debug(logTag, "读取配置");
            }
            // readTaskInfo() returns null on any read or class error; both files are then deleted
            // so the download starts over.
            taskInfo = readTaskInfo(configFile);

            if (taskInfo == null) {
                configFile.delete();
                downloadFile.delete();
                // A second delete through the absolute path when the first left the record in
                // place.
                if (FileUtils.fileExists(configFile)) {
                    configFile.getAbsoluteFile().delete();
                    downloadFile.getAbsoluteFile().delete();
                }
            }
        }

        if (taskInfo == null) {
            if (DEBUG) {
                DebugLog.debug(logTag, "获取网络大小");
            }
            long totalSize = 0;
            try {
                    totalSize = probeFileSize(url);
            } catch (Exception e) {
                // A probe failing because cancel() shut its client is a pause, not an error.
                if (paused) {
                    return;
                }
                throw e;
            }
            // probeFileSize() returns -1 when the length could not be read. Once the backup is in
            // use the attempt ends with -409; otherwise retryWithBackupUrl() tries again.
            if (totalSize <= 0) {

                if (previousUrl != null) {
                    listener.onError(-409, null);
                    return;
                }
                retryWithBackupUrl();
                return;
            }

            if (DEBUG) {
                DebugLog.debug(logTag, "初始化配置数据");
            }

            taskInfo = createTaskInfo(totalSize);

            // Its result is inspected only for the -411 message, as an Exception or an Integer;
            // createFileIfAbsent() decides whether the record gets written.
            Object result = FileUtils.tryCreateFile(configFile);
            boolean created = FileUtils.createFileIfAbsent(configFile);

            if (created) {
                writeTaskInfo(configFile, taskInfo);
            } else {
                // If creation reported failure but the file exists anyway, the record is written
                // as if it had been created.
                if (!FileUtils.fileExists(configFile)) {
                    long avaiableSize = 0L;
                    if (AppVersionUtil.isExternalStorageAvailable()) {
                        avaiableSize = StorageInfo.getExternalFreeSpace();
                    } else {
                        avaiableSize = StorageInfo.getDataFreeSpace();
                    }
                    String appendMsg = null;
                    if (result instanceof Exception) {
                        appendMsg = ((Exception) result).toString() + "_"
                                + ((Exception) result).getMessage() + "_Space:"
                                + String.valueOf(avaiableSize) + "_Size:" + String.valueOf(totalSize);
                    } else if (result instanceof Integer) {
                        appendMsg = "ErrorCode:" + ((Integer) result).toString() + "_Space:"
                                + String.valueOf(avaiableSize) + "_Size:" + String.valueOf(totalSize);
                    }
                    // 如果创建文件失败且文件不存在，则返回失败提示。
                    listener.onError(-411, appendMsg);
                    return;
                } else {
                    writeTaskInfo(configFile, taskInfo);
                }
            }

        } else {
            long totalSize = probeFileSize(url);
            if (totalSize <= 0) {

                if (previousUrl != null) {
                    listener.onError(-409, null);
                    return;
                }
                retryWithBackupUrl();
                return;
            }
            // A changed remote size makes the saved offsets meaningless, so both files are removed
            // and doDownload() restarts; with taskInfo null and no record it takes the fresh path.
            if (totalSize != taskInfo.totalSize) {
                taskInfo = null;
                if (FileUtils.fileExists(configFile)) {
                    configFile.delete();
                    downloadFile.delete();
                    if (FileUtils.fileExists(configFile)) {
                        configFile.getAbsoluteFile().delete();
                        downloadFile.getAbsoluteFile().delete();
                    }
                }
                doDownload();
                return;
            }
        }

        if (DEBUG) {
            DebugLog.debug(logTag, taskInfo.toString());
        }

        // A cancel during setup ends the attempt before any thread starts.
        if (paused) {
            return;
        }

        final long totalSize = taskInfo.totalSize;

        final SingleTaskInfo currentSubTask = taskInfo.taskInfo;
        final long haveDoneSize =  currentSubTask.doneSize;

        // A missing data file is checked for space and preallocated to totalSize. When
        // TaskUtil.needsSplitDownload() returns false the attempt ends with -14; if reading the
        // free space throws, the check is skipped and preallocation goes ahead.
        if (!FileUtils.fileExists(downloadFile)) {
            long availableSize = 0;
            boolean error = false;
            
            try{
            	availableSize = FileUtils.getAvailableSpace(downloadFile.getParent());
            } catch (Exception e) {
                error = true;

            }
            if ((!error && !TaskUtil.needsSplitDownload(totalSize, haveDoneSize, availableSize))){
        	    String msg = "Space:" + String.valueOf((AppVersionUtil.isExternalStorageAvailable() ? StorageInfo
                    .getExternalFreeSpace() : StorageInfo.getDataFreeSpace())) + "_TotalSize:"
                    + String.valueOf(totalSize) + "_DoneSize" + String.valueOf(haveDoneSize);
                listener.onError(-14, msg);
        	    return;
            }

            FileUtils.preallocateFile(downloadFile, totalSize);

        }

        // Seeds the counter with the resumed byte count so the listener's totals include earlier
        // runs.
        progress.setProgress(haveDoneSize, totalSize);

        LatchProgressListener singleListener = new LatchProgressListener();

        // resetState() cleared the pool at the start of this attempt, so this builds 40 new
        // blocks.
        blockPool.prepare(THREAD_COUNT * 20);

        // #1 创建子任务 只有一个子任务
        ArrayList<SingleDownloadTask> downTasks = new ArrayList<SingleDownloadTask>();
        // A sub task is made only if bytes remain: with beginPos 0, endPos 1000 and doneSize 1000
        // none is created, size is 0 and the await below returns at once.
        if(!(currentSubTask.doneSize >= currentSubTask.endPos - currentSubTask.beginPos)){
            SingleDownloadTask task = new SingleDownloadTask(currentSubTask.taskId, url,
                    currentSubTask.beginPos, currentSubTask.endPos, currentSubTask.doneSize,
                    blockQueue, taskId, blockPool);
            task.setListener(singleListener);
            downTasks.add(task);
        }else{
            if (DEBUG) {
                DebugLog.debug(logTag, currentSubTask.toString());
            }
        }

        int size = downTasks.size();

        if(DEBUG) {
            DebugLog.debug(logTag,MessageFormat.format(
                "共{0}，已完成{1}，合计任务{2}", totalSize, haveDoneSize, size));
        }

        // One count per sub task, 0 or 1 here; the sub task's terminal status, cancelTasks() or
        // execute()'s finally counts it down.
        doneLatch = new CountDownLatch(size);
        singleListener.setLatch(doneLatch);
        progress.resetSpeed();

        // #2 启动文件下载写入线程
        writeTask = new FileWriteTask(downloadFile.getAbsolutePath(), blockQueue, taskInfo,
                configFile,  this.blockPool, downTasks);
        // The writer's progress reaches the listener through the shared counter.
        writeTask.setListener(new ProgressNotifier(listener, progress));

        // 开启写线程
        Thread thread = threadFactory.newThread(writeTask);
        // The writer starts before the sub task so the queue is drained from the first block.
        thread.start();

        Analytics.submitEvent(CalendarApp.appContext, 600000);

        // #3 开启数据下载子任务
        for (SingleDownloadTask task : downTasks) {
            // A pool thread runs SingleDownloadTask.run().
            executor.submit(task);
        }

        try {
            DebugLog.debug(logTag, "wait..");
            // An interrupt ends the wait early and is ignored; the checks that follow still run.
            doneLatch.await();
            DebugLog.debug(logTag, "continu..");
        } catch (InterruptedException e) {
        }

        // 搜集任务Stat统计信息
        if (size > 0) {
            // Stats come from the first sub task, the only one this engine creates.
            SingleDownloadTask task = downTasks.get(0);
            if (task != null) {
                reportStats(task);
            }
        }

        // cancelTasks() has already cancelled the writer and cleared the queue, and execute()
        // reports the pause.
        if (paused) {
            // 如果暂停时，则直接返回
            return;
        }

        // 等待写入线程安全退出
        doneLatch = new CountDownLatch(1);
        // The writer keeps writing until the queue is empty and then counts this latch, so
        // doneSize is final before it is checked.
        writeTask.cancelAndNotify(doneLatch);
        try {
            doneLatch.await();
        } catch (InterruptedException e) {
        }

        Exception error = null;
        boolean failed = false;
        for (SingleDownloadTask task : downTasks) {
            // The first failed sub task's exception decides the retry; it is null when the task
            // failed by status, such as a non-206 reply, rather than by an exception.
            if (task.isFailed()) {
                // 文件下载失败
                failed = true;
                error = task.getError();
                break;
            }
        }
        if (DEBUG) {
            DebugLog.debug(logTag,MessageFormat.format(
                    "任务结束，共{0}，已完成{1}", progress.totalBytes, progress.doneBytes));
        }
        // 下载文件完成，判断是否需要切换备用地址重新下载
        if (paused || failed) {
            // paused can turn true after the earlier check when the writer hits a write error or
            // low space while draining.
            handleError(error);
            return;
        }
        // The record is removed once the sub task finished and the writer drained, before the size
        // check.
        configFile.delete();

        // 下载完成，数据正确性检验
        long localFileSize = currentSubTask.doneSize;
        // Compares bytes written, not the file length, which preallocation already set to
        // totalSize. Example: totalSize 5000 with doneSize 4992 ends with -19 and no rename.
        if (totalSize != localFileSize) {
            if (DownloadConfig.checkEnabled) {
                DebugLog.fatal(logTag, MessageFormat.format(
                    "网络读写错误：{0}\n文件大小:{1}\n下载后文件大小：{2}",
                    url, totalSize, localFileSize));
            }
            listener.onError(-19, null);
            return;
        }

        // 通知成功
        if (DEBUG) {
            DebugLog.warn(logTag, "通知成功");
        }
        // Success is reported through listener.onFinish() after the ".md" file is renamed to
        // fileName.
        downloadFile.renameTo(new File(saveDir, fileName));
        listener.onFinish();
    }

    /**
     * Copies the first sub task's response, timing and remote address into the engine's stats,
     * with the current speed. setThreadCount() receives the task's errorCode and setTotalSize()
     * receives windowBytes, the bytes of this run.
     */
    private void reportStats(SingleDownloadTask task) {
        stats.setResponse(task.response); // 响应
        stats.setSpeed(progress.speed); // 完成速度
        stats.setThreadCount(task.errorCode);
        stats.setTotalSize(progress.windowBytes); // 窗口大小，带宽

        stats.setStartTime(task.stats.startTime); // 开始时间
        stats.setElapsed(task.stats.elapsed); // 耗时
        stats.setName(task.getConnInfo());
    }

    /**
     * Holds the values for one response report, which getResponseInfo() passes to
     * TaskUtil.buildTaskInfo(). The engine's instance is first filled by probeFileSize() and later
     * overwritten by reportStats().
     */
    private static final class StatsCollector implements ResponseProvider {

        private double speed;
        private long totalSize;
        private HttpResponse response;
        private long elapsed;
        private long startTime;
        private String name;
        private String url;
        private int threadCount;

        public StatsCollector(String url) {
            this.url = url;
        }

        public void setThreadCount(int i) {
            this.threadCount = i;
        }

        /**
         * markStart() and markEnd() bracket one request; elapsed is their difference in
         * milliseconds.
         */
        public void markStart() {
            startTime = System.currentTimeMillis();
        }

        public void markEnd() {
            elapsed = System.currentTimeMillis() - startTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public void setElapsed(long elapsed) {
            this.elapsed = elapsed;
        }

        public void setTotalSize(long count) {
            this.totalSize = count;
        }

        public void setResponse(HttpResponse response) {
            this.response = response;
        }

        public void setSpeed(double speed) {
            this.speed = speed;
        }

        public void setName(String name) {
            this.name = name;
        }

        @Override
        public HttpResponseInfo getResponseInfo() {
            return TaskUtil.buildTaskInfo(url, name, threadCount, startTime, elapsed, totalSize, speed, response);
        }
    }

    /**
     * Uses a new client each call and shuts it down in finally, clearing the field. On a WAP
     * network it sends a ranged GET through the proxy and takes the total from a 206 reply;
     * elsewhere it sends HEAD and reads Content-Length from a 200 reply. Any other outcome returns
     * -1.
     */
    private long probeFileSize(String url) throws ClientProtocolException, IOException, InterruptedException {
        // 获取文件长度
        long length = -1;

        httpClient = ProxyHttpClient.createDefaultClient();

        try {
            // wap接口，需要wap代理
            if (NetworkUtil.isWapNetwork(DownloadPaths.appContext)) {

                HttpGet request = new HttpGet(url);
                // 16 * 1024 = 16384; with the inclusive end the range asks for at most 16,385
                // bytes, only to draw a 206 carrying the total size.
                request.addHeader("RANGE", "bytes=0-" + 16 * 1024);

                // 切换代理
                TaskUtil.setProxy(httpClient);

                response = httpClient.execute(request);

                StatusLine statusLine = response.getStatusLine();
                int statusCode = statusLine.getStatusCode();
                if (HttpStatus.SC_PARTIAL_CONTENT == statusCode) {
                    length = TaskUtil.getTotalLength(response);
                } else {
                    if (DEBUG) {
                        DebugLog.fatal(logTag, "服务端不支持断线续传：" + statusCode);
                    }
                }
                // Aborting drops the body, since only the headers are needed.
                request.abort();
            } else {

                HttpHead request = new HttpHead(url);

                response = httpClient.execute(request);

                StatusLine statusLine = response.getStatusLine();
                int statusCode = statusLine.getStatusCode();
                if (HttpStatus.SC_OK == statusCode) {
                    Header header = response.getFirstHeader("Content-Length");
                    if (header != null) {
                        // Parsed as a long, so a Content-Length above 2147483647 is read in full.
                        length = Long.parseLong(header.getValue());
                    } else {
                        if (DEBUG) {
                            DebugLog.fatal(logTag, "服务端无法获取到下载");
                        }
                    }
                }
            }
            // Records the server address and response for getProvider().
            stats.setName(httpClient.getRemoteAddress());
            stats.setResponse(response);
        } finally {
            httpClient.getConnectionManager().shutdown();
            httpClient = null;
        }

        return length;
    }

    /**
     * Static, so it needs no engine. resolveClass() accepts only the two task info class names and
     * throws InvalidClassException for any other class named in the stream. Any failure is logged
     * and yields null, which doDownload() treats as a reason to start over. Closing the
     * ObjectInputStream also closes the file stream; the file stream is closed directly only when
     * the ObjectInputStream was never built.
     */
    public static MultiTaskInfo readTaskInfo(File configFile) {
        ObjectInputStream input = null;
        MultiTaskInfo info = null;
        FileInputStream fileInput = null;
        try {
            fileInput = new FileInputStream(configFile);
            input = new ObjectInputStream(fileInput) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc)
                        throws IOException, ClassNotFoundException {
                    String name = desc.getName();
                    if (!MultiTaskInfo.class.getName().equals(name)
                            && !SingleTaskInfo.class.getName().equals(name)) {
                        throw new InvalidClassException(name, "unexpected class in task info");
                    }
                    return super.resolveClass(desc);
                }
            };
            info = (MultiTaskInfo) input.readObject();
        } catch (Exception e) {
            DebugLog.logException("Multi", e);
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (fileInput != null) {
                try {
                    fileInput.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return info;
    }

    /**
     * Overwrites the whole file with one serialized object; failures are logged, not thrown, so
     * the download carries on with the previous record. Called from the engine thread at setup and
     * from the writer thread during and after its loop.
     */
    public static void writeTaskInfo(File configFile, MultiTaskInfo info) {
        ObjectOutputStream output = null;
        try {
            output = new ObjectOutputStream(new FileOutputStream(configFile));
            output.writeObject(info);
        } catch (Exception e) {
            DebugLog.logException("Multi", e);
        } finally {
            if (output != null) {
                try {
                    output.flush();
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private BlockingQueue<DataBlock> blockQueue = null;
    private FileWriteTask writeTask;
    /**
     * Suffix of the partial data file, renamed to fileName on success.
     */
    private final static String ExtDefine = ".md";
    /**
     * Suffix of the progress record, deleted once the data is complete.
     */
    private final static String configExtension = ".md.cfg";

    private BlockPool blockPool = null;

    /**
     * One sub task covering the whole file, with id 1. Example: totalSize 5000 gives beginPos 0,
     * endPos 5000, doneSize 0 and a first request of "bytes=0-4999".
     */
    private MultiTaskInfo createTaskInfo(long totalSize) {
        AtomicInteger taskId = new AtomicInteger(0);
        MultiTaskInfo multi = new MultiTaskInfo();

        multi.totalSize = totalSize;
        multi.blockSize = totalSize;

        SingleTaskInfo sin = new SingleTaskInfo();
        sin.taskId = taskId.incrementAndGet();
        sin.beginPos = 0;
        sin.endPos = totalSize;
        sin.doneSize = 0;

        multi.taskInfo = sin;
        return multi;
    }

    /**
     * A pool of THREAD_COUNT threads from the shared factory; each attempt submits at most one
     * task, and cancelTasks() reads its running and waiting lists.
     */
    private TaskThreadPool executor = new TaskThreadPool(threadFactory, logTag, THREAD_COUNT);

    /**
     * Returns the live collector, so the values depend on the latest probe and reportStats().
     */
    @Override
    public ResponseProvider getProvider() {
        return stats;
    }
}
