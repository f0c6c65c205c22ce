/*
 * Sends string requests through Volley with session and client headers, and keeps a copy of each
 * successful network response so it can be replayed when the device is offline. getHeaders adds
 * the session cookie unless that is turned off, then the common parameters and two fixed headers.
 * parseNetworkResponse lets RequestManager check the response's session cookie and records the
 * HTTP status. deliverResponse then stores the body under the request URL. deliverError answers
 * connection and timeout failures with the Volley cache entry or that stored body before it passes
 * the error on.
 */
package com.ralrazo.request.ExternRequest;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.ralrazo.core.SettingsStore;
import com.ralrazo.request.RequestManager;
import com.ralrazo.request.ResponseError;
import com.ralrazo.request.ResponseResultError;
import com.google.gson.Gson;
import com.nd.calendar.config.AppConstants;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class StringRequest extends com.android.volley.toolbox.StringRequest {

    private static final String SESSION_INVALID_ERROR_CODE_1 = "notLoginOrSessionOutOfTime";
    private static final String SESSION_INVALID_ERROR_CODE_2 = "session-expired";
    private static final String SESSION_INVALID_ERROR_CODE_3 = "device-changed";
    private boolean sessionError = false;
    private String sessionErrorResponse;
    /**
     * Status of the last parsed response. It stays 0 when nothing was parsed, as when deliverError
     * replays the stored body, so such a delivery is not stored again.
     */
    protected int requestStatusCode = 0;
    /**
     * When false, getHeaders leaves out the session cookie but still adds the other headers.
     */
    protected boolean addHeadParams = true;
    /**
     * Sent as the common header only when it is non-empty.
     */
    public String commParams;
    protected String currentUrl;

    public StringRequest(int method, String url, Response.Listener<String> listener,
            Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        requestStatusCode = 0;
        currentUrl = url;
    }


    @Override
    protected void deliverResponse(String response) {
        // A false result drops the response without reaching the listener; the version here always
        // returns true.
        if (!processSessionError(response)) {
            return;
        }
        // Only a non-empty body from a network response with status 200 to 300 inclusive is
        // stored. A status of 304, a status still at 0, or any request that has a cache entry
        // skips the write.
        if (!TextUtils.isEmpty(response) && getCacheEntry() == null && requestStatusCode >= 200
            && requestStatusCode <= 300) // 否则是从缓存来的
        {
            SettingsStore.putStringPrefTo("VOLLEY_REQUEST", currentUrl, response);
        }
        super.deliverResponse(response);
    }

    public boolean isSessionError() {
        return sessionError;
    }

    /**
     * Reads the error code from two JSON shapes. An empty body, or one containing "status":0, is
     * read as a top-level ResponseError; any other body containing errCode is read as a
     * ResponseResultError whose code sits under body. Anything else gives an empty string.
     */
    public String getErrorCode(String result) {

        String errorCode = "";
        if (TextUtils.isEmpty(result) || (result.indexOf("\"status\":0") != -1)) {
            ResponseError responseError = new Gson().fromJson(result, ResponseError.class);
            if (responseError != null) {
                errorCode = responseError.errCode;
            }
        } else {
            if (result.indexOf("errCode") != -1) {
                ResponseResultError error = new Gson().fromJson(result, ResponseResultError.class);
                errorCode = error.body.errCode;
            }
        }
        return errorCode;
    }

    public String getResultFromCache(Cache.Entry entry) {
        String result = "";
        if (null != entry) {
            // Parsing here also runs parseNetworkResponse, so requestStatusCode and the session
            // cookie check are updated from the cache entry.
            result = parseNetworkResponse(new NetworkResponse(entry.data, entry.responseHeaders)).result;
        }
        return result;
    }

    @Override
    public void deliverError(VolleyError error) {
        // Only connectivity failures fall back to earlier data, and the Volley cache entry is
        // tried before the stored body.
        if ((error instanceof NoConnectionError)
                || (error instanceof TimeoutError)) {
            Cache.Entry entry = getCacheEntry();
            if (entry != null) {
                deliverResponse(parseNetworkResponse(
                        new NetworkResponse(entry.data, entry.responseHeaders)).result);
                return;
            }
            // Same key that deliverResponse writes under, so this is the last stored successful
            // body for this exact URL.
            String cache = SettingsStore.getStringPrefFrom("VOLLEY_REQUEST", currentUrl);
            if (!TextUtils.isEmpty(cache)) {
                deliverResponse(cache);
                return;
            }
        }
        super.deliverError(error);
    }

    protected boolean processSessionError(String result) {

        return true;
    }

    /**
     * Replays the response kept for a session error, and does nothing unless the session-error
     * flag is set.
     */
    public void onLoginFail() {
        if (isSessionError()) {
            deliverResponse(sessionErrorResponse);
        }
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        // Runs for network responses and also, through getResultFromCache and deliverError, for
        // cache entries.
        RequestManager.getInstance().checkSessionCookie(response.headers);
        requestStatusCode = response.statusCode;
        return super.parseNetworkResponse(response);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = super.getHeaders();
        // Volley's default is the immutable empty map, so any empty result is swapped for a
        // HashMap before the puts below.
        if (headers == null || headers.equals(Collections.emptyMap())) {
            headers = new HashMap<String, String>();
        }
        if (addHeadParams) {
            RequestManager.getInstance().addSessionCookie(headers);
        }
        if (!TextUtils.isEmpty(commParams)) {

            headers.put("common", commParams);
        }
        // Put after the cookie and common parameters, so these two values win if either key is
        // already present.
        headers.put("x-dalneno-protocol-ver", "5");
        headers.put("web-ua", AppConstants.userAgent);
        return headers;
    }

    public boolean isAddHeadParams() {
        return addHeadParams;
    }

    public void setAddHeadParams(boolean addHeadParams) {
        this.addHeadParams = addHeadParams;
    }

    public void setCommonParams(String commParams) {
        this.commParams = commParams;
    }
}
