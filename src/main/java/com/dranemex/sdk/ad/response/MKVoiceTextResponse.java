/*
 * Holds the result of a voice or text request as public fields: state code and message, a star's
 * name and id, an action, a preview URL, system time and error. isValid starts false, and nothing
 * here sets it.
 */
package com.dranemex.sdk.ad.response;

import java.io.Serializable;

public class MKVoiceTextResponse implements Serializable {
    /***
     * 执行状态
     */
    public String stateCode;

    /***
     * 执行状态信息
     */
    public String msg;
    /**
     * 明星点赞的名字
     */

    public String star_name;

    /**
     *明星点赞的id
     */
    public String star_id;

    /*
     * 执行的动作
     */
    public String actionName;

    /**
     * 视频源地址
     */
    public String preview_url;

    /***
     * 系统时间
     */
    public String sys_time;

    /***
     * 测试字段
     */
    public String requestText;

    public String error;

    /***
     ***是否可用
     */
    public boolean isValid = false;
}
