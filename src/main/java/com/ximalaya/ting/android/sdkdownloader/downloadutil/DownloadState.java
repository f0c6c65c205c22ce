/*
 * Download states, each carrying a fixed int code from 0 to 5. valueOf(int) maps a code back to
 * its constant, and toString renders it as a Chinese label.
 */
package com.ximalaya.ting.android.sdkdownloader.downloadutil;

/**
 * 下载的状态
 */

public enum DownloadState {

    /**
     * 等待
     */
    WAITING(0),

    /**
     * 开始
     */
    STARTED(1),

    /**
     * 结束
     */
    FINISHED(2),

    /**
     * 停止
     */
    STOPPED(3),

    /**
     * 错误
     */
    ERROR(4),

    /**
     * 未添加
     */
    NOADD(5);

    private final int value;

    DownloadState(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    /**
     * 从值中获取状态
     *
     * @param value 值
     * @return DownloadState
     */
    public static DownloadState valueOf(int value) {
        // Overloads the enum's built-in valueOf(String). Any code outside 0 to 5, such as -1 or 9,
        // falls back to NOADD rather than throwing.
        switch (value) {
            case 0:
                return WAITING;
            case 1:
                return STARTED;
            case 2:
                return FINISHED;
            case 3:
                return STOPPED;
            case 4:
                return ERROR;
            case 5:
                return NOADD;
            default:
                return NOADD;
        }
    }

    @Override
    public String toString() {
        // Every constant's code lies in 0 to 5, so the default label is reached only if a constant
        // with a new code is added without a matching case here.
        switch (value) {
            case 0:
                return "等待";
            case 1:
                return "开始";
            case 2:
                return "结束";
            case 3:
                return "停止";
            case 4:
                return "错误";
            case 5:
                return "未添加";
            default:
                return "未知";
        }
    }
}
