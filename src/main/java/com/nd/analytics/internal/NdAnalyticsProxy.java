package com.nd.analytics.internal;

import android.content.Context;

import com.nd.analytics.NdAnalytics;
import com.nd.analytics.NdAnalyticsSettings;

/**
 * 
 * SDK 外部关联类
 * 
 */
public class NdAnalyticsProxy
{
    /**
     * sdk初始化方法
     * 
     * @param app
     *            上下文
     * @param reportPolicy
     *            上报策略
     * @param appKey
     *            产品Key
     */
    public static void initialize(Context app, int reportPolicy, String appKey)
    {
        com.nd.analytics.NdAnalyticsSettings settings = new com.nd.analytics.NdAnalyticsSettings();
        settings.setReportMode(reportPolicy);
        // An empty appKey throws here, before NdAnalytics.initialize runs.
        settings.setAppKey(appKey);

        // Set before initialize, so the once-a-day startup rule is already in effect during
        // initialization.
        NdAnalytics.setReportStartupOnlyOnceADay(true);

        NdAnalytics.initialize(app, settings);
    }

    /**
     * 获取渠道号
     * 
     * @return 渠道号
     */
    public static String getChannel(Context context)
    {
       
        return NdAnalytics.getChannel(context);
    }

    /**
     * 获取缓存的渠道号
     * 
     * @return 渠道号
     */
    public static String getCachedChannel()
    {
        String channel = Constant.channel;
        // Any non-null custom parameter replaces the cached channel, even when its key is null or
        // empty.
        if (Constant.customParam != null)
        {
            channel = Constant.customParam.getKey();
        }
        return channel;
    }

    /**
     * 记录事件
     * 
     * @param context
     *            上下文
     * @param major
     *            用户行为大类（自定义）
     * @param minor
     *            用户行为小类（自定义）
     */
    public static void onEvent(Context context, int major, String minor)
    {
        NdAnalytics.onEvent(context, major, minor);
    }

    /**
     * 记录安装
     * 
     * @param app
     *            上下文
     */
    public static void onInstallation(Context app)
    {
        NdAnalytics.onInstallation(app);
    }

    /**
     * 记录启动
     * 
     * @param context
     *            上下文
     */
    public static void startup(Context context)
    {
        NdAnalytics.startup(context);
    }

    /**
     * 开始session
     *
     * @param context
     *            上下文
     */
    public static void onStartSession(Context context)
    {
        NdAnalytics.onStartSession(context);
    }

    /**
     * 结束session
     *
     * @param context
     *            上下文
     */
    public static void onStopSession(Context context)
    {
        NdAnalytics.onStopSession(context);
    }

    public static String readChannel(Context context)
    {
        // Reads the channel directly, bypassing both the custom key and the cached value.
        return NdChannelReader.getChannel(context);
    }

    /**
     * 获取CUID
     *
     * @param context
     *            程序上下文
     * @return CUID
     */
    public static String getCuid(Context context)
    {
        return NdAnalytics.getCUID(context);
    }
}
