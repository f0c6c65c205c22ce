package com.ralrazo.UI.tools;

/**
 * Report addresses of the weather page: statistics and exposure addresses are requested once and
 * their answers dropped, as {@link UrlExposureTool} does.
 */
public class UiTools {

    public static void reportUrl(String url) {
        UrlExposureTool.exposeUrl(url);
    }

    public static void requestUrl(String url) {
        UrlExposureTool.exposeUrl(url);
    }
}
