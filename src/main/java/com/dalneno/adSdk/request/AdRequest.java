/*
 * Builds an ad request from cached device data, the ad slot and the site id, posts it as a JSON
 * body to a fixed URL on the shared request queue, and reports the outcome to a listener. A reply
 * is parsed by RequestResult.loadData. A network error becomes a result with code 1, so the
 * listener gets a result object on both paths.
 */
package com.dalneno.adSdk.request;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ralrazo.request.RequestManager;
import com.google.gson.Gson;

public class AdRequest {

    /**
     * Public and not final, so it can be replaced at run time; each requestAd call reads it when
     * the request is built.
     */
    public static String AD_CONFIG_URL = "https://api-cn.adsdk.example/v1/a";

    public interface OnGetAdListener {
        void onGetAd(boolean bSuccess, String msg, RequestResult result);
    }

    public void requestAd(final Context context, final OnGetAdListener listener, int method, int adCount, String adPid, int width, int height) {
        String url = AD_CONFIG_URL;
        final RequestData requestData = new RequestData();
        requestData.init(context, adPid, width, height);
        // Set after init because the Imp constructor always starts adCount at 1.
        requestData.imp.adCount = adCount;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        RequestResult result = RequestResult.loadData(response);
                        listener.onGetAd(result.hasSuccess(), result.msg, result);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                RequestResult result = new RequestResult();
                // Code 1 matches the failure code loadData uses, so hasSuccess is false on both
                // failure paths.
                result.code = 1;
                result.msg = error.getMessage();
                listener.onGetAd(false, result.msg, result);
            }
        }) {

            @Override
            public String getBodyContentType() {
                return "application/json";
            }

            @Override
            public byte[] getBody() throws AuthFailureError {

                Gson gson = new Gson();
                // Gson writes the instance fields device, imp and site; the static deviceInfo and
                // SITE_ID are left out because Gson skips static fields by default.
                String body = gson.toJson(requestData);

                // Encoded with the platform default charset, which is UTF-8 on Android.
                return body.getBytes();

            }

        };
        RequestManager.getInstance().addRequest(stringRequest);
    }


}
