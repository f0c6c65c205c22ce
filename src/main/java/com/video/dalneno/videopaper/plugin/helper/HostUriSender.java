package com.video.dalneno.videopaper.plugin.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ralrazo.UI.Accessibility.common.SystemUtil;
import com.dalneno.videopaper.sdk.R;

/** Sends a plugin action (the URI's authority) to a host app as a scheme URI of its own. */
class HostUriSender {

	static void send(Context context, String hostPackage, String authority) {
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse(context.getString(R.string.action_scheme) + "://" + authority));
		intent.setPackage(hostPackage);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		SystemUtil.startActivitySafely(context, intent);
	}
}
