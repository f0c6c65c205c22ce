/*
 * Records failed HTTP calls as ApmInfo reports. intercept describes each request from the live
 * connection route before proceeding, keeps the record in pendingInfos under its full URL, and
 * reports it through ApmManager when the response status is not successful. When a call fails with
 * an exception, onReportFailure looks the record up by the same key, fills timeout fields and
 * reports it. Both paths clear the URL's entries from pendingInfos and postBodies, two maps shared
 * between threads and guarded by this object's lock.
 */
package com.dalneno.sdk.apm2;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;
import okhttp3.internal.connection.RealConnection;
import okhttp3.internal.http.RealInterceptorChain;
import com.dalneno.sdk.common.CommonUtil;
import com.dalneno.sdk.common.HttpCommon;
import com.dalneno.sdk.okhttp.HttpConnection;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;

import org.apache.http.conn.ConnectTimeoutException;

public class ReportCrashInterceptor implements Interceptor, HttpConnection.ReportCrashCallback {

    /**
     * POST bodies registered by full URL through addPostBody and appended to the reported path;
     * created lazily and read under the lock.
     */
    private HashMap<String, String> postBodies;
    /**
     * Records waiting for an outcome, keyed by full URL; two concurrent calls to one URL share a
     * key, so the later record replaces the earlier one.
     */
    private HashMap<String, ApmManager.ApmInfo> pendingInfos;

    public synchronized void addPostBody(String path, String body) {
        if (postBodies == null) {
            postBodies = new HashMap<>();
        }
        postBodies.put(path, body);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long now = System.currentTimeMillis();
        InetAddress serverInetAddress = null;
        ApmManager.ApmInfo info = new ApmManager.ApmInfo();
        String path = null;
        try {

            // The casts need a chain with a live connection; if they throw, the outer catch clears
            // path, so no record is stored or removed for this call.
            RealInterceptorChain realChain = (RealInterceptorChain) chain;
            RealConnection realConnection = (RealConnection) realChain.connection();
            Route route = realConnection.route();

            // A direct connection has no proxy address, so proxy stays null.
            InetSocketAddress proxyAddress = (InetSocketAddress) route.proxy().address();
            serverInetAddress = route.socketAddress().getAddress();

            if (proxyAddress != null) {
                info.proxy = proxyAddress.getHostName() + ":" + proxyAddress.getPort();
            }

            info.requestTime = now;
            path = request.url().toString();
            info.path = path;
            URL url = new URL(path);
            info.host = url.getHost();
            try {
                String postBody;
                synchronized (this) {
                    postBody = postBodies != null ? postBodies.get(path) : null;
                }
                if (!TextUtils.isEmpty(postBody)) {
                    info.path += "  post:" + postBody;
                }

                // Failures from here on stop in the inner catch; path stays set and the info
                // object is still reported if the response fails.
                info.serverIp = serverInetAddress.getHostAddress();
                // contentLength returns -1 when the length is unknown, and the payload then treats
                // it as unset.
                info.requestLength = request.body() != null ? request.body().contentLength() : 0;
                Context appContext = HttpCommon.getContext();
                if (appContext != null) {
                    // 10 marks Wi-Fi and 30 any other connection, the codes noted on
                    // ApmInfo.netMode.
                    info.netMode = CommonUtil.isWifiConnected(appContext) ? 10 : 30;
                    info.divideVersion = HttpCommon.getDeviceVersion(appContext);
                }

                if (!TextUtils.isEmpty(path)) {
                    synchronized (this) {
                        if (pendingInfos == null) {
                            pendingInfos = new HashMap<>();
                        }
                        pendingInfos.put(path, info);
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } catch (Throwable e) {
            // The request could not be described, so no record is kept for it
            path = null;
            e.printStackTrace();
        }

        // Exceptions from proceed are not caught here, so the record stays in pendingInfos until
        // onReportFailure removes it.
        Response response = chain.proceed(request);

        if (!response.isSuccessful()) {
            try {
                long now1 = System.currentTimeMillis();
                // Example: started at 900, sent at 1000, received at 1150 and finished at 1300
                // give connectInterval 150 and transInterval 1300 - 900 - 150 = 250.
                long connect = response.receivedResponseAtMillis() - response.sentRequestAtMillis();
                info.connectInterval = (int) connect;
                info.transInterval = (int) (now1 - now - connect);
                info.errorCode = response.code();
                info.responseLength = response.body() != null ? response.body().contentLength() : 0;
                // A response arrived, so the server counts as reachable.
                info.pingState = 1;
                ApmManager.report(HttpCommon.getContext(), info);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        // Runs for successful and failed responses alike, so only calls that threw leave an entry
        // behind.
        removeRecord(path);
        return response;
    }

    /**
     * Returns without reporting when no record exists for key. Timeouts are recorded as a fixed
     * 10000 ms; a connect timeout sets pingState 0, and every other failure sets 1.
     */
    @Override
    public void onReportFailure(Exception e, String key) {
        try {
            ApmManager.ApmInfo info;
            synchronized (this) {
                info = pendingInfos.get(key);
            }
            if (info == null) {
                return;
            }
            if (e instanceof ConnectTimeoutException) {
                info.connectInterval = 10000;
                info.pingState = 0;
            } else if (e instanceof SocketTimeoutException) {
                info.transInterval = 10000;
                info.pingState = 1;
            } else {
                info.pingState = 1;
            }
            ApmManager.report(HttpCommon.getContext(), info);
        } catch (Throwable e2) {
            e2.printStackTrace();
        } finally {
            removeRecord(key);
        }
    }

    /**
     * Removes both entries for path under the same lock that the other accessors use.
     */
    private synchronized void removeRecord(String path) {
        try {
            if (!TextUtils.isEmpty(path)) {
                if (pendingInfos.containsKey(path)) {
                    pendingInfos.remove(path);
                }
                if (postBodies.containsKey(path)) {
                    postBodies.remove(path);
                }
                // Logs the remaining sizes only when both maps still hold entries after the
                // removal.
                if (pendingInfos.size() != 0 && postBodies.size() != 0) {
                    Log.e("xxxxx", "map size:" + pendingInfos.size() + ":" + postBodies.size());
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
