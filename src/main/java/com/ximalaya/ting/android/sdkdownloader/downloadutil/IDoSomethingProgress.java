package com.ximalaya.ting.android.sdkdownloader.downloadutil;

import com.ximalaya.ting.android.sdkdownloader.exception.BaseRuntimeException;

/**
 * @param <T> 失败时的异常类型
 */
public interface IDoSomethingProgress<T extends BaseRuntimeException> {
    /**
     * 请求开始工作
     */
    void begin();

    /**
     * 请求成功
     */
    void success();

    /**
     * 请求失败
     *
     * @param ex 异常
     */
    void fail(T ex);
}
