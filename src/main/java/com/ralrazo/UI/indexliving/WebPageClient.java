package com.ralrazo.UI.indexliving;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Keeps the index's web page and the links in it inside the detail screen's web view. */
class WebPageClient extends WebViewClient {

	private final UIIndexLivingDetailAty aty;

	WebPageClient(UIIndexLivingDetailAty aty) {
		this.aty = aty;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		aty.progressBar.setVisibility(View.GONE);
	}
}
