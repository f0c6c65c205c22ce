/*
 * Shows a page in a WebView with JavaScript on, loading the address from the intent extra
 * "intent_key_url" and handing page events to a chrome client that also holds the header title
 * view. Settings allow DOM storage, app cache and geolocation, block cross access from file URLs
 * where supported, and let media play without a user gesture where that setting exists. The static
 * adItem is cleared when the activity is destroyed.
 */
package com.dalneno.adSdk.adAction;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.accessibility.AccessibilityManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.dalneno.adSdk.common.WebViewCompat;
import com.dalneno.adSdk.request.RequestResult;
import com.dalneno.felinksdk.R;

import java.lang.reflect.Method;

public class WebViewActivityForJS extends Activity {
    /**
     * Static ad data shared with other code; onDestroy resets it to null.
     */
    public static RequestResult.DalnenoAdItem.DalnenoAdSubItem adItem = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        findViewById(R.id.back).setOnClickListener(new BackClickListener(this));
        final TextView titleView = findViewById(R.id.title);
        final WebView webView = (WebView) findViewById(R.id.webView);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setDomStorageEnabled(true);
        // App cache files go under the application's cache directory, and the size cap set below
        // is Long.MAX_VALUE.
        settings.setAppCachePath(this.getApplication().getCacheDir().getAbsolutePath());
        settings.setDatabaseEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setGeolocationDatabasePath(getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath());
        settings.setTextZoom(100);
        settings.setSavePassword(false);

        if (WebViewCompat.supportsFileUrlAccess()) {
            settings.setAllowFileAccessFromFileURLs(false);                         // 禁止通过JS跨域访问
            settings.setAllowUniversalAccessFromFileURLs(false);                    // 禁止通过JS跨域访问
        }

        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setAppCacheEnabled(true);
        settings.setSaveFormData(false);                                            // 禁止保存表单数据
        settings.setSupportZoom(false);                                             // 禁止支持缩放
        settings.setSupportMultipleWindows(false);                                  // 禁止多窗口
        settings.setDisplayZoomControls(false);                                     // 禁止显示缩放按钮
        settings.setAppCacheMaxSize(Long.MAX_VALUE);                                // 设置页面缓存大小

        if (!WebViewCompat.lacksMediaGestureSetting()) {
            settings.setMediaPlaybackRequiresUserGesture(false);                    // 禁止手势（用于自动播放视频）
        }

        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.requestFocus();

        // When the compatibility check asks for it and accessibility is on, AccessibilityManager's
        // non-public setState(int) is invoked by reflection with 0; any failure is printed and
        // ignored, so the page still loads.
        if (WebViewCompat.needsAccessibilityFix()) {
            // 禁止来自系统辅助功能框架的注入

            try {
                AccessibilityManager am =(AccessibilityManager) getSystemService(Context.ACCESSIBILITY_SERVICE);
                if (am.isEnabled()) {
                    // 通过反射将辅助功能状态置为0
                    final String STATE_NAME = "setState";

                    Method method = am.getClass().getDeclaredMethod(STATE_NAME, int.class);
                    method.setAccessible(true);
                    method.invoke(am, 0);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        webView.setWebViewClient(new JsWebViewClient(this));

        webView.setWebChromeClient(new JsWebChromeClient(this,titleView));
        // getExtras() must be non-null; an intent without extras throws here before any page
        // loads.
        webView.loadUrl(getIntent().getExtras().getString("intent_key_url"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the static field drops the reference to the ad when this screen is destroyed.
        if(adItem != null)
            adItem = null;
    }
}
