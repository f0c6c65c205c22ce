/*
 * Decides what a WebView does with each URL it is about to load, and relays page events to an
 * optional PageEventListener. handleUrl does the routing: by pattern it sends a URL to an external
 * app, the listener, an APK download or an in-app jump intent, and it returns false only when the
 * WebView itself should load the URL. onPageFinished keeps the page's cookies so that later jump
 * intents can carry them. APK downloads go through the static downloadApk and startDownload. These
 * use DownloadManager when external storage is mounted and fall back to a viewer intent otherwise.
 */
package com.ralrazo.scenelib.activity.web;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.webkit.CookieManager;
import android.widget.Toast;

import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.UI.R;
import com.ralrazo.core.PermissionManager;
import com.ralrazo.core.TodayStepHelper;
import com.ralrazo.scenelib.activity.view.ActionCallback;
import com.ralrazo.scenelib.activity.view.PageEventListener;
import com.ralrazo.scenelib.activity.view.WebClientListener;
import com.ralrazo.scenelib.activity.view.WebViewProxy;
import com.ralrazo.utils.IntentUtils;
import com.belnevio.mobomarket.download.common.Md5Util;
import com.nd.calendar.communication.http.UrlParse;
import com.nd.calendar.config.ConfigHelper;
import com.nd.calendar.util.StorageUtil;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;

public class WebUrlHandler implements WebClientListener {

    public String authority = "com.yuedong.sport.cooperation.base_info";
    public Uri authorityUri = Uri.parse("content://"+authority);

    /**
     * Stays true, and TodayStepHelper.shouldUseHardwareLayer is called again on each page start,
     * until that call first returns false.
     */
    private boolean firstLoad = true;
    private PageEventListener eventListener;
    protected Context context;
    public ActionCallback downloadCallback;
    /**
     * Static, so the name from the last setDownloadName call on any handler names every later
     * download until it is changed.
     */
    private static String downloadName;
    /**
     * Cookies of the last page that finished loading, sent as the "cookie" extra on jump intents;
     * null before any page finishes.
     */
    private String cookies;
    /**
     * Compared in handleUrl: a type-24 web URL stays in the WebView only when baseUrl starts with
     * it.
     */
    protected String baseUrl = "";

    public WebUrlHandler(Context ctx) {
        context = ctx;
    }

    @Override
    public boolean shouldOverrideUrl(WebViewProxy webview, String url) {
        return handleUrl(webview, url);
    }

