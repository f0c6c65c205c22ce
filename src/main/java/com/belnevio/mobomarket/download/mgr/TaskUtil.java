/*
 * Static helpers for the download tasks: network type and proxy setup for HTTP clients, loading
 * saved app tasks into a map, resolving a download URL through HTTP redirects, mapping exceptions
 * to negative error codes, and small checks on URLs, Content-Range headers and sizes.
 * resolveRedirectUrl turns off the client's own redirect handling so that followRedirects sees
 * each 3xx response. For each one, followRedirects asks an IRedirectURLCallback whether to accept
 * its Location. The class keeps no state of its own; applyProxy reads the context held by
 * Enviroment.
 */
package com.belnevio.mobomarket.download.mgr;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.text.TextUtils;

import com.belnevio.mobomarket.download.bean.AppTaskInfo;
import com.belnevio.mobomarket.download.bean.AppTaskState;
import com.belnevio.mobomarket.download.bean.CDNInfo;
import com.belnevio.mobomarket.download.helper.LogUtil;
import com.belnevio.mobomarket.download.helper.NetTypeUtil;
import com.belnevio.mobomarket.download.task.AppTask;
import com.belnevio.mobomarket.download.task.Task;
import com.belnevio.mobomarket.download.util.DebugConfig;
import com.belnevio.mobomarket.download.util.DebugLog;
import com.nd.calendar.common.SystemVal;
import com.nd.calendar.common.TelephoneUtil;

import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.NoHttpResponseException;
import org.apache.http.ProtocolException;
import org.apache.http.StatusLine;
import org.apache.http.client.RedirectHandler;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;

public class TaskUtil {

