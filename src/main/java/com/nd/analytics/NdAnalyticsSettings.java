package com.nd.analytics;

import android.text.TextUtils;

/**
 * 设置类
 * 控制数据发送周期，上报参数设置
 *
 */
public class NdAnalyticsSettings {

    /**
     * 默认的上报模式
     */
    private int reportMode = 0;

    /**
     * 产品Key
     */
    private String appKey;

    /**
     * 获取上报模式
     * @return 上报模式
     */
    public int getReportMode() {
        return this.reportMode;
    }

    /**
     * 设置上报模式
     * @param reportMode 上报模式
     */
    public void setReportMode(int reportMode) {
        this.reportMode = reportMode;
    }

    /**
     * 设置产品Key
     * @param productKey 产品Key
     */
    public void setAppKey(String productKey) {
        // A null or empty key throws IllegalArgumentException and leaves any previously set key
        // unchanged.
        if(TextUtils.isEmpty(productKey)) {
            throw new IllegalArgumentException("9Analytics : Invalid app key.");
        }
        this.appKey = productKey;
    }

    /**
     * 获取产品Key
     * @return 产品Key
     */
    public String getAppKey()
    {
        return this.appKey;
    }
}
