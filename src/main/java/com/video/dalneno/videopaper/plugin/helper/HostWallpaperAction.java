package com.video.dalneno.videopaper.plugin.helper;

import android.content.Context;

import com.dalneno.corelib.intent.IntentParser.IntentParams;
import com.dalneno.corelib.intent.WallpaperActionHandler;
import com.dalneno.corelib.context.WidgetSkinManager;

/**
 * Hands a wallpaper action to the host app that holds the wallpaper engine (the primary host
 * unless WallpaperHelper sets another): the host gets the same scheme URI.
 */
public class HostWallpaperAction extends WallpaperActionHandler {

	private String hostPackage = WidgetSkinManager.PRIMARY_HOST_PACKAGE;

	public HostWallpaperAction(Context context, IntentParams params, String action) {
		super(context, params, action);
	}

	public void setHostPackage(String hostPackage) {
		this.hostPackage = hostPackage;
	}

	@Override
	public void onApply() {
		HostUriSender.send(context, hostPackage, data);
	}

	@Override
	public void onApplyStaticWallpaper() {
		HostUriSender.send(context, hostPackage, data);
	}

	@Override
	public void onApplyLock() {
		HostUriSender.send(context, hostPackage, data);
	}

	@Override
	public void onSetSystemVideoPaper() {
		HostUriSender.send(context, hostPackage, data);
	}
}
