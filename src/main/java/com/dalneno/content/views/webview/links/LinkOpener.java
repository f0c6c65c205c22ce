package com.dalneno.content.views.webview.links;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.dalneno.util.ActivityUtils;

/**
 * Opens a web link outside the content WebView, in an app that shows it; title names the chooser.
 */
public class LinkOpener {

	public static void open(Context context, String title, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		if (!TextUtils.isEmpty(title)) {
			intent = Intent.createChooser(intent, title);
		}
		ActivityUtils.startActivitySafely(context, intent);
	}
}
