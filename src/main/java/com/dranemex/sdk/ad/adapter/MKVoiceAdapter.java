package com.dranemex.sdk.ad.adapter;

import android.content.Context;

/**
 * 语音引擎接口
 */
public interface MKVoiceAdapter {

    /**
     * 开始录制
     */
    void startRecord();

    /**
     * 开始播放语音
     * @param text 播放文字内容
     */
    void startSpeak(String text);

    /**
     * 停止录制
     */
    void stopRecord();

    /**
     * 停止语音
     */
    void stopSpeak();

    /**
     * 销毁
     */
    void destroy();

    /**
     * 初始化
     */
    void init(Context context);

}
