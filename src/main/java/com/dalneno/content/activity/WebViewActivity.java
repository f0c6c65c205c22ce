/*
 * Shows a web page given by URL in a custom WebView, mirroring load progress in a progress bar and
 * the page title in the navigation title. The static start method does nothing for a null context
 * or an empty URL. onCreate finishes on an empty URL, back presses walk the page history before
 * closing, and onDestroy tears the view down.
 */
package com.dalneno.content.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.dalneno.content.R;
import com.dalneno.content.activity.base.ContentBaseActivity;
import com.dalneno.content.views.webview.CustomWebView;
import com.dalneno.util.ActivityUtils;
import com.dalneno.util.NetworkUtils;

public class WebViewActivity extends ContentBaseActivity {
    /**
     * Filled from the intent in onCreate before initViews loads it.
     */
    String url = "";
    private CustomWebView webView;
    private ProgressBar progressBar;
    private void initViews() {
        webView = (CustomWebView) findViewById(R.id.web_view);
        progressBar = (ProgressBar) findViewById(R.id.launcher_navigation_pandahome_browser_web_progressbar);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is hidden, and any lower value shows it with that progress, so
                // each new navigation makes it reappear.
                if(newProgress==100){
                    if(progressBar!=null){
                        progressBar.setVisibility(View.GONE);
                    }
                }else{
                    if(progressBar!=null){
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setProgress(newProgress);
                    }
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                //接收网页标题并更新册导航标题
                setTitleText(title);

            }
        });
        // Loading starts here, so url must be set before initViews runs.
        webView.loadUrl(url);
    }


    /**
     * Callers get no error when the context is null or the URL is empty; nothing is launched.
     */
    public static void start(Context context, String url) {
        if (context != null) {
            if (!TextUtils.isEmpty(url)) {
                final Intent intent = new Intent();
                intent.setClass(context, WebViewActivity.class);
                intent.putExtra("url", url);
                ActivityUtils.startActivitySafely(context, intent);
            }

        }
    }

    @Override
    public void onBackPressed() {
        if (webView != null) {
            Log.d("WebViewActivity", "onBackPressed: canGoBack: " + webView.canGoBack());
            // Back moves through the page history while any remains. Only when there is none does
            // the activity close.
            if (webView.canGoBack()) {
                webView.goBack();
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url = getIntent().getStringExtra("url");
        if (TextUtils.isEmpty(url)) {
            finish();
        }
        setContentView(R.layout.activity_web_view);
        initViews();
        setNavIcon(R.drawable.pc_btn_close);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Teardown pauses the view on API 11 and above, blanks and stops the page, clears history,
        // hides the view and destroys it. Any Throwable is caught so destroy always completes.
        try {
            if (webView != null) {
                if (NetworkUtils.getSdkVersion() >= 11)
                    webView.onPause();
                webView.loadUrl("about:blank");
                webView.stopLoading();
                webView.clearHistory();
                webView.setVisibility(View.GONE);
                webView.destroy();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
