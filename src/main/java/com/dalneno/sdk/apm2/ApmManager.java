/*
 * Hands single network-performance records to a background executor and defines ApmInfo, the
 * mutable record that the interceptor fills and ApmHandler sends or stores. report wraps each
 * accepted record in a one-item list for ApmHandler.submitInfos, so it is sent, or stored when it
 * cannot be.
 */
package com.dalneno.sdk.apm2;

import android.content.Context;
import android.text.TextUtils;

import com.dalneno.sdk.common.ThreadUtil;

import java.util.ArrayList;

public class ApmManager {
    private static boolean sending = false;

    /**
     * Only records whose host contains apmweb are skipped, so failures of the reporting endpoint
     * itself are not reported back to it.
     */
    public static void report(final Context context, final ApmInfo info) {
        if (info == null || TextUtils.isEmpty(info.host) || !info.host.contains("apmweb")) {
            ThreadUtil.executeSerial(new Runnable() {
                @Override
                public void run() {
                    ArrayList<ApmInfo> list = new ArrayList<>();
                    list.add(info);
                    ApmHandler.submitInfos(context, list);
                }
            });
        }
    }

    /**
     * Fields left at -1 or null count as unset: they are left out of the JSON payload but written
     * to the table as -1 or 'null'.
     */
    public static class ApmInfo {
        public String proxy;
        public String host;
        public String path;
        public String serverIp;
        public String clientIp;
        public int netMode = -1;// 30:3g/2g,10:wifi
        public int pingState = -1;// 0:ping失败,1:ping成功
        public int connectInterval = -1;//连接耗时
        public int transInterval = -1;//传输耗时
        public int errorCode = -1;// http状态码。
        public long requestLength = -1;// 请求包的长度，单位：字节
        public long responseLength = -1;// 返回包的长度，单位：字节
        public String divideVersion;
        public long requestTime = -1;//发送请求的通讯时间戳，单位为ms
        public String resultCode;
        public String countryCode;

        /**
         * The labels use the table column names connectTime, transTime and errCode rather than the
         * field names.
         */
        @Override
        public String toString() {
            return "proxy:" + proxy
                    + ";" + "host:" + host
                    + ";" + "path:" + path
                    + ";" + "serverIP:" + serverIp
                    + ";" + "clientIP:" + clientIp
                    + ";" + "netMode:" + netMode
                    + ";" + "pingState:" + pingState
                    + ";" + "connectTime:" + connectInterval
                    + ";" + "transTime:" + transInterval
                    + ";" + "errCode:" + errorCode
                    + ";" + "requestLength:" + requestLength
                    + ";" + "responseLength:" + responseLength
                    + ";" + "divideVersion:" + divideVersion
                    + ";" + "requestTime:" + requestTime
                    + ";" + "resultCode:" + resultCode
                    + ";" + "countryCode:" + countryCode
                    + ";";
        }
    }
}
