/*
 * Static helpers shared by the download tasks: they rebuild task objects from stored rows, walk
 * HEAD redirects until the caller accepts a target URL, map network exceptions to negative error
 * codes, and read the total length and file extension from responses and URLs. They also set a
 * proxy when Wi-Fi is off and decide when a split download is worthwhile. resolveUrl installs a
 * redirect handler that never follows, so each 3xx response reaches resolveUrlRecursive, which
 * consults the RedirectCallback at every hop. The methods keep no state of their own; setProxy
 * reads the shared application context and the config flags.
 */
package com.belnevio.mobomarket.download.database;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.text.TextUtils;

import com.belnevio.mobomarket.download.common.Logger;
import com.belnevio.mobomarket.download.common.NetworkUtil;
import com.belnevio.mobomarket.download.core.DebugLog;
import com.belnevio.mobomarket.download.core.DownloadConfig;
import com.belnevio.mobomarket.download.model.AppTaskInfo;
import com.belnevio.mobomarket.download.model.AppTaskState;
import com.belnevio.mobomarket.download.model.HttpResponseInfo;
import com.belnevio.mobomarket.download.task.AppDownloadTask;
import com.belnevio.mobomarket.download.task.BaseDownloadTask;
import com.nd.calendar.config.AppVersionUtil;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NoHttpResponseException;
import org.apache.http.ProtocolException;
import org.apache.http.client.RedirectHandler;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;

