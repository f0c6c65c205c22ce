/*
 * Collects request settings for subclasses: a charset that defaults to UTF-8, an ordered header
 * list and an ordered query-parameter list. setHeader replaces earlier headers of the same name,
 * while addHeader appends and keeps duplicates, and each Header records which call made it.
 * addParameter expands lists and arrays into one entry per element under the same name. The
 * getters return copies, so callers cannot change the stored lists, and toString joins the
 * parameters as key=value pairs separated by "&".
 */
package com.ximalaya.ting.android.sdkdownloader.http;

import android.text.TextUtils;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class BaseParams {
    private String charset = "UTF-8";
    private final List<Header> headers = new ArrayList<Header>();
    private final List<KeyValue> queryStringParams = new ArrayList<KeyValue>();

    BaseParams() {
    }

    public void setCharset(String charset) {
        // A null or empty argument keeps the current charset.
        if (!TextUtils.isEmpty(charset)) this.charset = charset;
    }

    public String getCharset() {
        return this.charset;
    }

    public void setHeader(String header, String value) {
        Header headerPair = new Header(header, value, true);
        for (Iterator<Header> iterator = this.headers.iterator(); iterator.hasNext(); ) {
            KeyValue kv = iterator.next();
            // Names are matched case-sensitively, so "Accept" does not replace "accept".
            if (header.equals(kv.key)) {
                iterator.remove();
            }
        }
        // The replacement is appended, so it moves to the end of the header order.
        this.headers.add(headerPair);
    }

    public void addHeader(String header, String value) {
        Header headerPair = new Header(header, value, false);
        this.headers.add(headerPair);
    }

    public void addParameter(String name, Object value) {
        // Null values and empty names are dropped without notice.
        if (value == null || TextUtils.isEmpty(name)) return;

        if (value instanceof List) {
            for (Object o : (List) value) {
                // For example, addParameter("id", [1, 2]) stores id=1 and id=2 as two entries.
                queryStringParams.add(new ArrayItem(name, o));
            }
        } else if (value.getClass().isArray()) {
            int length = Array.getLength(value);
            for (int i = 0; i < length; ++i) {
                queryStringParams.add(new ArrayItem(name, Array.get(value, i)));
            }
        } else {
            queryStringParams.add(new KeyValue(name, value));
        }
    }

    public void addQueryStringParameter(String name, String value) {
        if (TextUtils.isEmpty(name)) return;
        // Unlike addParameter, a null value is kept here and toString prints it as "null".
        queryStringParams.add(new KeyValue(name, value));
    }

    @SuppressWarnings("unused")
    public List<Header> getHeaders() {
        return new ArrayList<Header>(this.headers);
    }

    public List<KeyValue> getQueryStringParams() {
        return new ArrayList<KeyValue>(this.queryStringParams);
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        if (!queryStringParams.isEmpty()) {
            for (KeyValue kv : queryStringParams) {
                result.append(kv.key).append("=").append(kv.value).append("&");
            }
            // Removes the trailing separator, turning "a=1&b=2&" into "a=1&b=2". The isEmpty guard
            // keeps this from running on an empty builder.
            result.deleteCharAt(result.length() - 1);
        }
        return result.toString();
    }

    public final static class Header extends KeyValue {
        /**
         * True for entries made by setHeader, false for those made by addHeader.
         */
        public final boolean setHeader;

        public Header(String key, String value, boolean setHeader) {
            super(key, value);
            this.setHeader = setHeader;
        }
    }

    public final static class ArrayItem extends KeyValue {
        public ArrayItem(String key, Object value) {
            super(key, value);
        }
    }
}
