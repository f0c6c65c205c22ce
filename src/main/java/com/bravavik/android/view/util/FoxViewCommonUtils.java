/*
 * Two static helpers for the web ad view: one preloads a URL flagged with preloading=1, and one
 * reads the URL of the page before the current one from a WebView's history.
 */
package com.bravavik.android.view.util;

import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;

import com.bravavik.android.base.util.FoxBaseCommonUtils;
import com.bravavik.android.view.FoxBrowserLayout;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class FoxViewCommonUtils {
    /**
     * Each static method first offers its arguments to this redirect through PatchProxy; when the
     * result reports isSupported, the method returns that outcome and skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 链接带有 preloading=1 时进行预加载
     */
    public static void startPreLoad(String adId, String url) {
        if (PatchProxy.proxy(new Object[]{adId, url}, null, changeQuickRedirect, true, 2331, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Only URLs containing the exact text preloading=1 are preloaded; an empty url or one
        // without the flag does nothing.
        if (!FoxBaseCommonUtils.isEmpty(url) && url.contains("preloading=1")) {
            FoxBrowserLayout.preLoadUrl(url, adId);
        }
    }

    /**
     * 获取上一个页面的链接
     */
    public static String lastUrl(WebView webView) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{webView}, null, changeQuickRedirect, true, 2332, new Class[]{WebView.class}, String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        String mStringTo = "";
        try {
            //获取webview的历史列表
            WebBackForwardList list = webView.copyBackForwardList();
            //判断webview界面是否有历史返回，到第一个界面不在返回，判断历史列表的个数是否为0，不为0时，再查看id
            if (list != null && list.getSize() != 0) {
                // Reads the entry just before the current index; on the first page that index is
                // -1, and a null item or any exception leaves the empty string as the result.
                int index = list.getCurrentIndex();
                //新建webview的历史对象
                WebHistoryItem items = list.getItemAtIndex(index - 1);
                if (items != null) {
                    mStringTo = items.getUrl();
                }
            }
        } catch (Exception e) {
        }
        return mStringTo;
    }

}
