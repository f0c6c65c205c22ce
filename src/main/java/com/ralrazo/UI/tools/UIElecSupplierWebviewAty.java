/*
 * Shows a web page, given as title and URL extras, in a WebView with a title bar, a back button
 * and a reload button. start builds the launching intent. onCreate inflates the layout, then
 * initViews wires the views, settings and clients, and initData reads the extras, sets the title
 * and loads the URL only when a network is available. The url field keeps the start address so
 * that reload can fall back to it.
 */
package com.ralrazo.UI.tools;

import android.content.Context;
import android.content.Intent;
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

public class UIElecSupplierWebviewAty extends UIBaseAty implements View.OnClickListener {

    private TextView titleView;
    private WebView webView;
    
    private String title;
    private String url;
    
    /**
     * These clients are built at field initialisation, before onCreate runs, and each holds this
     * activity.
     */
    private WebChromeClient chromeClient = new ElecChromeClient(this);
    private WebViewClient webViewClient = new ElecWebViewClient(this);
    private DownloadListener downloadListener = new ElecDownloadListener(this);

	/**
	 * FLAG_ACTIVITY_NEW_TASK lets a non-activity Context launch this screen. Any exception from
	 * startActivity is printed and swallowed, so the caller gets no failure signal.
	 */
	public static void start(Context context, String title, String url) {
		try {
			Intent i = new Intent(context, UIElecSupplierWebviewAty.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.putExtra("url", url);
			i.putExtra("title", title);
			context.startActivity(i);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
  
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_electronics_supplier);
		// initViews must run before initData, because initData writes to titleView and webView,
		// which stay null until initViews assigns them.
		initViews();
		initData();
	}
	
	private void initData(){
	    Intent intent = getIntent();
	    title = intent.getStringExtra("title");
	    url = intent.getStringExtra("url");
	    titleView.setText(title);
        loadUrl(url);
	}

	private void initViews() {
		initTitleBar(R.id.title_bar);
		webView = (WebView) findViewById(R.id.web_view);
		progressBar = (ProgressBar) findViewById(R.id.pb_progressbar);
		titleView = (TextView) findViewById(R.id.title);
		this.findViewById(R.id.left_menu).setOnClickListener(this);
		this.findViewById(R.id.reload).setOnClickListener(this);
		
		WebSettings settings = webView.getSettings();
        // Error is caught as well as Exception, so a linkage error from these calls is logged and
        // does not end onCreate. JavaScript is enabled first, so a failure in either plugin call
        // leaves it on.
        try {
            settings.setJavaScriptEnabled(true);
            settings.setPluginsEnabled(true);
            settings.setPluginState(WebSettings.PluginState.ON);
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(webViewClient);
		webView.setDownloadListener(downloadListener);
	}
	
	/**
	 * The field is package-visible, not private, so other classes in this package can reach it;
	 * initViews assigns it.
	 */
	ProgressBar progressBar;
	

	private void loadUrl(String url) {
		// When offline, nothing is loaded and only a short toast appears, so a later reload can
		// still retry the stored url.
		if (NetworkUtil.isNetworkAvailable(this)) {
			webView.loadUrl(url);
		} else {
			Toast.makeText(this, "请连接网络后再尝试！", Toast.LENGTH_SHORT).show();
		}
	}

	// Loads the original url again if nothing has been loaded yet
	private void reload() {
		// getUrl is empty when the first load was skipped offline, and then webView.reload would
		// have no page to repeat.
		if (TextUtils.isEmpty(webView.getUrl())) {
			loadUrl(url);
		} else {
			webView.reload();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_menu:
			finish();
			break;
		case R.id.reload:
			reload();
			break;
		}
	}
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is stopped and freed before destroy. Failures are only printed, because the
        // activity is already torn down by this point.
        try {
            webView.stopLoading();
            webView.freeMemory();
            webView.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
