/*
 * Wraps the X5 SDK WebView as a WebViewProxy and turns engine callbacks into the proxy listener
 * interfaces. setupSettings configures the engine and installs PageClient and
 * WebChromeClientProxy. These forward events to clientListener and chromeListener, which are read
 * each time an event fires, and pass this proxy rather than the engine view. File-chooser requests
 * from the page go through one FileChooserHandler, and the host activity must feed results back
 * through onFileChooserResult. Scroll and touch events feed a lazily created GestureProxy that
 * reports swipes. The static initX5Engine starts X5 core initialisation once, forcing the system
 * WebView until CoreInitCallback lifts that when the core is ready.
 */
package com.ralrazo.scenelib.activity.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.Toast;

import com.ralrazo.UI.CalendarApp;
import com.ralrazo.UI.R;
import com.dalneno.common.test.DebugConfig;
import com.nd.calendar.config.ConfigHelper;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.Map;

public class X5WebView extends WebView implements WebViewProxy {

    /**
     * Created on first use by getGestureProxy; use that method instead of reading this field
     * directly.
     */
    private GestureProxy gestureProxy;
    /**
     * May stay null; every forward in PageClient checks it first, so events with no listener just
     * get default engine handling.
     */
    private WebClientListener clientListener;
    /**
     * Null-checked before each forward in WebChromeClientProxy, so it can be set before or after
     * setupSettings.
     */
    private WebChromeCallback chromeListener;
    private ConfigHelper configHelper;

    /**
     * Lifts the forced system WebView once the X5 core has finished initialising; the view-init
     * callback does nothing.
     */
    private static class CoreInitCallback implements QbSdk.PreInitCallback {
        @Override
        public void onViewInitFinished(boolean arg0) {
        }

        @Override
        public void onCoreInitFinished() {
            QbSdk.unForceSysWebView();
        }
    }

    /**
     * Each constructor only hands its arguments to the superclass and none calls setupSettings.
     * The owner must call it, or no client is installed and the proxy listeners receive nothing.
     */
    public X5WebView(Context context, AttributeSet attrs, int defStyle, Map<String, Object> javaScriptInterfaces, boolean privateBrowsing) {
        super(context, attrs, defStyle, javaScriptInterfaces, privateBrowsing);
    }

    public X5WebView(Context context, AttributeSet attrs, int defStyle, boolean privateBrowsing) {
        super(context, attrs, defStyle, privateBrowsing);
    }

    public X5WebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public X5WebView(Context context) {
        super(context);
    }

