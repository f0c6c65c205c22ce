/*
 * Helpers built on OkHttp's URL parser: detect query parameters, append client marker parameters,
 * and read an APK link from a url query parameter.
 */
package com.bravavik.android.nativead.util;

import android.text.TextUtils;

import okhttp3.HttpUrl;

public class HttpUrlUtil {

    public static boolean urlHasNoQueryParams(String url) {
        // 如果是单页面应用路由参数的话，把 #/ 去掉下，否则解析的 query 里会有东西的
        if (url.contains("/#/")) {
            url = url.replaceAll("/#", "");
        }

        HttpUrl httpUrl = HttpUrl.parse(url);

        // A URL that cannot be parsed counts as having no parameters.
        return httpUrl == null || httpUrl.queryParameterNames().size() == 0;
    }

    public static String jointCommParams4Url(String url) {
        boolean hasNoQParams = HttpUrlUtil.urlHasNoQueryParams(url);

        if (hasNoQParams ){
            url += "?";
            if (!url.contains("clientType")) {
                url += "clientType=android&fromAndroid=true";
            }
        }else{
            if (!url.contains("clientType")) {
                url += "&clientType=android&fromAndroid=true";
            }
        }

        return url;
    }

    public static boolean checkURLIsDownload(String downloadUrl) {
        HttpUrl httpUrl = HttpUrl.parse(downloadUrl);
        if (httpUrl == null) {
            return false;
        }
        String apkUrl = httpUrl.queryParameter("url");
        if (TextUtils.isEmpty(apkUrl) ||
                !apkUrl.endsWith(".apk")) {
            return false;
        }
        return true;
    }

    public static String getApkUrl(String url) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        // queryParameter gives null when url is absent, so the result can be null, while an
        // unparseable URL gives an empty string.
        return null == httpUrl ? "" : httpUrl.queryParameter("url");
    }
}
