/*
 * Provides a WebView that implements WebViewProxy. setupSettings configures WebSettings and
 * installs two inner clients that forward page, navigation, alert, title and progress events to
 * callbacks registered through setWebViewClientProxy and setWebChromeClientProxy. File pickers
 * requested by pages go to a FileChooserHandler, and the picked result comes back to it through
 * onFileChooserResult. Touch and scroll events pass through a lazily created GestureProxy and a
 * ScrollConflictHelper before normal WebView handling. Geolocation requests are answered through a
 * dialog shown to the user.
 */
package com.ralrazo.scenelib.activity.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.baidu.crabsdk.CrabSDK;
import com.ralrazo.UI.R;
import com.ralrazo.UI.weather.view.card.ScrollConflictHelper;
import com.ralrazo.scenelib.activity.web.SslIgnoreWebViewClient;
import com.nd.calendar.config.ConfigHelper;

public class SystemWebView extends WebView implements WebViewProxy {

    /**
     * Both callback fields may be null, and each forwarding method checks before calling. The
     * inner clients read these fields on every event, so changing a registration takes effect
     * immediately.
     */
    private WebChromeCallback chromeCallback;
    private WebClientListener webViewClientCallback;
    private GestureProxy gestureProxy;
    /**
     * One handler serves every chooser entry point and onFileChooserResult, so the handler that
     * started a pick is the one that receives its result.
     */
    protected FileChooserHandler fileChooser = new FileChooserHandler();
    /**
     * Fetched lazily from the application context the first time setupSettings runs.
     */
    private ConfigHelper settingsStore;
    /**
     * Built with this view and fed every touch event in dispatchTouchEvent.
     */
    ScrollConflictHelper touchHandler = new ScrollConflictHelper(this);
    public SystemWebView(Context context) {
        super(context);
    }

