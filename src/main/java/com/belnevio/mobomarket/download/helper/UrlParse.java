/*
 * Holds URL query parameters in an insertion-ordered map keyed by lowercase names and rebuilds a
 * query string or full URL from them. Lookups lowercase the requested key, so entries must be
 * stored in lowercase to be found.
 */
package com.belnevio.mobomarket.download.helper;

import android.text.TextUtils;

import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class UrlParse {

    protected Map<String, String> params = new LinkedHashMap<String, String>();
    private StringBuilder baseUrl;

    protected String decode(final String uri) {
        String decodedParams = uri;
        try {
            if (uri != null && !"".equals(uri)) {
                // Null or empty input is returned as is, and a decoding failure also returns the
                // input unchanged.
                decodedParams = URLDecoder.decode(decodedParams, "utf-8");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return decodedParams;
    }

    public String getDecodedParam(final String key) {
        return decode(params.get(key.toLowerCase()));
    }

    public int getIntParam(final String key, final int returnErr) {
        String v = getParam(key);
        int d = returnErr;
        if (!TextUtils.isEmpty(v)) {
            try {
                // A non-numeric value such as "12a" throws here and leaves the fallback returnErr.
                d = Integer.valueOf(v);
            } catch (Exception e) {//无所谓，就是获取不到对应的
            }
        }
        return d;
    }

    public String getParam(final String key) {
        return params.get(key.toLowerCase());
    }

    @Override
    public String toString() {
        return getFullUrl();
    }

    public String getFullUrl() {
        StringBuilder urlBuilder = baseUrl == null ? new StringBuilder() : new StringBuilder(baseUrl);
        String query = buildQuery();
        if (!TextUtils.isEmpty(query)) {
            urlBuilder.append("?");
            urlBuilder.append(query);
        }
        return urlBuilder.toString();
    }

    /**
     * Values are appended without encoding, and the trailing ampersand is cut: {a=1, b=2} gives
     * "a=1&b=2". No params give "", and getFullUrl then adds no question mark.
     */
    public String buildQuery() {
        StringBuilder urlBuilder = new StringBuilder();
        for (String key : params.keySet()) {
            urlBuilder.append(key).append("=").append(params.get(key)).append("&");
        }
        return urlBuilder.length() > 0 ? urlBuilder
                .substring(0, urlBuilder.length() - 1) : urlBuilder.toString();
    }

    /**
     * Only a parameter preceded by an ampersand matches: removing b from "x?a=1&b=2&c=3" gives
     * "x?a=1&c=3".
     */
    public static String removeParam(final String orginUrl, final String removeParamName) {
        String r = orginUrl.replaceAll("(\\&" + removeParamName + "=[^\\&]*)", "");
        return r;
    }

}
