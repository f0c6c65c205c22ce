package com.ralrazo.UI.indexliving;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/** Shows the loading progress of the detail screen's web page, hidden once it is complete. */
class ChromeClient extends WebChromeClient {

	private final UIIndexLivingDetailAty aty;

	ChromeClient(UIIndexLivingDetailAty aty) {
		this.aty = aty;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		aty.progressBar.setProgress(newProgress);
		aty.progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
	}
}
