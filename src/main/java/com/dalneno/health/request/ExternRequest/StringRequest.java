/*
 * Volley string request that adds session and protocol headers and keeps a disk copy of successful
 * responses keyed by the request URL. parseNetworkResponse records the status code and passes the
 * response headers to RequestManager's session cookie check. deliverResponse then uses that status
 * to decide whether to write the disk copy. When the network is unreachable or times out,
 * deliverError serves the Volley cache entry if one exists, otherwise the disk copy, and only
 * reports the error when neither yields data.
 */
package com.dalneno.health.request.ExternRequest;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.dalneno.health.request.DiskCacheManager;
import com.ralrazo.request.RequestManager;
import com.nd.calendar.common.SystemVal;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class StringRequest extends com.android.volley.toolbox.StringRequest {

    private static final String SESSION_INVALID_ERROR_CODE_1 = "notLoginOrSessionOutOfTime";
    private static final String SESSION_INVALID_ERROR_CODE_2 = "session-expired";
    private static final String SESSION_INVALID_ERROR_CODE_3 = "device-changed";

    private String sessionErrorResponse;
    private boolean sessionError = false;
    /**
     * Status of the most recent response seen by parseNetworkResponse; it stays 0 until a response
     * is parsed, and deliverResponse only caches when it is in range.
     */
    protected int requestStatusCode = 0;
    /**
     * Kept from the constructor as the disk cache key, so a write in deliverResponse and a read in
     * deliverError refer to the same entry.
     */
    protected String currentUrl;
    protected boolean addHeadParams = true;
    /**
     * Sent as the "common" header only when non-empty; setCommonParams assigns it.
     */
    public String commParams;


    public StringRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        requestStatusCode = 0;
        this.currentUrl = url;
    }

    @Override
    protected void deliverResponse(String string) {
        // processSessionError returns true here, so nothing is filtered unless a subclass
        // overrides it; a false result suppresses both the caching and the delivery.
        if (processSessionError(string)) {
            // Caching is skipped for empty bodies and for requests that already carry a Volley
            // cache entry.
            if (!TextUtils.isEmpty(string) && getCacheEntry() == null) {
                // The range is inclusive at both ends: 200 and 300 are cached, while 301 or a
                // status still at 0 is not.
                if (requestStatusCode >= 200 && requestStatusCode <= 300) {
                    try {
                        System.currentTimeMillis();
                        // Write and read both use the cache name "VOLLEY_REQUEST_HEALTH"; any
                        // exception is printed and swallowed so the listener still gets the
                        // response.
                        DiskCacheManager lruDiscCache =
                                new DiskCacheManager(RequestManager.getInstance().getContext(),
                                        "VOLLEY_REQUEST_HEALTH");
                        lruDiscCache.put(currentUrl, string);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            super.deliverResponse(string);
        }
    }

    public boolean isSessionError() {
        return sessionError;
    }

    /**
     * Re-parses the cached bytes and headers through parseNetworkResponse, which also overwrites
     * requestStatusCode and runs the session cookie check; with a null entry it returns "".
     */
    public String getResultFromCache(Cache.Entry cacheEntry) {
        String cacheString = "";
        if (cacheEntry != null) {
            Response<String> response = parseNetworkResponse(new NetworkResponse(cacheEntry.data, cacheEntry.responseHeaders));
            cacheString = response.result;
        }
        return cacheString;
    }

    @Override
    public void deliverError(VolleyError error) {
        // Only connectivity failures fall back to cached data; server and parse errors go straight
        // to the error listener.
        if (error instanceof NoConnectionError || error instanceof TimeoutError ) {
            Cache.Entry cacheEntry = getCacheEntry();
            boolean handle = false;
            if (cacheEntry != null) {
                Response<String> response = parseNetworkResponse(new NetworkResponse(cacheEntry.data, cacheEntry.responseHeaders));
                // Goes through this class's deliverResponse, so the cached text reaches the
                // success listener like a live response.
                deliverResponse(response.result);
                handle = true;
            } else {
                // 尝试读取DiskCache
                try {
                    System.currentTimeMillis();
                    DiskCacheManager lruDiscCache =
                            new DiskCacheManager(RequestManager.getInstance().getContext(), "VOLLEY_REQUEST_HEALTH");
                    // An empty or missing disk value counts as a miss, and handle stays false.
                    String cacheValue = lruDiscCache.getString(currentUrl);
                    if (!TextUtils.isEmpty(cacheValue)) {
                        deliverResponse(cacheValue);

                        handle = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // If neither cache produced data, or reading the disk cache threw, the original error
            // is delivered.
            if (!handle)
                super.deliverError(error);
        } else {
            super.deliverError(error);
        }

    }


    protected boolean processSessionError(String string) {
        return true;
    }

    /**
     * Replays the held session error response to the success listener, but only when the session
     * error flag is set.
     */
    public void onLoginFail() {
        if (isSessionError()) {
            deliverResponse(sessionErrorResponse);
        }
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        // Runs before deliverResponse for the same response, which is why the status check there
        // sees this value.
        RequestManager.getInstance().checkSessionCookie(response.headers);
        requestStatusCode = response.statusCode;
        return super.parseNetworkResponse(response);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = super.getHeaders();
        // A null or empty map from the superclass is replaced with a new HashMap so the puts below
        // can add entries.
        if (headers == null || headers.equals(
                Collections.emptyMap())) {
            headers = new HashMap<String, String>();
        }

        // setAddHeadParams(false) leaves the session cookie out of this request's headers.
        if (this.addHeadParams) {
            RequestManager.getInstance().addSessionCookie(headers);
        }

        if (!TextUtils.isEmpty(commParams)) {
            headers.put("common", commParams);
        }

        // These two headers are always set and replace any header of the same name added earlier.
        headers.put("x-dalneno-protocol-ver", RequestManager.BRANCH_SERVER_PROTOCOL_VER);
        headers.put("web-ua", SystemVal.userAgent);
        return headers;
    }

    public boolean isAddHeadParams() {
        return addHeadParams;
    }

    public void setAddHeadParams(boolean addHeadParams) {
        this.addHeadParams = addHeadParams;
    }

    public void setCommonParams(String params) {
        this.commParams = params;
    }
}
