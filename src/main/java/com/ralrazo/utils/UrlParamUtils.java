/*
 * Returns the raw, undecoded value of the first parameter named key, or an empty string.
 */
package com.ralrazo.utils;

public class UrlParamUtils {
    public static String getUrlParam(String url,String key){
        String value = "";
        // Without '?', indexOf gives -1, so the whole string is scanned.
        String params = url.substring(url.indexOf("?") + 1);
        String[] mixedParams = params.split("&");
        for(int i = 0;i<mixedParams.length;i++){
            if(mixedParams[i].startsWith(key + "=")){
                value = mixedParams[i].substring(key.length() + 1);
                break;
            }
        }
        return value;
    }
}
