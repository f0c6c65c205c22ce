/*
 * Watches page loads in the ad WebView, records the activity host, updates back buttons and pushes
 * device and signing data to the page through the JS bridge. The constructor injects the bridge
 * and picks the activity path from the ad type. onPageFinished then compares each loaded URL's
 * path with that path, stores the host on the shared Ad and calls callJsFunction. Each overridden
 * method first asks the patch proxy, and when the proxy reports the call as supported, its result
 * replaces the body. Load errors reach the WebViewCallBack as a finished page, and both finished
 * loads and errors post an event through MaidianUtil.
 */
package com.bravavik.android.nativead;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.bravavik.android.base.util.FoxBaseCommonUtils;
import com.bravavik.android.base.util.FoxBaseScreenUtils;
import com.bravavik.android.base.util.FoxBaseUtils;
import com.bravavik.android.base.util.xpopup.core.BasePopupView;
import com.bravavik.android.nativead.jsbridge.BridgeWebViewClient;
import com.bravavik.android.nativead.jsbridgeimpl.BaseJsBridgeWebView;
import com.bravavik.android.nativead.jsbridgeimpl.JsBridgeInject;
import com.bravavik.android.nativead.jsbridgeimpl.interfaces.H5CallBack;
import com.bravavik.android.nativead.jsbridgeimpl.interfaces.WebViewCallBack;
import com.bravavik.android.nativead.util.AdLogUtils;
import com.bravavik.android.nativead.util.TuiaUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class AdWebViewClient extends BridgeWebViewClient {
    private static final String TAG = "AdWebViewClient";
    public static ChangeQuickRedirect changeQuickRedirect;
    private Ad mAd;
    private long pageStarted;
    private WebViewCallBack mWebViewCallBack;
    private H5CallBack mJsBridgeCallBack;
    /**
     * Set once the bridge has been injected, so onPageFinished does not inject it a second time.
     */
    private boolean hasWebViewInject = false;
    /**
     * This default is replaced by setActivityPath from the constructor unless the patch proxy
     * handles that call.
     */
    private String activityPath = "/native/nativeApi";
    /**
     * One-shot flag: the next finished page clears the back history and resets the flag.
     */
    private boolean needClearHistory;

    public AdWebViewClient(Ad ad, BaseJsBridgeWebView webView, WebViewCallBack webViewCallBack, H5CallBack jsBridgeCallBack) {
        super(webView);
        mAd = ad;
        mWebViewCallBack = webViewCallBack;
        mJsBridgeCallBack = jsBridgeCallBack;
        if (!hasWebViewInject) {
            new JsBridgeInject().inject(mAd, webView, mJsBridgeCallBack);
            hasWebViewInject = true;
        }
        setActivityPath(ad);
    }

    public void setNeedClearHistory(boolean needClearHistory) {
        this.needClearHistory = needClearHistory;
    }

    private void setActivityPath(Ad ad) {
        // When the patch proxy reports the call as supported, it stands in for the body; the other
        // methods below follow the same pattern.
        if (PatchProxy.proxy(new Object[]{ad}, this, changeQuickRedirect, false, 1729, new Class[]{Ad.class},
                void.class).isSupported) {
            return;
        }
        // Ad type 2 maps to the interstitial path; every other type, including 0, maps to the
        // activity index path.
        if (ad.getAd_type() == 2) {
            activityPath = "/native/interstitial";
        } else {
            activityPath = "/activity/index";
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (PatchProxy.proxy(new Object[]{view, url, favicon}, this, changeQuickRedirect, false, 1730,
                new Class[]{WebView.class, String.class, Bitmap.class}, void.class).isSupported) {
            return;
        }
        super.onPageStarted(view, url, favicon);
        pageStarted = System.currentTimeMillis();
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (PatchProxy.proxy(new Object[]{view, errorCode, description, failingUrl}, this, changeQuickRedirect, false, 1731,
                new Class[]{WebView.class, int.class, String.class, String.class}, void.class).isSupported) {
            return;
        }
        super.onReceivedError(view, errorCode, description, failingUrl);
        Log.d(TAG,"=====onReceivedError=====errorCode="+errorCode+"  description===》"+description);
        // A failed load is reported to the callback as a finished page, using the view's type when
        // it is an AdWebView.
        if (mWebViewCallBack != null && view instanceof AdWebView) {
            mWebViewCallBack.onPageFinished(view, ((AdWebView) view).getWebViewType());
        }
        MaidianUtil.build("onReceivedError",mAd).set("url",failingUrl).post();
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        if (PatchProxy.proxy(new Object[]{view, url}, this, changeQuickRedirect, false, 1732,
                new Class[]{WebView.class, String.class}, void.class).isSupported) {
            return;
        }
        super.onLoadResource(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (PatchProxy.proxy(new Object[]{view, url}, this, changeQuickRedirect, false, 1733,
                new Class[]{WebView.class, String.class}, void.class).isSupported) {
            return;
        }
        super.onPageFinished(view, url);
        try {
            // Blank pages are skipped before any host, back button or bridge work.
            if (url.equals("about:blank") || TextUtils.isEmpty(url)) {
                return;
            }
            URL url1 = new URL(url);
            String path = url1.getPath();
            AdLogUtils.vTag(TAG,"path====>"+path);
            if (path.equals(activityPath)) {
                setActivityHost(url);
            }
            int port = url1.getPort();
            // Debug pages on port 5555 that end in /entry.html, or URLs carrying dui88debug=true,
            // also set the host whatever their path.
            if ((port == 5555 && url.endsWith("/entry.html")) || url.contains("dui88debug=true")) {
                setActivityHost(url);
            }

            // Views of type 100 get image loading turned back on, and on the activity page the
            // activity dialog's back icon is hidden. The cast assumes the view is an AdWebView;
            // any failure falls to the catch below.
            if (((AdWebView) view).getWebViewType() == 100) {
                view.getSettings().setBlockNetworkImage(false);
                view.getSettings().setLoadsImagesAutomatically(true);
                if (path.equals(activityPath)) {
                    setActivityHost(url);
                    setIvBackVisibility(View.GONE);
                }
            }
            if (mWebViewCallBack != null && view instanceof AdWebView) {
                mWebViewCallBack.onPageFinished(view, ((AdWebView) view).getWebViewType());
            }
            if (!hasWebViewInject) {
                new JsBridgeInject().inject(mAd, (BaseJsBridgeWebView) view, mJsBridgeCallBack);
                hasWebViewInject = true;
            }
            if (needClearHistory) {
                view.clearHistory();
                needClearHistory = false;
            }
           BasePopupView baseDialog= mAd.getRewardDialog();
            if(baseDialog!=null&&baseDialog.isShow()){
                    AdRewardDialog adRewardDialog=(AdRewardDialog)baseDialog;
                    if(adRewardDialog.getBack()!=null) {
                        if (url.equals(mAd.getActivityHost())) {
                            adRewardDialog.getBack().setVisibility(View.GONE);
                        } else {
                            adRewardDialog.getBack().setVisibility(View.VISIBLE);
                        }
                    }
            }
            // The bridge call runs after the host, history and back-button updates.
            callJsFunction((AdWebView) view);
            MaidianUtil.build("onPageFinished",mAd).set("url",url).post();
        } catch (Exception e) {
            // Any exception, such as a malformed URL, is printed and skips every step after it.
            e.printStackTrace();
        }
    }

    private void setIvBackVisibility(int visibility) {
        if (PatchProxy.proxy(new Object[]{visibility}, this, changeQuickRedirect, false, 1734,
                new Class[]{int.class}, void.class).isSupported) {
            return;
        }
        // Assumes the ad's activity dialog is an AdActivityDialog; a null icon is left alone.
        ImageView imageView = ((AdActivityDialog) mAd.getActivityDialog()).getIvBack();
        if (imageView != null) {
            imageView.setVisibility(visibility);
        }
    }

    private void setActivityHost(String url) {
        if (PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 1735, new Class[]{String.class},
                void.class).isSupported) {
            return;
        }
        try {
            URL url1 = new URL(url);
            String ActivityHost = url1.getProtocol() + "://" + url1.getHost() + "/";
            AdLogUtils.vTag(TAG, "ActivityHost====>" + ActivityHost);
            mAd.setActivityHost(ActivityHost);
        } catch (Exception e) {
            // A URL that cannot be parsed falls back to the fixed default host.
            mAd.setActivityHost("https://activity.example/");
        }
    }

    private void callJsFunction(AdWebView webView) throws JSONException {
        if (PatchProxy.proxy(new Object[]{webView}, this, changeQuickRedirect, false, 1736, new Class[]{AdWebView.class},
                void.class).isSupported) {
            return;
        }
        //拼装完成后调用js函数
        JSONObject functionInJs = new JSONObject();
        functionInJs.put("sdkVersion",
                "3.0.2.1");
        functionInJs.put("appName", "" + FoxBaseCommonUtils.getAppName());
        functionInJs.put("manufacturer", "" + Build.MANUFACTURER);
        functionInJs.put("model", "" + FoxBaseCommonUtils.getModel());
        functionInJs.put("androidId", "" + FoxBaseCommonUtils.getAndroidID());
        functionInJs.put("osVersion", "" + Build.VERSION.RELEASE);
        functionInJs.put("appKey", mAd == null ? "" : "" + mAd.getAppKey());
        functionInJs.put("slotId", mAd == null ? "" : "" + mAd.getSlotId());
        functionInJs.put("os", "Android");
        String md = TuiaUtil.getMD(FoxBaseUtils.getApp());
        functionInJs.put("md", md);
        long mTimestamp = System.currentTimeMillis();
        functionInJs.put("timestamp", mTimestamp);
        // Math.random() is in [0,1), so the nonce lies in 100000..999999; for example, 0.5 gives
        // 5.5 × 100000 = 550000.
        int nonce = (int) (((Math.random() * 9 + 1) * 100000));
        functionInJs.put("nonce", nonce);

        // md is URL-decoded twice as UTF-8 before signing. If decoding fails, the undecoded md is
        // signed, while the payload always carries md as returned.
        String meDecod = md;
        try {
            String urlDecod1 = URLDecoder.decode(md, "UTF-8");
            meDecod = URLDecoder.decode(urlDecod1, "UTF-8");
            AdLogUtils.dTag(null, "md  is  " + md, "  meDecod is  " + meDecod);

        } catch (UnsupportedEncodingException e) {

        }

        // The signature covers the app secret, the decoded md, and the same nonce and timestamp
        // that are placed in the payload.
        String signature = TuiaUtil.getSHA(TuiaAdConfig.getAppSecret(), meDecod, nonce, mTimestamp);
        AdLogUtils.dTag(null, "md  is  " + md, "  meDecod is  " + meDecod," signature is "+signature);

        functionInJs.put("signature", signature);
        functionInJs.put("device_Id", mAd == null ? "" : "" + mAd.getDeviceId());
        functionInJs.put("userId", mAd == null ? "" : "" + mAd.getUserId());
        // type is pop when the ad has no wrap and insert otherwise.
        functionInJs.put("type", mAd.getAdWrap() == null ? "pop" : "insert");
        // dpr is the screen density truncated to an int, so 2.75 becomes 2.
        functionInJs.put("dpr", "" + (int) FoxBaseScreenUtils.getScreenDensity());
        // Width and height are the view's current pixel size, which is 0 if it has not been laid
        // out yet.
        functionInJs.put("webViewWidth", webView.getWidth());
        functionInJs.put("webViewHeight", webView.getHeight());
        // The payload goes to the page's functionInJs handler as a JSON string, with no response
        // callback.
        webView.callHandler(
                "functionInJs",
                functionInJs.toString(), null);
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        if (PatchProxy.proxy(new Object[]{view, url, Byte.valueOf(isReload ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect,
                false, 1737, new Class[]{WebView.class, String.class, boolean.class}, void.class).isSupported) {
            return;
        }
        super.doUpdateVisitedHistory(view, url, isReload);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{view, url}, this, changeQuickRedirect, false, 1738,
                new Class[]{WebView.class, String.class}, boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        try {
            // A null URL lets the WebView load normally, and the bridge base class gets the first
            // claim on every other URL.
            if(url==null){
                return false;
            }
            if (super.shouldOverrideUrlLoading(view, url)) {
                return true;
            }
            // startsWith("http") already covers https. Below Android O the URL is loaded into this
            // view manually and consumed; on O and later, returning false lets the WebView load
            // it.
            if (url.startsWith("http") || url.startsWith("https")) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    if (view != null) {
                        //低版本的兼容
                        view.loadUrl(url);
                    }
                    return true;
                }
                return false;
            } else {
                // Non-http schemes are handed to an external app
                Uri uri = Uri.parse(url);
                FoxBaseCommonUtils.startActivity(FoxBaseUtils.getApp(), uri);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception, and it consumes the URL so nothing loads.
        return true;
    }

}
