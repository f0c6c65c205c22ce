/*
 * Appends query parameters to news URLs. Every helper goes through appendQueryParam, which returns
 * a null or empty URL unchanged.
 */
package com.ralrazo.utils;

import android.content.Context;
import android.text.TextUtils;

import com.ralrazo.UI.AppConfig;
import com.nd.rj.common.util.ComfunHelp;

public class NewsUrlUtil {

    public static String appendViParam(String url, int vi) {
        return appendParam(url, "vi", vi);
    }

    public static String appendAsyncAdParam(String url, boolean containAsyncAd) {
        if (!TextUtils.isEmpty(url)) {
            // asyncAd=true is added only when containAsyncAd is false.
            if (!containAsyncAd) {
                url = appendParam(url, "asyncAd", true);
            }
        }
        return url;
    }

    public static String appendLiteParam(Context context, String url) {
        if ((AppConfig.isPackageBranchVer(context) ||
                !ComfunHelp.isApiAtLeast16() ||
                AppConfig.GetInstance().VERSION_FOR_91DESK_CHANGE_STYLE) && !TextUtils.isEmpty(url)) {
            url = appendParam(url, "lite", true);
        }
        return url;
    }

    public static String appendSupportStyleTwo(String url) {
        return appendQueryParam(url, "supportStyle=two");
    }

    public static String appendSupportVideo(String url) {
        return appendQueryParam(url, "supportVideo=true");
    }


    public static String appendParam(String url, String key, Object value) {
        return appendQueryParam(url, key + "=" + value);
    }

    /**
     * @param param  name = value形式的query param
     */
    public static String appendQueryParam(String url, String param) {
        // Uses '?' if the URL has none yet, else '&'. "h/x" plus "vi=3" gives "h/x?vi=3", and
        // "h/x?p=1" gives "h/x?p=1&vi=3". Duplicate names are not checked.
        if (!TextUtils.isEmpty(url)) {
            int keyIndex = url.indexOf("?");
            if (keyIndex < 0) {
                url += "?";
            } else {
                url += "&";
            }
            url += param;
        }
        return url;
    }

    public static String replaceOrAppendParam(String url, String key, Object value) {
        String search = key + "=";
        int keyIndex = url.indexOf(search);
        // Skips matches not preceded by '?' or '&', so key vi passes over "avi=". Example:
        // "h?avi=1&vi=2" with value 5 becomes "h?avi=1&vi=5". A match at index 0 is also taken,
        // and with no match the pair is appended.
        while (keyIndex > 0 && url.charAt(keyIndex - 1) != '?' && url.charAt(keyIndex - 1) != '&') {
            keyIndex = url.indexOf(search, keyIndex + 1);
        }
        if (keyIndex != -1) {
            int index = url.indexOf('&', keyIndex);
            if (index == -1) {
                index = url.length();
            }
            return url.substring(0, keyIndex) + search + value + url.substring(index);
        } else {
            return appendParam(url, key, value);
        }
    }
}