public class TaskUtil
{
    /**
     * 获取当前网络类型。
     * @param context 上下文。
     * @return 网络类型名称。
     */
    @SuppressLint("DefaultLocale")
    public static String getNetworkType(Context context)
    {
        // The empty default is what callers get whenever the lookup throws, for example when there
        // is no active network and the NetworkInfo is null.
        String netType = "";
        try
        {
            ConnectivityManager mgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = mgr.getActiveNetworkInfo();
            netType = info.getTypeName().toLowerCase();
            // Wi-Fi is recognised by its type name; for any other type the NetworkInfo extra info,
            // which on mobile is usually the APN name, is returned lowercased instead.
            if (!netType.equals("wifi")) {
                netType = info.getExtraInfo().toLowerCase();
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
            netType = "";
        }

        return netType;
    }

    /**
     * 载入任务列表。
     * @param tasks 任务列表。
     */
    public static void loadTasks(Map<String, BaseDownloadTask<?, ?>> tasks)
    {
        // Each stored app row becomes one AppDownloadTask keyed by task name; a later row with the
        // same name replaces an earlier one in the map.
        for (AppTaskInfo appInfo : DownloadTableUtil.DownloadDao.queryAllApps())
        {
            Logger.info("TaskUtil", "retrievalAppTaskFromDir()：：数据库软件名称  = " + appInfo.getUrl());

            // Runs before the checks below, which read the downloaded and finished state from this
            // info.
            appInfo.scanLocalFile();

            // A row with status 0 whose file is already downloaded is moved to 15, the same value
            // DownloadTask.onDownloadComplete sets.
            if (appInfo.getStatus() == 0 && appInfo.isDownloaded())
            {
                appInfo.setStatus(15);
            }

            AppTaskState appState = new AppTaskState();
            appState.setDownloadedBytes(appInfo.getDownloadedBytes());
            appState.setTotalBytes(appInfo.getTotalBytes());

            // The in-memory state is only ever 15 or 14, chosen by isFinished; any other stored
            // status collapses into 14.
            if (appInfo.isFinished())
            {
                appState.setState(15);
            }
            else
            {
                appState.setState(14);
            }

            tasks.put(appInfo.getTaskName(), new AppDownloadTask(appInfo, appState));
        }

        // The count is logged under the autoStartEnabled flag rather than a trace flag.
        if (DownloadConfig.autoStartEnabled)
        {
            DebugLog.debug("TaskUtil", "已查找到软件个数：" + tasks.size());
        }
    }

    /**
     * Consulted by resolveUrlRecursive at each redirect: acceptUrl decides whether a Location is
     * the final target, and setFinalUrl is called only for an accepted one.
     */
    public static interface RedirectCallback
    {
        boolean acceptUrl(String url);

        void setFinalUrl(String url);
    }

    public static boolean resolveUrl(String url, DefaultHttpClient client,
                                     RedirectCallback trigger) throws Exception
    {
        // A handler that never requests a redirect makes client.execute return the 3xx response
        // itself, so its Location header can be inspected here. The handler stays installed on the
        // client after this call returns.
        client.setRedirectHandler(new RedirectHandler()
        {
            @Override
            public URI getLocationURI(HttpResponse response, HttpContext context)
                    throws ProtocolException
            {
                return null;
            }

            @Override
            public boolean isRedirectRequested(HttpResponse response,
                                               HttpContext context)
            {
                return false;
            }
        });

        // Allows at most three HEAD requests in total. The result is true only if some redirect
        // target is accepted; a 200 on the first URL returns false.
        return resolveUrlRecursive(3, new HttpHead(url), client, trigger);
    }

    private static boolean resolveUrlRecursive(int count, HttpUriRequest request,
                                               DefaultHttpClient client, RedirectCallback trigger)
            throws Exception
    {
        boolean redirect = false;
        count--;
        // Response interceptors are cleared before every request, so none of them run on these
        // HEAD responses.
        client.clearResponseInterceptors();

        HttpResponse response = client.execute(request);
        int status = response.getStatusLine().getStatusCode();

        // Only 301, 302 and 303 count as redirects; a 200 or 307 response ends the walk with
        // false.
        if (isRedirectStatus(status))
        {
            String url = getRedirectLocation(response);
            if (trigger.acceptUrl(url))
            {
                trigger.setFinalUrl(url);
                redirect = true;
            }
            else
            {
                // count was decremented above, so starting from 3 the recursion goes at most two
                // levels deeper; an empty Location ends the walk with false.
                if (!TextUtils.isEmpty(url) && count > 0)
                {
                    redirect =resolveUrlRecursive(count, new HttpHead(url), client,
                            trigger);
                }
            }
        }

        return redirect;

    }

    private static boolean isRedirectStatus(int status)
    {
        return (status != HttpStatus.SC_OK)
                && (status == HttpStatus.SC_MOVED_TEMPORARILY ||
                status == HttpStatus.SC_MOVED_PERMANENTLY ||
                status == HttpStatus.SC_SEE_OTHER);
    }

    private static String getRedirectLocation(HttpResponse response)
    {
        // Spaces are escaped as %20 because the result is passed to new HttpHead, whose URI
        // parsing rejects raw spaces.
        Header header = response.getFirstHeader("Location");
        String location = header.getValue();
        location = location.replaceAll(" ", "%20");
        return location;
    }

    /**
     * Exceptions are tested with instanceof in a fixed order, so subclasses must come before their
     * parents. HttpHostConnectException extends ConnectException and must stay above it to get
     * -405 rather than -404, and ConnectException likewise precedes SocketException. Anything
     * unmatched, including non-network exceptions, gives -3.
     */
    public static int getErrorCode(Exception e)
    {
        int code = -3;
        if (e instanceof SocketTimeoutException)
        {
            code = -403;
        }
        else if (e instanceof ConnectTimeoutException)
        {
            code = -402;
        }
        else if (e instanceof NoHttpResponseException)
        {
            code = -401;
        }
        else if (e instanceof HttpHostConnectException)
        {
            code = -405;
        }
        else if (e instanceof ConnectException)
        {
            code = -404;
        }
        else if (e instanceof UnknownHostException)
        {
            code = -407;
        }
        else if (e instanceof UnknownServiceException)
        {
            code = -406;
        }
        else if (e instanceof SocketException)
        {
            code = -12;
        }

        return code;
    }

    /**
     * Same mapping as getErrorCode, except that UnknownHostException yields -408 instead of -407.
     */
    public static int getDownloadErrorCode(Exception e)
    {
        int code = -3;
        if (e instanceof SocketTimeoutException)
        {
            code = -403;
        }
        else if (e instanceof ConnectTimeoutException)
        {
            code = -402;
        }
        else if (e instanceof NoHttpResponseException)
        {
            code = -401;
        }
        else if (e instanceof HttpHostConnectException)
        {
            code = -405;
        }
        else if (e instanceof ConnectException)
        {
            code = -404;
        }
        else if (e instanceof UnknownHostException)
        {
            code = -408;
        }
        else if (e instanceof UnknownServiceException)
        {
            code = -406;
        }
        else if (e instanceof SocketException)
        {
            code = -12;
        }

        return code;
    }

    /**
     * 从HTTP头信息获取数据总长度。
     * @param response HTTP响应信息。
     * @return 数据总长度。
     */
    public static long getTotalLength(HttpResponse response)
    {
        // Takes the number after the last slash of the first Content-Range header, so "bytes
        // 100-199/5000" gives 5000. Without that header the result is -1, and a non-numeric total
        // makes parseLong throw.
        Header[] headers = response.getHeaders("Content-Range");
        long totalBytes = -1;
        if (headers.length > 0)
        {
            String range = headers[0].getValue();
            int i = range.lastIndexOf('/');
            totalBytes = Long.parseLong(range.substring(i + 1).trim());
        }
        return totalBytes;
    }

    /**
     * 获取下载文件后缀名。
     * @param downloadUrl 下载网址。
     * @return 文件后缀名。
     */
    public static String getFileExtension(String downloadUrl)
    {
        String ext;
        int first = downloadUrl.indexOf("?");
        if (first == -1)
        {
            int i = downloadUrl.lastIndexOf(".");
            ext = i == -1 ? "" : downloadUrl.substring(i);
        }
        else
        {
            String sub = downloadUrl.substring(0, first);
            int i = sub.lastIndexOf(".");
            ext = i != -1 ? sub.substring(i, first) : "";
        }

        return ext;
    }

    /**
     * 设置任务信息。
     * @param message 错误信息。
     * @param contentType 文件内容类型。
     * @param resultCode 错误代码。
     * @param contentLength 文件总长度。
     * @param startOffset 文件起始位置。
     * @param rangeEnd 要下载的范围。
     * @param speed 下载速度。
     * @param response http响应信息。
     * @return 返回任务信息。
     */
    public static HttpResponseInfo buildTaskInfo(String message,
                                                 String contentType, int resultCode, long contentLength,
                                                 long startOffset, long rangeEnd, double speed, HttpResponse response)
    {
        // startTime is stamped with the current time when this object is built, not taken from the
        // response.
        HttpResponseInfo ti = new HttpResponseInfo();
        ti.errorMessage = message;
        ti.resultCode = resultCode;
        ti.contentLength = contentLength;
        ti.startOffset = startOffset;
        ti.startTime = System.currentTimeMillis();
        ti.speed = speed;
        // etag receives the message argument, just as errorMessage does.
        ti.etag = message;
        ti.rangeEnd = rangeEnd;
        ti.contentType = contentType;

        // Headers are copied only when a response is given; callers can pass null when no response
        // exists.
        if (response != null)
        {
            ti.dumpHeaders(contentType, response);
        }

        return ti;
    }

    /**
     * A default proxy is set only when Wi-Fi is unavailable, the network is WAP and the system
     * reports a non-empty default proxy host. In every other case the client params are left
     * untouched, so any earlier proxy setting remains.
     */
    public static  void setProxy(AbstractHttpClient httpClient)
    {
        Context context = DownloadPaths.appContext;

        if (DownloadConfig.traceEnabled)
        {
            DebugLog.debug("TaskUtil", "当前网络类型：" + getNetworkType(context));
        }

        //判断WiFi是否可用，如果不可用，再判断WAP网络和代理
        if (!AppVersionUtil.isWifiAvailable(context))
        {
            //判断是否为WAP网络
            if (NetworkUtil.isWapNetwork(context))
            {
                String proxyHost = android.net.Proxy.getDefaultHost();
                int proxyPort = android.net.Proxy.getDefaultPort();
                if (!TextUtils.isEmpty(proxyHost))
                {
                    if (DownloadConfig.traceEnabled)
                    {
                        DebugLog.debug("TaskUtil", "代理为：" + proxyHost + "," + proxyPort);
                    }

                    HttpHost proxy = new HttpHost(proxyHost, proxyPort);
                    //设置请求参数
                    httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
                }
            }
        }
    }

    /**
     * Only -201010, -205 and -202 are treated as fatal; every other code returns false.
     */
    public static boolean isFatalErrorCode(int updateCode)
    {
        switch (updateCode)
        {
            case -201010:
            case -205:
            case -202:
                return true;
            default:
                return false;
        }
    }

    /**
     * 52428800 bytes is 50 MiB. Above that file size, splitting is chosen when the thread buffer
     * exceeds the remaining bytes plus 50 MiB; otherwise, when it exceeds twice the remaining
     * bytes. Example: a 10 MiB file at position 8 MiB leaves 2 MiB, so only a buffer above 4 MiB
     * returns true.
     */
    public static boolean needsSplitDownload(long fileSize, long position, long threadBufferSize)
    {
        boolean needsSplit = false;
        long remainSize = fileSize - position;
        if (fileSize > 52428800L)
        {
            needsSplit = threadBufferSize > remainSize + 52428800L;
        }
        else
        {
            needsSplit = threadBufferSize > remainSize * 2;
        }

        return needsSplit;
    }


}