    @Override
    public void onPageStarted(WebViewProxy webview, String url, Bitmap favicon) {
        if (firstLoad) {
            firstLoad = TodayStepHelper.shouldUseHardwareLayer(webview.getView(), url);
        }
        if(null!=eventListener) {
            eventListener.onPageStarted(webview, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebViewProxy webview, String url) {
        if(null!=eventListener) {
            eventListener.onPageFinished(webview, url);
        }
        // Read after the listener is notified and kept for the next jump intent launched from
        // handleUrl.
        cookies = CookieManager.getInstance().getCookie(url);
    }

    @Override
    public void onLoadResource(WebViewProxy webview, String url) {
        if(null!=eventListener) {
            eventListener.onLoadResource(webview, url);
        }
    }

    @Override
    public void onReceivedError(WebViewProxy webview, int errorCode, String description, String failingUrl) {

    }

    public void setEventListener(PageEventListener eventListener) {
        this.eventListener = eventListener;
    }

    public void setDownloadCallback(ActionCallback callback){
        this.downloadCallback = callback;
    }

    /**
     * Returns true when the URL was dealt with here and false when the WebView should load it.
     * consumed starts true, so every branch that never clears it counts as consumed, including
     * share links when there is no listener.
     */
    public boolean handleUrl(WebViewProxy view,String url){
        boolean consumed = true;
        Log.e("xxx", url);

        // A non-HTTP URL returns early only when a view intent can be built; otherwise it falls
        // through to the pattern checks below.
        if (IntentUtils.isNotHttpUrl(url)) {
            Context context = view.getContext();
            Intent intent = IntentUtils.createViewIntent(context, url);
            if (null != intent) {
                IntentUtils.safeStartActivity(context, intent);
                return consumed;
            }
        }

        // The check runs on the lower-cased URL, so "clip.FLV" also opens in a video player, and
        // the URL stays consumed.
        if (url.toLowerCase().endsWith(".flv")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(url), "video/*");
            IntentUtils.safeStartActivity(context, intent);
        } else if (url.toLowerCase().contains("action://share")) {
            try {
                if (null != eventListener) {
                    consumed = eventListener.shouldOverrideUrl(view, url);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else if (url.toLowerCase().contains("set.news.list.url://")) {
            int index = url.toLowerCase().indexOf("set.news.list.url://");
            int start = index + "set.news.list.url://".length();
            if (url.length() > start) {
                String newUrl = url.substring(start);
                if (newUrl.startsWith("http//")) {
                    newUrl = newUrl.replace("http//", "http://");
                }
                if (null != eventListener) {
                    eventListener.onUrlChanged(newUrl);
                }
            }
        } else {
            // shareType links are only reported to the listener, and its answer is ignored; the
            // URL then still goes through the routing below.
            if (url.contains("shareType")) {
                try {
                    if (null != eventListener) {
                        eventListener.shouldOverrideUrl(view, url);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            Uri uri = Uri.parse(url);
            // Any other scheme is handed to the system; if the activity fails to start, the error
            // is logged and the URL still counts as consumed.
            if ((!uri.getScheme().equals("http") && !uri.getScheme().equals("https"))) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (url.toLowerCase().contains(".apk")) {
                // The callback runs only when downloadApk returns true, that is, when the storage
                // permission was already held or not required.
                if (downloadApk(url, context)) {
                    if (null != downloadCallback) {
                        downloadCallback.execute();
                    }
                }
            } else {
                // today_step URLs are rewritten first; if rewriting throws, the original URL is
                // used for the jump lookup.
                if (url.toLowerCase().contains("today_step")) {
                    try {
                        url = TodayStepHelper.rewriteUrl(context, url);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                int urlType = JumpUrlControl.getJumpType(new UrlParse(url));
                Intent intent = JumpUrlControl.getJumpIntent(context, url);

                // types 702 and 703 are always consumed
                if (702 != urlType && 703 != urlType) {
                    if (null == intent || (JumpUrlControl.isWebType(urlType) && (urlType != 24 || baseUrl.startsWith(url)))) {
                        if (9 != urlType) {
                            consumed = false;
                        }
                    } else {
                        try {
                            // The intent carries submit=true and the saved cookies, and NEW_TASK
                            // lets it start from a non-activity context. If starting fails, the
                            // WebView loads the URL instead.
                            intent.putExtra("submit", true);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("cookie", cookies);
                            context.startActivity(intent);
                        } catch (Exception e) {
                            consumed = false;
                        }
                    }
                }
            }
        }

        return consumed;
    }

    public void setDownloadName(String name) {
        downloadName = name;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * Without mounted external storage, the URL is handed to a viewer intent and nothing is
     * enqueued.
     */
    private static void startDownload(String url, Context context) {
        String state = Environment.getExternalStorageState();
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            Intent downloadIntent = new Intent(Intent.ACTION_VIEW);
            downloadIntent.setData(Uri.parse(url));
            downloadIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(downloadIntent);
            return;
        }

        // Stays -1 below GINGERBREAD or when enqueue throws, and that value triggers the viewer
        // fallback at the end.
        long downloadId = -1;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            DownloadManager downloadManager = (DownloadManager)context.getSystemService(
                    Context.DOWNLOAD_SERVICE);
            Uri resource = Uri.parse(url);
            DownloadManager.Request request = new DownloadManager.Request(resource);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
                request.setNotificationVisibility(
                        DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                request.allowScanningByMediaScanner();
            }

            String fileName;
            if (null != downloadName && !downloadName.isEmpty()) {
                fileName = Md5Util.md5OfString(downloadName) + ".apk";
            } else {
                fileName = url.substring(url.lastIndexOf('/') + 1);
                if (fileName.isEmpty() || ".".equals(fileName) || "..".equals(fileName)) {
                    fileName = Md5Util.md5OfString(url) + ".apk";
                }
            }

            deleteExistingFile(fileName);
            //下载地址
            request.setDestinationInExternalPublicDir("/.91Calendar/apps", fileName);
            request.setTitle(fileName);
            request.setDescription(url);
            request.setVisibleInDownloadsUi(true);

            if(url.toLowerCase().contains(".apk")){
                // The APK MIME type lets the finished download be opened as a package.
                request.setMimeType("application/vnd.android.package-archive");
            }
            Toast.makeText(context, R.string.download_start, Toast.LENGTH_SHORT).show();

            try{
                downloadId = downloadManager.enqueue(request);
            }
            catch(Exception e){
                e.printStackTrace();
            }

            if(url.toLowerCase().contains(".apk")){
                ConfigHelper config = ConfigHelper.getInstance(context);
                // The flag is stored under "web_download" plus the id, for example
                // "web_download57" for download id 57.
                config.putBoolean("web_download"+downloadId, true);
                config.commit();
            }
        }

        if(downloadId<0) {
            try {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * On Android M and later, a missing storage permission shows the prompt and returns false with
     * nothing downloaded. true means only that startDownload was called, not that the download was
     * enqueued.
     */
    public static boolean downloadApk(String url, Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!AndPermission.hasPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                PermissionManager.getInstance().showStoragePrompt(context);

                return false;
            } else {
                startDownload(url, context);
            }
        } else {
            startDownload(url, context);
        }
        return true;
    }

    private static void deleteExistingFile(String fileName) {
        StorageUtil.deleteFile(StorageUtil.getExternalStorageDir() + File.separator + fileName);
    }
}
