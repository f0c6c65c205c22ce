/*
 * Base class for Volley HTTP requests. Subclasses set url, requestMethod and a RequestResult, and
 * parse the body in loadResponse. requestBackground queues an asynchronous request whose listener
 * parses through getRequestResult and posts onComplete to the main thread. request(params) blocks
 * on a separate queue for up to REQUEST_TIME_OUT seconds. Both paths append params to getUrl, and
 * the cache helpers rebuild the same cache key to read or drop stored bodies.
 */
package com.ralrazo.request;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.ralrazo.request.ExternRequest.StringRequest;
import com.google.gson.Gson;
import com.google.gson.internal.Primitives;

import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * BaseRequest 使用说明
 * 1 客户端发出请求 requestBackground
 * 2 请求结束后回调 onComplete，返回连接结果与 RequestResult
 */
public abstract class BaseRequest {

    /**
     * Seconds; used with TimeUnit.SECONDS in the blocking request.
     */
    public static final int REQUEST_TIME_OUT = 10;

    public interface Method {
        public static final int DEPRECATED_GET_OR_POST = -1;

        public static final int GET = Request.Method.GET;

        public static final int POST = Request.Method.POST;

        public static final int PUT = Request.Method.PUT;

        public static final int DELETE = Request.Method.DELETE;

        public static final int HEAD = Request.Method.HEAD;

        public static final int OPTIONS = Request.Method.OPTIONS;

        public static final int TRACE = Request.Method.TRACE;

        public static final int PATCH = Request.Method.PATCH;
    }

    /**
     * Checked against Method values; subclasses set it, and any value other than POST or PUT is
     * sent as GET by requestBackground.
     */
    protected int requestMethod;

    /**
     * Must be non-null before requestBackground (checked) and before request(params); one object
     * is reset and refilled by every parse and error.
     */
    protected RequestResult result;

    protected boolean urlHasInit = false;

    protected boolean addHeadParams = true;

    protected boolean requestByGet = true;

    private OnResponseListener onResponseListener;

    /**
     * Made lazily on the first response and reused after that.
     */
    private Handler uiHandler;

    private Request volleyRequest;

