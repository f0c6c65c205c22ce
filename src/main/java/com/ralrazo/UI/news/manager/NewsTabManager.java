/*
 * Resolves a news tab's channel id to a content URL and stores it on the tab. Results are cached
 * per channel id in a static map shared by all callers, so later lookups skip the remote request.
 */
package com.ralrazo.UI.news.manager;

import android.text.TextUtils;

import com.baidu.mobads.CpuInfoManager;
import com.ralrazo.ComFun.MathUtil;
import com.ralrazo.UI.CalendarApp;
import com.ralrazo.UI.weather.bean.NewsTab;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class NewsTabManager {

	public static HashMap<String, String> urlCache = new HashMap();
	public static String cpuAppId = "YOUR_CPU_APP_ID";

	public static void loadUrl(NewsTab newTab) {
		// Same lookup with no completion notice.
		loadUrl(newTab,null);
	}

	/** 获取Channel对应的URL */
	public static void loadUrl(final NewsTab newsTab,final CallBack callBack) {
		// A null tab is ignored and the callback never fires.
		if (newsTab == null) {
			return;
		}
		final String channelId = newsTab.channelId;
		String url = urlCache.get(channelId);
		// A cached non-empty URL is applied synchronously, so onComplete runs before this method
		// returns.
		if (!TextUtils.isEmpty(url)) {
			newsTab.url = url;
			if(callBack!=null)
			{
				callBack.onComplete();
			}
		} else {
			int id = MathUtil.toInt(channelId);
			// The tab is held weakly so the pending request does not keep it alive; if it is
			// collected first, only the cache is filled and the callback still fires.
			final WeakReference<NewsTab> newTabWidfef = new WeakReference<>(
					newsTab);
			CpuInfoManager.getCpuInfoUrl(CalendarApp.appContext, cpuAppId, id,
					new CpuInfoManager.UrlListener() {
						@Override
						public void onUrl(String url) {
							urlCache.put(channelId, url);
							NewsTab newTab = newTabWidfef.get();
							if (newTab != null) {
								newTab.url = url;
							}
							if(callBack!=null)
							{
								callBack.onComplete();
							}
						}
					});
		}
	}
	public static interface CallBack {
		public void onComplete();
	}
}
