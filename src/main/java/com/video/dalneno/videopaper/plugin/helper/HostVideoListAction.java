package com.video.dalneno.videopaper.plugin.helper;

import android.content.Context;

import com.dalneno.corelib.intent.IntentParser.IntentParams;
import com.dalneno.corelib.intent.VideoListHandler;
import com.dalneno.corelib.context.WidgetSkinManager;

/**
 * Opens the video lists in the host app (the primary host unless WallpaperHelper sets another)
 * by handing it the same scheme URI.
 */
public class HostVideoListAction extends VideoListHandler {

	private String hostPackage = WidgetSkinManager.PRIMARY_HOST_PACKAGE;

	public HostVideoListAction(Context context, IntentParams params, String action) {
		super(context, params, action);
	}

	public void setHostPackage(String hostPackage) {
		this.hostPackage = hostPackage;
	}

	@Override
	public void onVideoList() {
		HostUriSender.send(context, hostPackage, data);
	}

	@Override
	public void onVideoListAppend() {
		HostUriSender.send(context, hostPackage, data);
	}
}
