package com.ralrazo.request;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;

import java.io.File;
import java.util.Map;

/**
 * Holds the one Volley queue that every BaseRequest and StringRequest goes through, the url head
 * that replaces the wellness api head, and the session cookie the servers hand out.
 */
public class RequestManager {

    /** Sent as x-dalneno-protocol-ver by the health module's requests; HealthHelp may change it. */
    public static String BRANCH_SERVER_PROTOCOL_VER = "5";

    /** Same as BaseRequest.REQUEST_TIME_OUT, in milliseconds. */
    private static final int TIMEOUT_MS = 10 * 1000;

    private static RequestManager instance;

    private Context context;

    private RequestQueue requestNormalQueue;

    private String newUrlHead;

    private String sessionCookie;

    public static synchronized RequestManager getInstance() {
        if (instance == null) {
            instance = new RequestManager();
        }
        return instance;
    }

    /**
     * Keeps the application context and the url head. The queue is made here, or on first use
     * without a disk cache when init was never called.
     */
    public synchronized void init(Context context, String urlHead) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.newUrlHead = urlHead;
        getRequestNormalQueue();
    }

    public Context getContext() {
        return context;
    }

    public String getNewUrlHead() {
        return newUrlHead;
    }

    public void setNewUrlHead(String newUrlHead) {
        this.newUrlHead = newUrlHead;
    }

    public synchronized RequestQueue getRequestNormalQueue() {
        if (requestNormalQueue == null) {
            Cache cache = context != null
                    ? new DiskBasedCache(new File(context.getCacheDir(), "volley")) : new NoCache();
            requestNormalQueue = new RequestQueue(cache, new BasicNetwork(new HurlStack()));
            requestNormalQueue.start();
        }
        return requestNormalQueue;
    }

    private RequestQueue requestBlockingQueue;

    /**
     * The queue of BaseRequest's blocking request: same cache as the normal queue, but the answer
     * is handed over on the network thread, so a caller waiting on the main thread (a widget
     * update) does not wait for itself.
     */
    public synchronized RequestQueue getRequestBlockingQueue() {
        if (requestBlockingQueue == null) {
            requestBlockingQueue = new RequestQueue(getRequestNormalQueue().getCache(), new BasicNetwork(new HurlStack()),
                    4, new com.android.volley.ExecutorDelivery(new java.util.concurrent.Executor() {
                        @Override
                        public void execute(Runnable command) {
                            command.run();
                        }
                    }));
            requestBlockingQueue.start();
        }
        return requestBlockingQueue;
    }

    public void resetRetrySetting(Request request) {
        request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    public void addRequest(Request request) {
        resetRetrySetting(request);
        getRequestNormalQueue().add(request);
    }

    /** Same queue; the session cookie is still added by the request's own headers. */
    public void addRequestWithoutSessionCheck(Request request) {
        addRequest(request);
    }

    /** Stores the session cookie a response sets. */
    public void checkSessionCookie(Map<String, String> headers) {
        if (headers == null) {
            return;
        }
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            if ("Set-Cookie".equalsIgnoreCase(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
                String cookie = entry.getValue();
                int end = cookie.indexOf(';');
                sessionCookie = end >= 0 ? cookie.substring(0, end) : cookie;
            }
        }
    }

    public void addSessionCookie(Map<String, String> headers) {
        if (!TextUtils.isEmpty(sessionCookie)) {
            headers.put("Cookie", sessionCookie);
        }
    }
}
