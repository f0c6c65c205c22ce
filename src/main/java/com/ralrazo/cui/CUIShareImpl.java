/*
 * Implements CUIShare on top of the snsshare library. Each share call first initialises
 * ShareChannelFactory, then either shows SharePopupWindow or shares straight through one channel.
 * shareView rebuilds the caller's action URL into the share URL described in its comment, copying
 * only non-empty parameters, and appends the launching Activity's tagId. The two bitmap methods
 * only hand the image to ImgTransUtil.
 */
package com.ralrazo.cui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.ralrazo.UI.CalendarApp;
import com.ralrazo.utils.ImgTransUtil;
import com.jalveDex.module.CUIShare;
import com.nd.android.snsshare.ShareChannelByShareSDK;
import com.nd.android.snsshare.ShareChannelFactory;
import com.nd.android.snsshare.ShareContent;
import com.nd.android.snsshare.SharePopupWindow;
import com.nd.calendar.communication.http.UrlParse;

public class CUIShareImpl implements CUIShare {

	@Override
	public void shareView(final Activity activity, View contentView, String actionUrl) {
		/*
			分享链接 http://www.calendar.example/api/?act=116&shareId=id&shareModel=model&title=title&shareType=type&city=城市码&cityName=城市名&shareExtend=key1,key2,key3,...&key1=value1&key2=value2&key3=value3&...
			shareExtend：拓展字段名，逗号分隔
		*/

		initSdk(CalendarApp.appContext);
		// tagId is read from the Intent that started the Activity and is appended only when both
		// it and the built URL are non-empty.
		final String tagId = activity.getIntent().getStringExtra("tagId");
		actionUrl = buildShareUrl(actionUrl);
		if (!TextUtils.isEmpty(actionUrl) && !TextUtils.isEmpty(tagId)) {
			actionUrl += "&tagId=" + tagId;
		}
		SharePopupWindow.showActionUrl(contentView, actionUrl);
	}

	private static String buildShareUrl(String actionUrl) {
		// Each parameter is copied only when present and non-empty, and shareType only when above
		// 0. Values are appended as UrlParse returns them, with no encoding here.
		String url = "http://www.calendar.example/api/?act=116";
		UrlParse urlParse = new UrlParse(actionUrl);
		String id = urlParse.getString("id");
		if (!TextUtils.isEmpty(id)) {
			url += "&shareId=" + id;
		}
		String model = urlParse.getString("model");
		if (!TextUtils.isEmpty(model)) {
			url += "&shareModel=" + model;
		}
		String title = urlParse.getString("title");
		if (!TextUtils.isEmpty(title)) {
			url += "&title=" + title;
		}
		int shareType = urlParse.getInt("shareType", 0);
		if (shareType > 0) {
			url += "&shareType=" + shareType;
		}
		String city = urlParse.getString("city");
		if (!TextUtils.isEmpty(city)) {
			url += "&city=" + city;
		}
		String cityName = urlParse.getString("cityName");
		if (!TextUtils.isEmpty(cityName)) {
			url += "&cityName=" + cityName;
		}
		String shareExtend = urlParse.getString("shareExtend");
		String shareExtendParam = "";
		// Example: "id=5&shareExtend=k1,k2&k1=x" adds "&shareId=5&k1=x" to the base URL. k2 is
		// left out because it has no value.
		if (!TextUtils.isEmpty(shareExtend)) {
			String[] keys = shareExtend.split(",");
			for (String key : keys) {
				String val = urlParse.getString(key);
				if (!TextUtils.isEmpty(val)) {
					shareExtendParam += "&" + key + "=" + val;
				}
			}
		}
		url += shareExtendParam;
		return url;
	}
	
	/**
	 * Runs before every share: shareView, shareLayout, shareLink and saveImage pass the
	 * application context, and shareApp passes the caller's context.
	 */
	private void initSdk(Context context) {
		ShareChannelFactory.init(context);
	}
	private ShareChannelByShareSDK getChannelSdk(Context context, int channel){
		ShareChannelByShareSDK channelByShareSDK = null;
		// Channel codes 1 to 5 each pick one factory channel. Any other code leaves null, and
		// shareApp then shares nothing.
		switch (channel) {
			case 1:
				channelByShareSDK = ShareChannelFactory.createWechatChannel(context);
				break;
			case 2:
				channelByShareSDK = ShareChannelFactory.createWechatMomentsChannel(context);
				break;
			case 3:
				channelByShareSDK = ShareChannelFactory.createQQChannel(context);
				break;
			case 4:
				channelByShareSDK = ShareChannelFactory.createQZoneChannel(context);
				break;
			case 5:
				channelByShareSDK =	ShareChannelFactory.createSinaWeiboChannel(context);
				break;
		}
		return channelByShareSDK;
	}

	@Override
	public void shareLayout(ViewGroup group, String content) {
		String appName = CalendarApp.getAppName(group.getContext());
		initSdk(CalendarApp.appContext);
		// Shares a link titled with the app name, with content as its text and a fixed image and
		// page URL.
		SharePopupWindow.show(group,
				ShareContent.ofLink(appName, content,
						"http://pic.calendar.example/pic/share_daily_fortune.png",
						"https://www.calendar.example/static/activity/dailyfortune/index.html"));
	}

	@Override
	public void shareApp(Context context, int channel, String title, String content, String imageUrl, String linkUrl) {
		initSdk(context);
		ShareContent shareContent = ShareContent.ofLink(title, content, imageUrl, linkUrl);
		ShareChannelByShareSDK channelSdk = getChannelSdk(context, channel);

		// The callback does nothing on completion, so the caller learns nothing about the share's
		// result.
		ShareChannelByShareSDK.ShareCallback shareCallback = new ShareChannelByShareSDK.ShareCallback() {
			@Override
			public void onShareDone() {
			}
		};
		if (channelSdk != null) {
			channelSdk.share(shareContent, shareCallback);
		}
	}

	@Override
	public void shareLink(View contentView, String title, String content, String imgUrl, String linkUrl) {
		ShareContent shareContent = ShareContent.ofLink(title, content, imgUrl, linkUrl);
		initSdk(CalendarApp.appContext);
		SharePopupWindow.show(contentView, shareContent);
	}
	@Override
	public void saveImage(View contentView, Bitmap bitmap) {
		initSdk(CalendarApp.appContext);
		// Saving goes through the share popup, using image-only content with an empty title and
		// text.
		SharePopupWindow.show(contentView, ShareContent.ofTextImage("", "", bitmap));
	}

	@Override
	public Bitmap addWatermark(Context context, Bitmap imgBitmap) {
		return ImgTransUtil.renderDefaultShareBitmap(context, imgBitmap);
	}

	@Override
	public Bitmap compressBitmap(Context context, Bitmap imgBitmap) {
		// The result comes from ImgTransUtil.renderRightBottomShareBitmap; no other processing
		// happens here.
		return ImgTransUtil.renderRightBottomShareBitmap(context, imgBitmap);
	}
}
