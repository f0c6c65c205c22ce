/*
 * Keeps two timestamps in FoxBaseSPUtils. The constructor writes the current time under
 * LAST_ON_TIME. After startRecordTask, a task rewrites LAST_OFF_TIME with the current time every
 * five seconds, so the stored off time trails the last run by at most about one interval. A null
 * task or executor falls back to the default writer and a new single-thread scheduler. Call the
 * constructor, then startRecordTask, then destroy.
 */
package com.bravavik.android.base.util;

import android.content.Context;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * @Description 时间记录定时任务类
 */
public class FoxTimeRecordTask {
    private Context mContext;
    private ScheduledExecutorService mTimeService;

    public static final String LAST_ON_TIME = "last_on_time";//记录存最后一次在线时间key
    public static final String LAST_OFF_TIME = "last_off_time";//记录存最后一次离线时间key
    private Runnable mTimeTask;
    private static final int TIME_RECORD_INTERVAL = 5;//间隔时间

    public FoxTimeRecordTask(Context context, Runnable runnable, ScheduledExecutorService
            scheduledExecutorService) {
        try {
            mContext = context;
            mTimeTask = runnable;
            mTimeService = scheduledExecutorService;
            FoxBaseSPUtils.getInstance().setString(LAST_ON_TIME, String.valueOf(System
                    .currentTimeMillis()));
            if (mTimeTask == null) {
                mTimeTask = new Runnable() {
                    @Override
                    public void run() {
                        startRecord();
                    }
                };
            }
            if (mTimeService == null) {
                mTimeService = Executors
                        .newSingleThreadScheduledExecutor();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * 启动记录任务
     */
    public void startRecordTask() {
        try {
            // An initial delay of 0 writes the off time at once. With a fixed delay, the five
            // seconds are counted from the end of each run. Once destroy has shut the executor
            // down, this call is rejected and the exception is swallowed.
            mTimeService.scheduleWithFixedDelay(mTimeTask, 0, TIME_RECORD_INTERVAL,
                    TimeUnit.SECONDS);
        } catch (Exception exception) {
        }
    }

    /**
     * 启动记录
     */
    private void startRecord() {
        FoxBaseSPUtils.getInstance().setString(LAST_OFF_TIME, String.valueOf(System
                .currentTimeMillis()));
    }

    /**
     * 销毁任务
     */
    public void destroy() {
        if (mTimeService != null) {
            // The executor is shut down even when the caller supplied it, so it cannot take
            // further tasks afterwards.
            mTimeService.shutdown();
        }
    }

}
