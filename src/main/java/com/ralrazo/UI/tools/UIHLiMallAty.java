/*
 * Hosts a web page in a CordovaWebView that is created at runtime, added to the root container and
 * given a JavaScript bridge object named "android". onCreate needs a non-empty URL extra and
 * otherwise finishes at once. The package-visible fields webView, fallbackWebView, homeUrl,
 * currentUrl and loaded are shared with the helper classes built with this activity. While the
 * main view is GONE and fallbackWebView is set, the back key and reload act on the fallback, and
 * showMainWebView drops it and restores the original URL. Of the CordovaInterface methods, only
 * getContext and getActivity return something: both return this activity.
 */
package com.ralrazo.UI.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralrazo.CommData.IntentKeys;
import com.ralrazo.UI.R;
import com.ralrazo.UIBase.UIBaseAty;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.api.CordovaInterface;
import org.apache.cordova.api.IPlugin;

public class UIHLiMallAty extends UIBaseAty implements View.OnClickListener,CordovaInterface {
	private boolean fallbackShown = false;
	private WebChromeClient chromeClient = new MallChromeClient(this);
	CordovaWebView webView;
	CordovaWebView fallbackWebView;
	private ViewGroup container;
	String homeUrl;
	/**
	 * currentUrl is the address the reload button loads; originalUrl keeps the launch URL so
	 * showMainWebView can restore it.
	 */
	String currentUrl;
	private String originalUrl;
	private String title;
	/**
	 * loaded and fallbackShown are both reset to false when showMainWebView returns to the main
	 * view.
	 */
	boolean loaded = false ;
	private View.OnTouchListener touchListener = new MallTouchListener(this);
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.h_mall);
		initTitleBar(R.id.title_bar);
		Bundle bundle = getIntent().getExtras();
		if(null != bundle){
			currentUrl = bundle.getString(IntentKeys.URL);
			title = bundle.getString(IntentKeys.TITLE);
			// After finish the method still returns normally. container and webView stay null,
			// which is why onDestroy checks both for null.
			if(TextUtils.isEmpty(currentUrl)){
				Log.d("","empty url");
				this.finish();
			} else{
				if (!TextUtils.isEmpty(title)) {
					((TextView)findViewById(R.id.title)).setText(title);
				}
				originalUrl = currentUrl;
				container = (ViewGroup)findViewById(R.id.root);
				progressBar = (ProgressBar) findViewById(R.id.loading);
				findViewById(R.id.left_menu).setOnClickListener(this);
				findViewById(R.id.mall_reload).setOnClickListener(this);
				initWebView(currentUrl);
			}
		} else{
			Log.d("","NO url");
			this.finish();
		}
	}
	
	ProgressBar progressBar;

	/**
	 * JavaScript and the bridge object are set up before loadUrl, so the page can reach "android"
	 * from its first scripts.
	 */
	private void initWebView(String url){
		webView = new CordovaWebView(this);
		container.addView(webView);
		WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        
        webView.addJavascriptInterface(new MallJsInterface(this), "android");
        webView.loadUrl(url);
        webView.setWebViewClient(new MallWebViewClient(this));
        webView.setWebChromeClient(chromeClient);
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// While the main view is shown, back walks its history with backHistory and finishes
			// the activity at the first page. The event is consumed either way.
			if(webView.getVisibility() != View.GONE){
				if(webView.canGoBack()){
					webView.backHistory();
				} else{
					this.finish();
				}
				return true;
			} else{
				if (fallbackWebView != null) {
					// Compare the part before the first '=' to detect the mall home page
					String fallbackUrl = fallbackWebView.getUrl();
					if (!TextUtils.isEmpty(fallbackUrl) && !TextUtils.isEmpty(homeUrl)) {
						// Only the text before the first '=' is compared. For example, fallback
						// "a/b?x=1" has '=' at 5, so both sides are cut to 5 characters and
						// "a/b?x" matches a homeUrl of "a/b?x=2". Math.min keeps a shorter homeUrl
						// from overrunning. Without any '=', the full strings are compared.
						int position = fallbackUrl.indexOf("=");
						String mallUrl = homeUrl;
						if (position > 0) {
							fallbackUrl = fallbackUrl.substring(0, position);
							mallUrl = homeUrl.substring(0, Math.min(position, homeUrl.length()));
						}
						if (fallbackUrl.equals(mallUrl)) {
							showMainWebView();
						} else {
							if (fallbackWebView.canGoBack()) {
								fallbackWebView.goBack();
							} else {
								showMainWebView();
							}
						}
					} else {
						// If either URL is missing, the main view comes back at once.
						showMainWebView();
					}
					return true;
				}
			}
		}

		// The back key reaches the default handling when the main view is hidden and there is no
		// fallback view, and for every other key.
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Called only while fallbackWebView is set. The fallback is removed and freed, but the
	 * reference is kept, so onDestroy still destroys it later.
	 */
	private void showMainWebView(){
		currentUrl = originalUrl;
		container.removeView(fallbackWebView);
		webView.setVisibility(View.VISIBLE);
		fallbackWebView.freeMemory();
		fallbackShown = false;
		loaded = false;
	}
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
        // Each view is released in its own try block, so a failure with the main view does not
        // skip the fallback.
        try {
            if(webView != null){
            	webView.freeMemory();
            	if (container != null) {
            		container.removeView(webView);
            	}
            	webView.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if(fallbackWebView != null){
            	fallbackWebView.freeMemory();
            	if (container != null) {
            		container.removeView(fallbackWebView);
            	}
            	fallbackWebView.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	
    @Override
    public void onStart() {
        super.onStart();
        setPageName("shengxiao_mall");
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_menu:
			finish();
			break;
		case R.id.mall_reload:
			try {
				// isShown is true only when the view and all its ancestors are visible; otherwise
				// the fallback reloads. Exceptions here are dropped silently.
				if(webView != null && webView.isShown()){
					webView.loadUrl(currentUrl);
				} else if(fallbackWebView != null){
					fallbackWebView.loadUrl(currentUrl);
				}
			} catch (Exception e) {
			}
			break;
		}
	}
	
	@Override
	public Context getContext() {
		return this;
	}
	/**
	 * Plugin activity results are not handled: this, setActivityResultCallback and cancelLoadUrl
	 * have empty bodies, and onMessage always returns null.
	 */
	@Override
	public void startActivityForResult(IPlugin command, Intent intent,
			int requestCode) {
		
	}
	@Override
	public void setActivityResultCallback(IPlugin plugin) {
		
	}
	@Override
	public Activity getActivity() {
		return this;
	}
	@Override
	public Object onMessage(String id, Object data) {
		return null;
	}
	@Override
	public void cancelLoadUrl() {
	}
}
