/*
 * Sends a click to a URL the caller gives, as a POST with no body, and passes the parsed reply to
 * a DownloadCallback. The callback gets status 1 with a two-element array holding dstlink and
 * clickid, or status 2 with an empty string on a bad reply, a nonzero ret, a missing data block or
 * a network error.
 */
package com.dalneno.adSdk.request;

import android.content.Context;
import android.graphics.Point;
import android.support.annotation.Keep;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ralrazo.request.RequestManager;
import com.dalneno.adSdk.common.DownloadCallback;
import com.google.gson.Gson;

public class GdtClickRequest {

    public static void requestAd(final Context context, String url, Point down, final DownloadCallback callback) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            Gson gson = new Gson();
                            GdtClickResult result = gson.fromJson(response, GdtClickResult.class);
                            // Success needs both ret 0 and a data object. A reply Gson cannot
                            // parse throws and falls through to the status 2 call below.
                            if (result.ret == 0 && result.data != null) {
                                String[] values = {result.data.dstlink, result.data.clickid};
                                // The return skips the failure call. If the callback itself
                                // throws, the catch runs and it is called again with status 2.
                                callback.callback(1, values);
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        callback.callback(2, "");
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                callback.callback(2, "");
            }
        });
        RequestManager.getInstance().addRequest(stringRequest);
    }

    /**
     * Kept so the field names still match the JSON keys that Gson reads after code shrinking.
     */
    @Keep
    public static class GdtClickResult {

        public int ret;
        public GdtClickResultData data;

        public class GdtClickResultData {
            public String dstlink;
            public String clickid;

        }
    }

}
