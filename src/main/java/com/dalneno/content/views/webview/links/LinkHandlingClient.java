/*
 * WebViewClient that sends tel: and sms: links to the system dialer or messaging app and hides an
 * optional loading view when a page finishes. shouldOverrideUrlLoading picks the handler:
 * returning true stops the WebView from loading the link itself, and false lets it load.
 */
package com.dalneno.content.views.webview.links;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class LinkHandlingClient extends WebViewClient {
	private Context context;

	private View loadingView = null;

	private long lastClickTime = 0;

	/**
	 * Web links go to LinkOpener only while this is true and more than 5000 ms have passed since
	 * lastClickTime; otherwise the WebView loads them itself.
	 */
	private boolean externalOpenAllowed = false;

	public LinkHandlingClient(Context context) {
		this.context = context;
	}

	private void dialNumber(String url) {
		Uri uri = Uri.parse(url);
		// Failures such as no app handling the intent are caught and printed, so the link is still
		// reported as handled.
		try {
			Intent intent = new Intent(Intent.ACTION_DIAL, uri);

			// The context need not be an Activity, and starting an activity from a non-Activity
			// context requires FLAG_ACTIVITY_NEW_TASK.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Example: "sms:123?body=Hi%20there" gives address "sms:123" and body "?body=Hi%20there", then
	 * "Hi%20there", decoded to "Hi there".
	 */
	private void sendSms(String url) {
		String address = url;

		if (url.contains("?")) {
			// get the phone number
			int index = url.indexOf("?");
			address = url.substring(0, index);
		}

		// get sms body
		String body = url.replace(address, "");
		// Keeps only what follows the first '=', dropping the parameter name; with no '=' the body
		// stays as is, and it is empty when the URL has no '?'.
		if (body.contains("=")) {
			int index = body.indexOf("=");
			body = body.substring(index + 1);
		}

		body = Uri.decode(body);

		Uri uri = Uri.parse(address);

		try {
			Intent intent = new Intent(Intent.ACTION_SENDTO, uri);

			intent.putExtra("sms_body", body);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);

		if (loadingView != null && loadingView.getVisibility() == View.VISIBLE) {
			loadingView.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// handle phone call request
		boolean overrideUrlLoading = true;
		// Uses startsWith, so only URLs with the "tel:" scheme route to the dialer.
		if (url.startsWith("tel:")) {
			dialNumber(url);
		} else if (url.startsWith("sms:")) {
			sendSms(url);
		} else if ((url.startsWith("http") || url.startsWith("https"))
				&& System.currentTimeMillis() - lastClickTime > 5000
				&& externalOpenAllowed) {
			LinkOpener.open(context, "", url);
		} else {
			// Any other URL returns false, so the WebView loads it normally.
			overrideUrlLoading = false;
		}

		return overrideUrlLoading;
	}
}