    public SystemWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SystemWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SystemWebView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }
    
    public SystemWebView(Context context, AttributeSet attrs, int defStyle, boolean privateBrowsing) {
        super(context, attrs, defStyle, privateBrowsing);
    }

	@Override
	public void setupSettings() {
		 if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
	        }

        WebSettings settings = getSettings();
        // A text zoom of 100 percent renders page text at its own size.
        settings.setTextZoom(100);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setGeolocationEnabled(true);

        settings.setSavePassword(false);
        // The file-URL access setters are called only on API 16 and later, where they exist.
        if (   Build.VERSION_CODES.JELLY_BEAN <= Build.VERSION.SDK_INT) {
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }

        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        settings.setAppCacheEnabled(true);

        settings.setSaveFormData(false);
        settings.setSupportZoom(false);
        settings.setSupportMultipleWindows(false);
        settings.setDisplayZoomControls(false);

        // The app cache is allowed to grow up to Long.MAX_VALUE bytes.
        settings.setAppCacheMaxSize(Long.MAX_VALUE);


        // Media may start without a user gesture on API 17 and later.
        if( Build.VERSION_CODES.JELLY_BEAN_MR1 <= Build.VERSION.SDK_INT ) {
            settings.setMediaPlaybackRequiresUserGesture(false);
        }


        if ( settingsStore == null ) {
        	settingsStore= ConfigHelper.getInstance(getContext().getApplicationContext());
        }

        // When the "web_SetCahcheMode" config flag is true, pages load without cache; otherwise
        // the default cache mode stays.
        if ( settingsStore.getBoolean("web_SetCahcheMode", false) ) {
	        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
	    }

        // Geolocation permissions are stored under the app's private "database" directory.
        settings.setGeolocationDatabasePath(getContext().getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath());

        setScrollBarStyle(android.view.View.SCROLLBARS_OUTSIDE_OVERLAY);
        requestFocus();
        // The clients are given this view as a WebViewProxy, so registered callbacks receive the
        // proxy rather than the raw WebView.
        setWebViewClient(new ProxyWebViewClient(this));
        setWebChromeClient(new WebChromeClientProxy(this));
	}

    @Override
    public View getView() {
        return this;
    }
    
    @Override
	public void setWebViewClientProxy(WebClientListener callback) {
    	webViewClientCallback = callback;
	}
    
    public void setOnGestureChangeListener(GestureListener callback) {
    	// The listener is stored in the gesture proxy, which is created here if it does not exist
    	// yet.
    	getGestureProxy().setListener(callback);
	}
    
    @Override
    public void setDownloadListener(final DownloadCallback callback) {
         // Adapts the DownloadCallback to the platform DownloadListener. With a null callback,
         // downloads start events are simply ignored.
         setDownloadListener(new DownloadListener() {
			
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype, long contentLength) {
				if (callback != null) {
					callback.onDownloadStart(url, userAgent, contentDisposition, mimetype,
							contentLength);
				}
			}
		});
	}

    public void setWebChromeClientProxy(WebChromeCallback callback) {
        chromeCallback = callback;
    }

    class WebChromeClientProxy extends WebChromeClient {

        private WebViewProxy mWebView;

        public WebChromeClientProxy(WebViewProxy webView) {
            super();
            this.mWebView = webView;
        }

        /**
         * Tell the client to display a javascript alert dialog.
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // When the registered callback handles the alert, result.confirm() closes the page's
            // dialog. Otherwise the default WebChromeClient handling decides.
            boolean wasHandled = false;

            if (chromeCallback != null) {
                wasHandled = chromeCallback.onJsAlert(mWebView, url, message);
                if (wasHandled) {
                    result.confirm();
                }
            }

            if (!wasHandled) {
                wasHandled = super.onJsAlert(view, url, message, result);
            }

            return wasHandled;
        }

        /**
         * Notify the host application of a change in the document title.
         */
        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (chromeCallback != null) {
                // The callback hears about the title before the default handling runs.
                chromeCallback.onReceivedTitle(mWebView, title);
            }

            super.onReceivedTitle(view, title);
        }


        /**
         * Handles a progress change event
         */
        @Override
        public void onProgressChanged(WebView view,int newProgress){
          if (chromeCallback != null) {
                chromeCallback.onProgressChanged(mWebView, newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            // OK grants the origin, while Cancel or dismissing the dialog denies it. The last
            // argument is false in all three cases, so the answer is not remembered for later
            // requests.
            new AlertDialog.Builder(getContext())
                    .setMessage(getContext().getString(R.string.scene_web_location_ask, origin))
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.invoke(origin, true, false);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.invoke(origin, false, false);
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            callback.invoke(origin, false, false);
                        }
                    })
                    .show();
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathsCallback, FileChooserParams fileChooserParams) {
            // Each chooser entry point below maps one chooser signature onto the matching
            // FileChooserHandler method, passing the callback and accept parameters through
            // unchanged.
            return fileChooser.chooseFileWithParams(webView.getContext(), filePathsCallback, fileChooserParams);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            fileChooser.chooseFile(mWebView.getContext(), uploadMsg);
        }

        public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
            fileChooser.chooseFileWithType(mWebView.getContext(), uploadMsg, acceptType);
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            fileChooser.chooseFileWithTypes(mWebView.getContext(), uploadMsg, acceptType, capture);
        }

        public void openFileChooser(ValueCallback<String[]> uploadMsg, String acceptType, boolean capture) {
            fileChooser.chooseFileWithAccept(mWebView.getContext(), uploadMsg, acceptType, capture);
        }

    	public void openFileChooser(ValueCallback<String[]> uploadMsg,com.tencent.smtt.sdk.WebChromeClient.FileChooserParams fileparams)
    	{
            fileChooser.chooseFileArray(mWebView.getContext(), uploadMsg, fileparams);
    	}
    }

    @Override
    public void onFileChooserResult(int requestCode, Intent i) {
        fileChooser.handleActivityResult(requestCode, i);
    }

    class ProxyWebViewClient extends SslIgnoreWebViewClient {
        private WebViewProxy webView;

        public ProxyWebViewClient(WebViewProxy webView) {
            this.webView = webView;
        }

        /**
         * Certificate errors cancel the load.
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The registered callback gets the first chance; a true result ends the call,
            // otherwise the superclass decides.
            boolean wasHandled = false;
            if(webViewClientCallback != null) {
            	wasHandled = webViewClientCallback.shouldOverrideUrl(webView, url);
            	if (wasHandled) {
            		return wasHandled;
            	}
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        /**
         * Page started to load.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Default handling runs first, then the callback is notified; the same order holds for
            // the other page events below.
            super.onPageStarted(view, url, favicon);

            if (webViewClientCallback != null) {
                webViewClientCallback.onPageStarted(webView, url, favicon);
            }
        }

        /**
         * Page finished loading
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            if (webViewClientCallback != null) {
                webViewClientCallback.onPageFinished(webView, url);
            }
        }

        /**
         * Load resources
         */
        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);

            if (webViewClientCallback != null) {
                webViewClientCallback.onLoadResource(webView, url);
            }
        }

        /**
         * Error
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            if (webViewClientCallback != null) {
                webViewClientCallback.onReceivedError(webView, errorCode, description, failingUrl);
            }
        }
    }
    
    public GestureProxy getGestureProxy() {
    	// Created on first use by setOnGestureChangeListener, onScrollChanged or onTouchEvent.
    	if (gestureProxy == null) {
    		gestureProxy = new GestureProxy(getContext());
    	}
		return gestureProxy;
	}
    
    @Override
    public void setOverScrollMode(int mode) {
    	try {
    		super.setOverScrollMode(mode);
    	} catch (Throwable e) {
    		if (e.getCause() == null) {
    			e.toString();
    		} else {
    			e.getCause().toString();
    		}
    		// Matching is done on the full stack-trace text, so the listed exceptions count even
    		// when they appear only as a nested cause. Matched throwables are printed, uploaded
    		// through CrabSDK.uploadException and swallowed, and any other is rethrown.
    		String err= Log.getStackTraceString(e);
    		// Missing or broken WebView providers are reported instead of crashing
    		if(err.contains("android.content.pm.PackageManager$NameNotFoundException") ||
    				err.contains("java.lang.RuntimeException: Cannot load WebView")||
    				err.contains("android.webkit.WebViewFactory$MissingWebViewPackageException: Failed to load WebView provider: No WebView installed")
    				){
    		e.printStackTrace();
    		CrabSDK.uploadException(e);
    		}else{
    			throw e;
    		}
		}
    }
    
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
    	// The gesture proxy sees the new and old offsets before the WebView's own scroll handling.
    	getGestureProxy().onScroll(l, t, oldl, oldt);
    	super.onScrollChanged(l, t, oldl, oldt);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	// If the gesture proxy consumes the event, the WebView never handles it and true is
    	// returned.
    	if(!getGestureProxy().onTouch(event)){
    		return super.onTouchEvent(event);
    	}
    	return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event){
        // Every event goes to the scroll helper first. Its outcome is not used, so it cannot stop
        // normal dispatch.
        touchHandler.handleTouch(event);
        return super.dispatchTouchEvent(event);
    }
}
