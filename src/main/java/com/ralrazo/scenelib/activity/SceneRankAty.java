/*
 * Shows a web page whose address comes from the "url" extra, inside a WebView with JavaScript on.
 * start() launches the screen from any context as a new task, and onCreate binds the views and
 * clients, then loads the URL only when the network is up. The chrome client drives a progress bar
 * and a shortened title, links stay inside the same WebView, and downloads are handed to whatever
 * app handles ACTION_VIEW for the link.
 */
package com.ralrazo.scenelib.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrazo.UI.R;
import com.ralrazo.UIBase.UIBaseAty;
import com.nd.calendar.url.NetworkUtil;

/**
 * 达人排行版
 * 
 */
public class SceneRankAty extends UIBaseAty implements View.OnClickListener {
	
	private String url;
	private WebView webView;
	ProgressBar progressBar;
	private TextView titleView;

	private WebChromeClient chromeClient = new WebChromeClient() {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			progressBar.setVisibility(View.VISIBLE);
			// Scales 0–100 to the bar's max, so 40% of a 1000 max gives 400; at 100 the bar is
			// reset and hidden.
			progressBar.setProgress(newProgress * progressBar.getMax() / 100);
			if (newProgress == 100) {
				progressBar.setProgress(0);
				progressBar.setVisibility(View.GONE);
			} else {
				progressBar.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			if (!TextUtils.isEmpty(title)) {
				// Titles over 10 characters are cut to the first 10 plus "..."; an empty title
				// keeps the previous text.
				if (title.length() > 10) {
					titleView.setText(title.substring(0, 10) + "...");
				} else {
					titleView.setText(title);
				}
			}
		}
	};

	private WebViewClient viewClient = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	};
	private DownloadListener downloadListener = new DownloadListener() {
		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	};

	public static void start(Context context, String url) {
		try {
			Intent intent = new Intent(context, SceneRankAty.class);
			// NEW_TASK lets non-activity contexts start this screen; any launch failure is only
			// logged.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("url", url);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calendarplus);
		initViews();
		initData();
	}

	private void initData() {
		url = getIntent().getStringExtra("url");
		// A fixed title shows until the page reports its own.
		titleView.setText(R.string.daili_title);
		loadUrl(url);
	}

	private void initViews() {
		refreshBackground(R.id.loadWebFrame);
		webView = (WebView) findViewById(R.id.myWebView_forRank);
		progressBar = (ProgressBar) findViewById(R.id.pb_webview_load_progress);
		titleView = (TextView) findViewById(R.id.tv_top_bar_title);
		findViewById(R.id.btn_top_bar_back).setOnClickListener(this);
		findViewById(R.id.btn_top_bar_refresh).setOnClickListener(this);
		
		WebSettings webSettings = webView.getSettings();
		try {
			webSettings.setJavaScriptEnabled(true);
			webSettings.setPluginsEnabled(true);
			webSettings.setPluginState(WebSettings.PluginState.ON);
		} catch (Exception e) {
			e.printStackTrace();
		}
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.setWebChromeClient(chromeClient);
		webView.setWebViewClient(viewClient);
		webView.setDownloadListener(downloadListener);
	}

	private void loadUrl(String url) {
		if (NetworkUtil.isNetworkAvailable(this)) {
			webView.loadUrl(url);
		} else {
			Toast.makeText(this, "请连接网络后再尝试！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * When nothing has loaded, as after a first load skipped while offline, it retries the intent
	 * URL; otherwise it reloads the current page.
	 */
	private void reloadPage() {
		if (TextUtils.isEmpty(webView.getUrl())) {
			loadUrl(url);
		} else {
			webView.reload();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_top_bar_back:
			finish();
			break;
		case R.id.btn_top_bar_refresh:
			reloadPage();
			break;
		}
	}

	/**
	 * Stops and destroys the WebView after the activity is torn down; failures are only logged.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			webView.stopLoading();
			webView.freeMemory();
			webView.destroy();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