    /**
     * Settings are applied first and the clients installed last; calling it again reapplies the
     * settings and replaces both clients, while the ConfigHelper instance is kept after the first
     * call.
     */
    @SuppressLint({"SetJavaScriptEnabled", "SetJavascriptEnabled"})
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void setupSettings() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
        }

        // Renders this view in software instead of with hardware acceleration.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        WebSettings settings = getSettings();
        settings.setTextZoom(100); // Android Webview字体大小会受系统字体大小影响

        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setSavePassword(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
//		x5webview 有这两个属性，兼容性设置
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        settings.setAppCacheEnabled(true);
        settings.setSaveFormData(false);
        settings.setSupportZoom(false);
        settings.setSupportMultipleWindows(false);
        settings.setDisplayZoomControls(false);
        // Long.MAX_VALUE gives the app cache no practical size limit.
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        // The application context is used when the view has one; if getContext() is null,
        // CalendarApp.appContext is used, so the code below does not dereference null.
        Context ctx = getContext();
        if (ctx == null) {
            ctx = CalendarApp.appContext;
        } else {
            ctx = ctx.getApplicationContext();
        }
        if (configHelper == null) {
            configHelper = ConfigHelper.getInstance(ctx);
        }
        // The key is looked up exactly as spelled. When the flag is true, every load skips the
        // cache; when it is false, the engine's default cache mode stays.
        if (configHelper.getBoolean("web_SetCahcheMode", false)) {
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
        // Geolocation data is kept in the app-private directory "database", which getDir creates
        // if it is absent.
        settings.setGeolocationDatabasePath(ctx.getDir("database", Context.MODE_PRIVATE).getPath());
        setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        requestFocus();
        // Both clients receive this view as the WebViewProxy that they pass to the listeners.
        setWebViewClient(new PageClient(this));
        setWebChromeClient(new WebChromeClientProxy(this));
    }

    /**
     * The engine view itself is the view to add to a layout.
     */
    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setWebViewClientProxy(WebClientListener clientListener) {
        this.clientListener = clientListener;
    }

    /**
     * Creates the GestureProxy if needed, so the listener is in place before scrolling starts.
     */
    public void setOnGestureChangeListener(GestureListener listener) {
        getGestureProxy().setListener(listener);
    }

    /**
     * The inner call picks the engine's overload that takes a DownloadListener, so it does not
     * recurse. With a null callback, downloads are silently ignored instead of throwing.
     */
    @Override
    public void setDownloadListener(final DownloadCallback callback) {
        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String s, String s1, String s2, String s3, long l) {
                if (null != callback) {
                    callback.onDownloadStart(s, s1, s2, s3, l);
                }
            }
        });
    }

    public void setWebChromeClientProxy(WebChromeCallback chromeListener) {
        this.chromeListener = chromeListener;
    }

    /**
     * One handler per view, shared by every chooser entry point below, so its stored callbacks
     * belong to this view.
     */
    private FileChooserHandler fileChooser = new FileChooserHandler();

    /**
     * The host activity can forward every result; the handler acts only on request code 998.
     */
    @Override
    public void onFileChooserResult(int requestCode, Intent data) {
        fileChooser.handleActivityResult(requestCode, data);
    }

    /**
     * Inner class that reads chromeListener and fileChooser from the enclosing view and passes
     * mWebView, the proxy, to listeners.
     */
    class WebChromeClientProxy extends WebChromeClient {

        private WebViewProxy mWebView;

        public WebChromeClientProxy(WebViewProxy webView) {
            mWebView = webView;
        }

        /**
         * When the listener returns true, the alert is confirmed at once and true tells the engine
         * it was handled, so no default dialog appears; otherwise the engine's default alert runs.
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            if (null != chromeListener && chromeListener.onJsAlert(mWebView, url, message)) {
                result.confirm();
                return true;
            }
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public void onReceivedTitle(WebView webView, String title) {
            if (null != chromeListener) {
                chromeListener.onReceivedTitle(mWebView, title);
            }
            super.onReceivedTitle(webView, title);
        }

        @Override
        public void onProgressChanged(WebView webView, int progressValue) {
            if (null != chromeListener) {
                chromeListener.onProgressChanged(mWebView, progressValue);
            }
            super.onProgressChanged(webView, progressValue);
        }

        /**
         * OK grants the origin access, while Cancel or dismissing the dialog denies it. The last
         * argument false means the choice is not remembered, so the prompt can appear again.
         */
        @Override
        public void onGeolocationPermissionsShowPrompt(final String s, final GeolocationPermissionsCallback geolocationPermissionsCallback) {
            // The dialog is built on the view's context, which has to be able to show a dialog,
            // typically an Activity.
            new AlertDialog.Builder(getContext())
                    .setMessage(getContext().getString(R.string.scene_web_location_ask, s))
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            geolocationPermissionsCallback.invoke(s, true, false);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            geolocationPermissionsCallback.invoke(s, false, false);
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            geolocationPermissionsCallback.invoke(s, false, false);
                        }
                    })
                    .show();
            super.onGeolocationPermissionsShowPrompt(s, geolocationPermissionsCallback);
        }

        // Support file choose.
        public void showFileChooser(ValueCallback<String[]> uploadMsgArray, String acceptType, boolean multiSelect) {
            // acceptType and multiSelect are passed on, but the handler launches the same picker
            // for every request.
            fileChooser.chooseFileWithAccept(mWebView.getContext(), uploadMsgArray, acceptType, multiSelect);
        }

        public void showFileChooser(ValueCallback<String[]> uploadMsgArray, FileChooserParams params) {
            // The params are passed on, but the picker launched does not depend on them.
            fileChooser.chooseFileArray(mWebView.getContext(), uploadMsgArray, params);
        }

        // Support file choose.
        public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
            // An untyped callback is stored as the handler's legacy callback and later receives a
            // Uri.
            fileChooser.chooseFileWithType(mWebView.getContext(), uploadMsg, acceptType);
        }

        @Override
        public void openFileChooser(com.tencent.smtt.sdk.ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            fileChooser.chooseFileWithTypes(mWebView.getContext(), uploadMsg, acceptType, capture);
        }

        /**
         * true tells the engine the request is being handled and that the callback will be called;
         * the chooser params are dropped and null is passed instead.
         */
        @Override
        public boolean onShowFileChooser(WebView webView, com.tencent.smtt.sdk.ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            return fileChooser.chooseFileWithParams(webView.getContext(), filePathCallback, null);
        }
    }

    /**
     * Inner class that forwards engine page events to clientListener with the proxy. For started,
     * finished, resource and error events, the engine's default runs before the listener.
     */
    class PageClient extends WebViewClient {

        private WebViewProxy webView;

        public PageClient(WebViewProxy webView) {
            this.webView = webView;
        }

        @Override
        public boolean shouldOverrideUrlLoading(com.tencent.smtt.sdk.WebView webView, String s) {
            // When the listener claims the URL, true stops the engine from loading it; otherwise
            // the default decision applies.
            if (null != clientListener && clientListener.shouldOverrideUrl(this.webView, s)) {
                return true;
            }
            return super.shouldOverrideUrlLoading(webView, s);
        }

        @Override
        public void onPageStarted(com.tencent.smtt.sdk.WebView webView, String url, Bitmap favicon) {
            super.onPageStarted(webView, url, favicon);
            if (null != clientListener) {
                clientListener.onPageStarted(this.webView, url, favicon);
            }
        }

        @Override
        public void onPageFinished(com.tencent.smtt.sdk.WebView webView, String s) {
            super.onPageFinished(webView, s);
            if (null != clientListener) {
                clientListener.onPageFinished(this.webView, s);
            }
        }

        @Override
        public void onLoadResource(com.tencent.smtt.sdk.WebView arg0, String arg1) {
            super.onLoadResource(arg0, arg1);
            if (null != clientListener) {
                clientListener.onLoadResource(this.webView, arg1);
            }
        }

        @Override
        public void onReceivedError(com.tencent.smtt.sdk.WebView webView, int i, String s, String s1) {
            super.onReceivedError(webView, i, s, s1);
            if (null != clientListener) {
                clientListener.onReceivedError(this.webView, i, s, s1);
            }
        }

        @Override
        public void onReceivedSslError(com.tencent.smtt.sdk.WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // Every SSL error is cancelled, so a page with a certificate problem does not load,
            // and clientListener is not told.
            sslErrorHandler.cancel();
        }


    }

    /**
     * Created on first request with the view's context and then reused, so scroll tracking works
     * even before a listener is set.
     */
    public GestureProxy getGestureProxy() {
        if (null == gestureProxy) {
            gestureProxy = new GestureProxy(getContext());
        }
        return gestureProxy;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // t is the new vertical scroll offset, which GestureProxy compares with where the drag
        // began.
        getGestureProxy().onScroll(l, t, oldl, oldt);
        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The proxy sees every touch so it can reset or stop tracking; because its onTouch returns
        // false, the engine still handles each event.
        if (getGestureProxy().onTouch(ev)) {
            return true;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * The X5 core is started only when it is not already initialised. The system WebView is forced
     * while it loads and is released by CoreInitCallback, using the application context so no
     * Activity is held.
     */
    public static void initX5Engine(final Context context) {
        if (!QbSdk.isTbsCoreInited()) {
            QbSdk.forceSysWebView();
            QbSdk.initX5Environment(context.getApplicationContext(), new CoreInitCallback());
        }

        // In debug mode the toast appears on every call, whether or not initialisation ran this
        // time.
        if (DebugConfig.getInstance().isDebugMode()) {
            Toast.makeText(context.getApplicationContext(), "使用腾讯浏览器", Toast.LENGTH_LONG).show();
        }
    }
}