    /**
     * 获取网络类型
     */
    public static String getNetworkType(Context context) {
        // Wi-Fi gives its lowercased type name, and any other network gives its lowercased extra
        // info; any exception, such as a null active network or null extra info, gives an empty
        // string.
        String netType = "";
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = manager.getActiveNetworkInfo();
            netType = activeNetworkInfo.getTypeName().toLowerCase();
            if (!netType.equals("wifi")) {
                netType = activeNetworkInfo.getExtraInfo().toLowerCase();
            }
        } catch (Exception e) {
            e.printStackTrace();
            netType = "";
        }
        return netType;
    }

    /**
     * 从数据库装载任务。
     */
    public static void loadAppTasks(Map<String, Task<?, ?>> tasks) {
        // Each stored task becomes an AppTask keyed by key(), so a later row with the same key
        // replaces an earlier one in the map.
        List<AppTaskInfo> appTasks = DataBaseHelper.AppsSqliteHelper.getAllTasks();
        for (AppTaskInfo task : appTasks) {
            LogUtil.debug("TaskUtil", "retrievalAppTaskFromDir()：：数据库软件名称  = " + task.getPackageName());
            task.init();
            // A task still at down state 0 whose done file already exists is marked 15 in its info
            // before its state object is built.
            if (task.getDownState() == 0 && task.existDoneFile()) {
                task.setDownState(15);
            }
            AppTaskState appTaskState = new AppTaskState();
            appTaskState.setCurrSize(task.getCurrSize());
            appTaskState.setTotalSize(task.getSize());
            // The in-memory state starts as 15 for done tasks and 14 for every other task.
            if (task.done()) {
                appTaskState.setState(15);
            } else {
                appTaskState.setState(14);
            }
            AppTask appTask = new AppTask(task, appTaskState);
            tasks.put(task.key(), appTask);
        }
        // The logged count is the whole map's size, which includes entries the map held before
        // this call.
        if (DebugConfig.taskLoadLogEnabled) {
            DebugLog.warn("TaskUtil", "已查找到软件个数：" + tasks.size());
        }
    }

    /**
     * 解析重定向后的URL，并通过回调将其保存。
     *
     * @return 是否解析成功。
     */
    public static boolean resolveRedirectUrl(String url, DefaultHttpClient httpClient,
            IRedirectURLCallback callback) throws Exception {
        // 不做重定向处理
        httpClient.setRedirectHandler(new RedirectHandler() {
            public boolean isRedirectRequested(HttpResponse httpresponse, HttpContext httpcontext) {
                return false;
            }

            public URI getLocationURI(HttpResponse httpresponse, HttpContext httpcontext)
                    throws ProtocolException {
                return null;
            }
        });
        // A HEAD request fetches only headers, which is enough to read each Location. The handler
        // set above stays on the passed client. The limit of 3 allows at most three requests: the
        // counter drops to 2, 1 and 0, and at 0 no further hop is made.
        HttpUriRequest request = new HttpHead(url);
        return followRedirects(3, request, httpClient, callback);
    }

    /**
     * 跟随HTTP重定向，获取最终URL，并通过回调将其保存。
     *
     * @return 是否得到回调接受的URL
     */
    private static boolean followRedirects(int loopLimit, HttpUriRequest request, DefaultHttpClient httpClient,
            IRedirectURLCallback callback) throws Exception {
        // Decrementing before the request leaves loopLimit as the number of requests still allowed
        // after this one.
        loopLimit--;
        httpClient.clearResponseInterceptors();
        request.addHeader("User-Agent", SystemVal.userAgent);
        HttpResponse response = httpClient.execute(request);

        StatusLine status = response.getStatusLine();

        int statusCode = status.getStatusCode();

        // Only a redirect can lead to true, so a direct 200 or any other status returns false.
        if (isRedirectStatus(statusCode)) {
            String redirectUrl = getRedirectLocation(response);
            // The callback sees every Location before it is followed. The first one it accepts is
            // stored and ends the chain. A rejected one is requested in turn while the limit
            // lasts, and an empty one ends the chain.
            if (callback.checkRedirectUrl(redirectUrl)) {
                callback.setRedirectUrl(redirectUrl);
                return true;
            }

            if (!TextUtils.isEmpty(redirectUrl) && loopLimit > 0) {
                return followRedirects(loopLimit, new HttpHead(redirectUrl), httpClient, callback);
            }
        }

        return false;
    }

    private static boolean isRedirectStatus(int statusCode) {
        // 仅301、302、303视为重定向
        if (statusCode == HttpURLConnection.HTTP_OK) {
            return false;
        }
        return statusCode == HttpURLConnection.HTTP_MOVED_TEMP
                || statusCode == HttpURLConnection.HTTP_MOVED_PERM
                || statusCode == HttpURLConnection.HTTP_SEE_OTHER;
    }

    private static String getRedirectLocation(HttpResponse response) {
        Header locationHeader = response.getFirstHeader("Location");
        String locationStr = locationHeader.getValue();
        // Only spaces are percent-encoded, e.g. "/dl/my app.apk" becomes "/dl/my%20app.apk".
        return locationStr.replaceAll(" ", "%20");
    }

    /**
     * 将异常类型转换为int型的错误码。
     */
    public static int toErrorCode(Exception e) {
        // Checks run from most to least specific. HttpHostConnectException is tested before
        // ConnectException, and ConnectException before SocketException, because in HttpClient and
        // java.net each is a subclass of the next. Any other exception maps to -3.
        int errorCode = -3;
        if (e instanceof SocketTimeoutException) {
            errorCode = -403;
        } else if (e instanceof ConnectTimeoutException) {
            errorCode = -402;
        } else if (e instanceof NoHttpResponseException) {
            errorCode = -401;
        } else if (e instanceof HttpHostConnectException) {
            errorCode = -405;
        } else if (e instanceof ConnectException) {
            errorCode = -404;
        } else if (e instanceof UnknownHostException) {
            errorCode = -407;
        } else if (e instanceof UnknownServiceException) {
            errorCode = -406;
        } else if (e instanceof SocketException) {
            errorCode = -12;
        }
        return errorCode;
    }

    /**
     * Same mapping as toErrorCode, except that UnknownHostException gives -408 instead of -407.
     */
    public static int toErrorCodeForDownload(Exception e) {
        int errorCode = -3;
        if (e instanceof SocketTimeoutException) {
            errorCode = -403;
        } else if (e instanceof ConnectTimeoutException) {
            errorCode = -402;
        } else if (e instanceof NoHttpResponseException) {
            errorCode = -401;
        } else if (e instanceof HttpHostConnectException) {
            errorCode = -405;
        } else if (e instanceof ConnectException) {
            errorCode = -404;
        } else if (e instanceof UnknownHostException) {
            errorCode = -408;
        } else if (e instanceof UnknownServiceException) {
            errorCode = -406;
        } else if (e instanceof SocketException) {
            errorCode = -12;
        }
        return errorCode;
    }

    public static long getContentRangeTotal(HttpResponse response) {
        // Reads the number after the last slash of the first Content-Range header, e.g. "bytes
        // 0-499/1234" gives 1234. Without the header the result is -1. A non-numeric total throws
        // NumberFormatException from Long.parseLong.
        long total = -1;
        Header[] rangeHeaders = response.getHeaders("Content-Range");
        if (rangeHeaders.length > 0) {
            Header rangeHeader = rangeHeaders[0];
            String value = rangeHeader.getValue();
            int index = value.lastIndexOf('/');
            String totalStr = value.substring(index + 1).trim();
            total = Long.parseLong(totalStr);
        }
        return total;
    }

    public static String getUrlSuffix(String url) {
        String suffix = "";
        int postion = url.indexOf("?");
        if (postion == -1) {
            int ipos = url.lastIndexOf(".");
            if (ipos != -1) {
                suffix = url.substring(ipos);
            }
        } else {
            String s = url.substring(0, postion);
            int ipos = s.lastIndexOf(".");
            if (ipos != -1) {
                suffix = s.substring(ipos, postion);
            }
        }
        return suffix;
    }

    public static CDNInfo createCdnInfo(String url, String ip, int type, long connectTime,
            long downloadTime, long totalBytes, double speed, HttpResponse response) {
        CDNInfo info = new CDNInfo();
        info.url = url;
        info.type = type;
        info.connectTime = connectTime;
        info.downloadTime = downloadTime;
        info.recordTime = System.currentTimeMillis();
        info.speed = speed;
        // cdnUrl starts equal to url, and recordTime is the current time; a non-null response is
        // handed to parseResponse with the server IP.
        info.cdnUrl = url;
        info.totalBytes = totalBytes;
        info.serverIp = ip;
        if (response != null) {
            info.parseResponse(ip, response);
        }
        return info;
    }

    public static void applyProxy(AbstractHttpClient httpclient) {
        Context context = Enviroment.appContext;
        if (DebugConfig.logEnabled) {
            DebugLog.warn("TaskUtil", "当前网络类型：" + getNetworkType(context));
        }
        // A proxy is set only off Wi-Fi, on a network NetTypeUtil treats as a proxy network, and
        // only when the system default host is non-empty; otherwise the client's params are
        // unchanged.
        if (!TelephoneUtil.isWifi(context) && NetTypeUtil.isProxyNetwork(context)) {
            String host = Proxy.getDefaultHost();
            int port = Proxy.getDefaultPort();
            if (!TextUtils.isEmpty(host)) {
                if (DebugConfig.logEnabled) {
                    DebugLog.warn("TaskUtil", "代理为：" + host + "," + port);
                }
                HttpHost proxy = new HttpHost(host, port);
                httpclient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
            }
        }
    }

    public static boolean isNonRetryableError(int state) {
        // Only -201010, -205 and -202 give true; every other state gives false.
        boolean shouldBreak = false;
        switch (state) {
            case -201010:
            case -205:
            case -202:
                shouldBreak = true;
                break;
        }
        return shouldBreak;
    }

    /**
     * Over 50 MB total, the value must exceed the remaining bytes plus 50 MB; otherwise it must
     * exceed twice the remaining bytes. Example: total 100 MB and current 20 MB leave 80 MB, so it
     * must exceed 130 MB. Total 10 MB and current 4 MB need more than 12 MB.
     */
    public static boolean isSpeedSufficient(long totalSize, long currSize, long bytesPerSecond) {
        boolean isSufficient = true;
        long remaining = totalSize - currSize;
        if (totalSize > 50 * 1024 * 1024) {
            if (bytesPerSecond <= remaining + 50 * 1024 * 1024) {
                isSufficient = false;
            }
        } else {
            if (bytesPerSecond <= remaining * 2) {
                isSufficient = false;
            }
        }
        return isSufficient;
    }

    /**
     * followRedirects asks checkRedirectUrl about each Location in turn. It calls setRedirectUrl
     * once, and only with the URL that was accepted.
     */
    public interface IRedirectURLCallback {
        /**
         * @return 是否将重定向后的url接受
         */
        public boolean checkRedirectUrl(String url);

        /**
         * 将重定向后的URL保存起来
         *
         */
        public void setRedirectUrl(String url);
    }
}
