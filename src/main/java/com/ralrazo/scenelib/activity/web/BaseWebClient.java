/*
 * Routes URLs and page events for an IWebView as its WebClientCompat. shouldOverrideUrl reports a
 * load start to the LoadingClientCompat, then runs handleUrl. handleUrl sends deep links, video,
 * share and news-list keywords, .apk downloads, in-app jump URLs and non-web schemes to intents or
 * listeners. It returns true when the web view should not load the URL itself. Page callbacks go
 * to the same listener, while onPageFinished also captures cookies for later jump intents and
 * applies a deferred history clear. Downloads go through the static startDownload, which checks
 * storage permission and queues a DownloadManager request.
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

import com.ralrazo.ComFun.ToastUtil;
import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.core.PermissionManager;
import com.ralrazo.core.TodayStepHelper;
import com.ralrazo.permission.PermissionHandlerHelper;
import com.ralrazo.scenelib.activity.view.IWebView;
import com.ralrazo.scenelib.activity.view.LoadingClientCompat;
import com.ralrazo.scenelib.activity.view.OnCloseWebView;
import com.ralrazo.scenelib.activity.view.WebClientCompat;
import com.ralrazo.utils.DeepLinkUtil;
import com.jalveDex.commonDialog.R;
import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.communication.http.UrlParse;
import com.nd.calendar.util.ComfunHelp;
import com.nd.calendar.util.FileHelp;

import java.io.File;

public class BaseWebClient implements WebClientCompat {

    public String authority = "com.yuedong.sport.cooperation.base_info";
    public Uri authorityUri = Uri.parse("content://" + authority);
    public OnCloseWebView closeListener;
    protected Context context;
    /**
     * A type-24 jump URL opens an activity only when the referer does not start with it. The empty
     * default starts only with an empty URL.
     */
    protected String referer = "";
    private LoadingClientCompat loadingClient;
    /**
     * Stays true only while TodayStepHelper.shouldUseHardwareLayer keeps returning true. Once it
     * returns false, the helper is not consulted again for this client.
     */
    private boolean pendingFirstLoad = true;
    /**
     * Set by onHistoryClearRequest and consumed by the next onPageFinished, which clears history
     * after that page has loaded.
     */
    private boolean clearHistoryPending;
    /**
     * Cookies of the last finished page, copied into jump intents as the cookie extra; null until
     * a page finishes.
     */
    private String cookies;
    /**
     * Static, so a name set through any instance applies to every later download in the process
     * until replaced.
     */
    private static String apkName;

    public BaseWebClient(Context context) {
        this.context = context;
    }

    @Override
    public boolean shouldOverrideUrl(final IWebView view, String url) {
        // The load-start notice goes out before routing, so the listener hears of each URL even
        // when handleUrl consumes it.
        notifyLoadStart(view, url);
        return handleUrl(view, url);
    }

    private void notifyLoadStart(IWebView view, String url) {
        if (loadingClient != null) {
            loadingClient.onPageLoadStart(view, url);
        }
    }

    @Override
    public void onPageStarted(IWebView view, String url, Bitmap favicon) {
        if (pendingFirstLoad) {
            pendingFirstLoad = TodayStepHelper.shouldUseHardwareLayer(view.getView(), url);
        }

        if (loadingClient != null) {
            loadingClient.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(IWebView view, String url) {
        if (loadingClient != null) {
            loadingClient.onPageFinished(view, url);
        }
        // Captured per finished page so jump intents launched from later links carry that page's
        // cookies.
        cookies = CookieManager.getInstance().getCookie(url);
        if (clearHistoryPending) {
            view.clearHistory();
        }
        // Reset whether or not it was set, so one request clears history exactly once.
        clearHistoryPending = false;
    }

    @Override
    public void onPageCommitVisible(IWebView view, String url) {
        if (loadingClient != null) {
            loadingClient.onPageCommit(view, url);
        }
    }

    @Override
    public void onReceivedError(IWebView view, int errorCode, String description, String failingUrl) {
        if (loadingClient != null) {
            loadingClient.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @Override
    public void onHistoryClearRequest() {
        clearHistoryPending = true;
    }

    public void setLoadingClient(LoadingClientCompat client) {
        this.loadingClient = client;
    }


    public void setCloseListener(OnCloseWebView closeListener) {
        this.closeListener = closeListener;
    }

    public boolean handleUrl(IWebView view, String url) {
        if (DeepLinkUtil.isDeepLink(url)) {
            Context context = view.getContext();
            Intent intent = DeepLinkUtil.buildViewIntent(context, url);
            // When no intent can be built for a deep link, routing continues with the keyword
            // checks below.
            if (intent != null) {
                DeepLinkUtil.startActivitySafely(context, intent);
                return true;
            }
        }

        if (url.toLowerCase().endsWith(".flv")) {
            Intent mIntent = new Intent(Intent.ACTION_VIEW);
            Uri data = Uri.parse(url);
            mIntent.setDataAndType(data, "video/*");
            DeepLinkUtil.startActivitySafely(context, mIntent);
        } else if (url.toLowerCase().contains("action://share")) {//分享url关键字
            // The listener's answer becomes the result. With no listener or on an exception, the
            // final return true applies.
            try {
                if (loadingClient != null) {
                    return loadingClient.onShareAction(view, url);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (url.toLowerCase().contains("set.news.list.url://")) {//设置新闻url
            int urlStart = url.toLowerCase().indexOf("set.news.list.url://") + "set.news.list.url://".length();
            if (url.length() > urlStart) {
                String jsonUrl = url.substring(urlStart);
                if (jsonUrl.startsWith("http//")) {
                    jsonUrl = jsonUrl.replace("http//", "http://");
                }
                if (loadingClient != null) {
                    loadingClient.onNewsListUrl(jsonUrl);
                }
            }
        } else {
            if (url.contains("shareType")) {//分享url关键字
                try {
                    if (loadingClient != null) {
                        loadingClient.onShareAction(view, url);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Uri mUri = Uri.parse(url);
            // Only http and https reach the in-app checks; other schemes go to a generic
            // ACTION_VIEW below.
            if (mUri.getScheme().equals("http") || mUri.getScheme().equals("https")) {

                if (url.toLowerCase().contains(".apk")) {
                    // The page is closed only when the download started, but true is returned
                    // either way so the view never loads the .apk URL.
                    if (startDownload(url, context) && closeListener != null) {
                        closeListener.onClose();
                    }
                    return true;
                } else if (url.toLowerCase().contains("today_step")) {
                    try {
                        // If rewriting throws, the original URL is kept and routing continues.
                        url = TodayStepHelper.rewriteUrl(context, url);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                int type = JumpUrlControl.getJumpType(new UrlParse(url));
                Intent intent = JumpUrlControl.getJumpIntent(context, url);
                // Parsed as !isWebType(type) || (type == 24 && !referer.startsWith(url)). With an
                // intent, non-web jumps launch, and type 24 launches unless the referer begins
                // with this URL.
                if (intent != null && (!JumpUrlControl.isWebType(type) || type == 24
                        && !referer.startsWith(url))) {
                    try {
                        intent.putExtra("submit", true);
                        // NEW_TASK is added because the stored context is any Context, not
                        // necessarily an Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("cookie", cookies);
                        context.startActivity(intent);
                        return true;
                    } catch (Exception e) {
                        // A failed start is logged and the method returns false, leaving the URL
                        // to the web view.
                        Log.e("xxx", intent.toUri(Intent.URI_INTENT_SCHEME), e);
                    }
                } else if (9 == type) {
                    return true;
                }
                return false;
            } else {
                // Failures to open other schemes are swallowed; the method still returns true.
                try {
                    Intent it = new Intent(Intent.ACTION_VIEW, mUri);
                    context.startActivity(it);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

        }
        return true;
    }

    public void setApkName(String apkName) {
        // Writes the static field, so the name is shared by all instances.
        BaseWebClient.apkName = apkName;
    }

    /**
     * Without mounted external storage the URL goes to ACTION_VIEW. Otherwise a DownloadManager
     * request saves into a hidden apps folder in public external storage, with a notification
     * shown through completion.
     */
    private static void downloadApk(String url, Context context) {

        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            DownloadManager dManager = (DownloadManager) context
                    .getSystemService(Context.DOWNLOAD_SERVICE);
            long downloadId;
            Uri uri = Uri.parse(url);
            DownloadManager.Request down = new DownloadManager.Request(uri);
            down.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            down.allowScanningByMediaScanner();
            String fileName;
            if (null == apkName || apkName.isEmpty()) {
                fileName = url.substring(url.lastIndexOf('/') + 1);
            } else {
                fileName = ComfunHelp.toSafeFileName(apkName) + ".apk";
            }

            // 先删除之前存在的
            deleteOldFile(fileName);
            down.setDestinationInExternalPublicDir("/.91Calendar/apps", fileName);
            down.setTitle(fileName);
            down.setDescription(url);
            down.setVisibleInDownloadsUi(true);
            if (url.toLowerCase().contains(".apk")) {
                down.setMimeType("application/vnd.android.package-archive");
            }
            // The toast is shown before enqueue, so it appears even when queuing fails.
            ToastUtil.makeText(context, R.string.cui_download_start, Toast.LENGTH_SHORT).show();

            try {
                downloadId = dManager.enqueue(down);
            } catch (Exception ex) {
                ex.printStackTrace();
                // -1 marks a failed enqueue and triggers the ACTION_VIEW fallback below.
                downloadId = -1;
            }
            if (url.toLowerCase().contains(".apk")) {
                ConfigHelper helper = ConfigHelper.getInstance(context);
                // The key is web_download plus the id, for example web_download42; a failed
                // enqueue writes web_download-1.
                helper.putBoolean("web_download" + downloadId, true);
                helper.commit();
            }

            if (downloadId < 0) {
                try {
                    Uri mUri = Uri.parse(url);
                    Intent it = new Intent(Intent.ACTION_VIEW, mUri);
                    context.startActivity(it);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

    }

    /**
     * On API 23 and above, storage write permission is required. Without it the user is prompted
     * and false is returned with nothing downloaded. True only means downloadApk ran, even if it
     * fell back to opening the URL.
     */
    public static boolean startDownload(String url, Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!PermissionHandlerHelper.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                PermissionManager.getInstance().showStoragePrompt(context);
                return false;
            } else {
                downloadApk(url, context);
                return true;
            }
        } else {
            downloadApk(url, context);
            return true;
        }
    }

    private static void deleteOldFile(String fileName) {
        // Removes a same-named file under FileHelp.getDownloadDir() before the new request is
        // queued.
        String path = FileHelp.getDownloadDir() + File.separator + fileName;
        FileHelp.deleteFile(path);
    }

    public void setReferer(String referer) {
        this.referer = referer;
    }
}
