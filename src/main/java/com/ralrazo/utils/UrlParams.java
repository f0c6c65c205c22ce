/*
 * Appends query parameters to URLs. Each helper builds a key=value string, and appendQuery joins
 * it with '?' if the url has none yet or '&' otherwise, leaving null or empty urls unchanged.
 * Values are inserted without encoding, and an existing parameter with the same key is not
 * replaced.
 */
package com.ralrazo.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.ralrazo.UI.AppConfig;

public class UrlParams {
    public static String appendVersionParam(String url, int versionCode) {
        return appendParam(url, "vi", versionCode);
    }
    
    public static String appendAsyncAd(String url, boolean loadByWeb) {
        if (TextUtils.isEmpty(url) || loadByWeb) {
            return url;
        }
        return appendParam(url, "asyncAd", true);
    }
    
    public static String appendLite(Context context, String url) {
        // Lite mode applies to package-branch builds, to Android before Jelly Bean, or when
        // VERSION_FOR_91DESK_CHANGE_STYLE is set.
        boolean useLite = AppConfig.isPackageBranchVer(context) || Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN
                || AppConfig.GetInstance().VERSION_FOR_91DESK_CHANGE_STYLE;
        
        return (useLite && !TextUtils.isEmpty(url)) ? appendParam(url, "lite", true) : url;
    }
    
    public static String appendSupportStyleTwo(String url) {
        return appendQuery(url, "supportStyle=two");
    }
    
    public static String appendSupportVideo(String url) {
        return appendQuery(url, "supportVideo=true");
    }
        
    public static String appendParam(String url, String key, Object value) {
        String paramStr = key + "=" + value;
        return appendQuery(url, paramStr);
    }
    
    public static String appendQuery(String url, String query) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        
        int queryIdx = url.indexOf("?");
        // E.g. "a.com/x" gains "?vi=5", while "a.com/x?y=1" gains "&vi=5".
        if (queryIdx < 0) {
            url += "?";
        } else {
            url += "&";
        }
        
        return url + query;
    }
}