    /***
     * 全局新url转换
     **/
    public String getUrl() {
        // Rewrites only when both url and the new head are non-empty and url, lowercased, starts
        // with the fixed prefix; the rest keeps its case, e.g. head "H" plus prefix followed by
        // "/food" gives "H/food".
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(RequestManager.getInstance().getNewUrlHead())) {
            if (url.toLowerCase().startsWith("https://calendar.vendor.example/api/wellness")) {

                return RequestManager.getInstance().getNewUrlHead() + url.substring("https://calendar.vendor.example/api/wellness".length());
            }

        }
        return url;
    }

    public BaseRequest setUrl(String url) {
        this.url = url;

        return this;
    }

    protected String url;

    protected Gson gson = new Gson();

    public void removeCache(RequestParams params) {
        Cache cache = RequestManager.getInstance().getRequestNormalQueue().getCache();
        if (cache != null) {

            String newurl = params.appendParams(getUrl());

            // A throwaway request, never queued, built only to get the cache key; method and
            // appended params must match the original request or the key will differ.
            StringRequest cacheRequest = new StringRequest(requestMethod, newurl, null, null);
            cache.remove(cacheRequest.getCacheKey());

        }
    }

    public RequestResult getCacheResult(RequestParams params) {

        Cache cache = RequestManager.getInstance().getRequestNormalQueue().getCache();
        // Returns null when there is no cache, no entry, or an empty cached body.
        if (cache != null) {

            String newurl = params.appendParams(getUrl());

            StringRequest cacheRequest = new StringRequest(requestMethod, newurl, null, null);

            String json = cacheRequest.getResultFromCache(cache.get(cacheRequest.getCacheKey()));

            if (!TextUtils.isEmpty(json)) {

                // Parsing a cached body runs loadResponse and overwrites the shared result, just
                // as a live response does.
                RequestResult result = getRequestResult(true, json);

                return result;
            }

        }
        return null;
    }

    /**
     * Returns false without queuing when the params check fails, result is null, or getUrl is
     * null; the listener is stored either way.
     */
    public boolean requestBackground(RequestParams params, OnResponseListener onResponseListener) {
        this.onResponseListener = onResponseListener;

        if (params.checkParams() && result != null && getUrl() != null) {
            volleyRequest = null;


            if (requestMethod == Method.POST) {   //post

                params.setCheckOnlyCommonParams(true);//post只需要验证常规参数

            }
            // GET, DELETE, HEAD and the -1 value all go out as a GET with params in the URL.
            if (requestMethod != Method.POST && requestMethod != Method.PUT) {

                String newurl = params.appendParams(getUrl());
                Log.e("url", newurl);
                volleyRequest = new StringRequest(Request.Method.GET, newurl, responseListener, errorListener);

            } else {


                // POST and PUT also get params appended to the URL; the body comes from getParams,
                // or from JSON when postByJson is set.
                String newurl = params.appendParams(getUrl());
                Log.e("url", newurl);


                volleyRequest = new StringRequest(requestMethod, newurl, responseListener, errorListener) {
                    /**
                     * 设置Post参数
                     */
                    @Override
                    protected Map<String, String> getParams() {

                        return params.getParams();
                    }

                    @Override
                    public byte[] getBody() throws AuthFailureError {
                        // Gson-serialized post params become the body, and getBodyContentType
                        // reports application/json to match; otherwise Volley form-encodes
                        // getParams.
                        if (params.postByJson) {
                            String body = new Gson().toJson(params.getPostParams());
                            return body.getBytes();
                        }

                        return super.getBody();
                    }

                    @Override
                    public String getBodyContentType() {
                        return params.postByJson ? "application/json" : super.getBodyContentType();
                    }
                };
            }

            if (volleyRequest instanceof StringRequest) {
                ((StringRequest) volleyRequest).setAddHeadParams(addHeadParams);
            }
            // Set by disableVolleyCache and never cleared.
            if (volleyCacheDisabled) {
                volleyRequest.setShouldCache(false);
            }

            ((StringRequest) volleyRequest).setCommonParams(params.getCommonParams(getUrl()));
            RequestManager.getInstance().addRequestWithoutSessionCheck(volleyRequest);

            return true;
        }
        return false;
    }

    public void cancel() {

    }

    Response.Listener<String> responseListener = new Response.Listener<String>() {

        @Override
        public void onResponse(String response) {
            // The raw body is saved for getTempRespone before parsing.
            tempRespone = response;
            // Parsing happens here; the handler then calls onComplete on the main thread, taking
            // success from result.isRequestSuccess.
            result = getRequestResult(true, response);
            if(uiHandler == null ){
                uiHandler = new Handler(Looper.getMainLooper()){
                    @Override
                    public void dispatchMessage(Message msg) {
                        onResponseListener.onComplete(result.isRequestSuccess(), result);
                    }
                };
            }
            uiHandler.sendEmptyMessage(0);

        }
    };

    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {

            // The error path skips resetResult: status 0, errCode is the HTTP status or 0 when
            // there is no network response, and msg is the cause text or empty. onComplete is
            // called directly, not through uiHandler.
            result.status = 0;

            int errCode = error.networkResponse != null ? error.networkResponse.statusCode : 0;
            result.errCode = errCode;
            result.connectSuccess = false;
            result.msg = error.getCause() != null ? error.getCause().toString() : "";
            onResponseListener.onComplete(false, result);
            error.printStackTrace();
            Log.e("error", error.toString());

        }
    };

    private boolean isCacheEnable = false;

    private boolean volleyCacheDisabled = false;

    /** The body of the last answer, as the server sent it. */
    private String tempRespone;

    /** Later requests of this object neither read nor fill Volley's cache. */
    public void disableVolleyCache() {
        volleyCacheDisabled = true;
    }

    public String getTempRespone() {
        return tempRespone;
    }

    /**
     * Queues a raw request with caller listeners; nothing is parsed into result.
     */
    public void request(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {

        StringRequest request = new StringRequest(method, url, listener, errorListener);

        RequestManager manager = RequestManager.getInstance();

        manager.addRequest(request);
    }

    /**
     * Blocks the calling thread until a response arrives or the timeout passes; any exception,
     * timeout included, returns the shared result with status 0 and its other fields unchanged.
     */
    protected RequestResult request(RequestParams params) {
        try {
            RequestFuture<String> res = RequestFuture.newFuture();
            RequestQueue queue = RequestManager.getInstance().getRequestBlockingQueue();
            String newurl = params.appendParams(getUrl());
            String json;
            // The future serves as both success and error listener, so res.get returns the body or
            // throws.
            StringRequest request = new StringRequest(requestMethod, newurl, res, res) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    // As in requestBackground: with postByJson set, the post params go as JSON.
                    if (params.postByJson) {
                        return new Gson().toJson(params.getPostParams()).getBytes();
                    }
                    return super.getBody();
                }

                @Override
                public String getBodyContentType() {
                    return params.postByJson ? "application/json" : super.getBodyContentType();
                }
            };

            request.setAddHeadParams(addHeadParams);

            request.setCommonParams(params.getCommonParams(getUrl()));

            RequestManager.getInstance().resetRetrySetting(request);

            volleyRequest = request;
            queue.add(volleyRequest);

            json = res.get(REQUEST_TIME_OUT, TimeUnit.SECONDS);
            tempRespone = json;

            return getRequestResult(true, json);

        } catch (Exception e) {
            result.status = 0;
            Log.e("", e.toString());
            return result;
        }
    }

    /**
     * Clears the outcome fields before each parse so nothing from an earlier response leaks
     * through.
     */
    private void resetResult(boolean connectser) {
        result.connectSuccess = connectser;
        result.status = 0;
        result.errCode = 0;
        result.msg = "";
    }

    /**
     * status becomes 1 only when connected, json is non-empty and loadResponse does not throw; an
     * empty body gives status 0 with "empty response", and a parse failure gives errCode 1.
     */
    public RequestResult getRequestResult(boolean connectser, String json) {
        resetResult(connectser);

        if (!connectser) {
            // 连接失败时保持重置后的结果
        } else if (TextUtils.isEmpty(json)) {

            result.status = 0;
            result.errCode = 0;
            result.msg = "empty response";
        } else {

            try {
                // 加载返回的json
                loadResponse(json);
                // 设置状态为成功
                result.status = 1;
            } catch (Exception e) {
                Log.e("", e.toString());
                result.status = 0;
                result.errCode = 1;
                result.msg = "parse response error";
            }

        }

        return result;
    }

    /**
     * When Gson throws, it logs and falls back to a new no-arg instance, or null if that fails
     * too; Primitives.wrap lets int.class cast as Integer.
     */
    public <T> T fromJson(String json, Class<T> classOfT) {
        Object result = null;
        try {
            result = gson.fromJson(json, classOfT);
        } catch (Exception e) {
            Log.e("error", classOfT.toString());
            Log.e("error", json);
            try {
                result = classOfT.newInstance();
            } catch (Exception e2) {

            }
        }

        return Primitives.wrap(classOfT).cast(result);
    }

    /**
     * Subclasses fill their fields from the body; throwing marks the result as a parse error.
     */
    public abstract void loadResponse(String jsonStr);

    public BaseRequest setAddHeadParams(boolean isAddHeadParams) {
        addHeadParams = isAddHeadParams;
        return this;
    }

}
