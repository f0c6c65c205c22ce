/*
 * Turns a JSON string into an IntentParams describing a requested action, which the handlers in
 * this package then dispatch on through its act field. Missing string keys become empty strings,
 * and uri, thumbUri and name are URL-decoded after reading. Malformed JSON is logged and yields
 * null rather than an exception, so callers must null-check the result.
 */
package com.dalneno.corelib.intent;

import android.text.TextUtils;

import com.dalneno.corelib.constant.DataTypes;

import java.net.URLDecoder;

import org.json.JSONObject;

public class IntentParser {

    public static final IntentParams parse(String data) {
        try {
            JSONObject root = new JSONObject(data);
            IntentParams params = new IntentParams();
            params.act = root.optString("act");
            params.name = root.optString("name");
            // type and index default to -1 when absent, while the later ints default to 0.
            params.type = root.optInt("type", -1);
            params.resId = root.optString("resId");
            params.uri = root.optString("uri");
            params.index = root.optInt("index", -1);
            params.identifier = root.optString("identifier");
            if (!TextUtils.isEmpty(params.uri)) {
                try {
                    // Decoding turns %XX escapes into UTF-8 characters and '+' into spaces; if an
                    // escape is malformed the exception is logged and the still-encoded string is
                    // kept.
                    params.uri = URLDecoder.decode(params.uri, "utf-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            params.thumbUri = root.optString("thumbUri");
            if (!TextUtils.isEmpty(params.thumbUri)) {
                try {
                    params.thumbUri = URLDecoder.decode(params.thumbUri, "utf-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (!TextUtils.isEmpty(params.name)) {
                try {
                    params.name = URLDecoder.decode(params.name, "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            params.showToast = root.optBoolean("showToast", false);

            String videoIds = root.optString("videoIds");
            if (!TextUtils.isEmpty(videoIds)) {
                // A value such as "12,34" becomes {12, 34}; an entry that fails to parse, as in
                // "12,x" or "12,,34", leaves 0 in its slot instead of being dropped.
                String[] ids = videoIds.split(",");
                long[] vis = new long[ids.length];
                for (int i = 0; i < ids.length; i++) {
                    try {
                        vis[i] = Long.parseLong(ids[i]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Needed because a non-empty value like "," splits into zero pieces, since split
                // drops trailing empty strings; videoIds then stays null.
                if (vis.length > 0) {
                    params.videoIds = vis;
                }
            }
            params.startVideoIndex = root.optInt("startVideoIndex");
            params.fromType = root.optInt("fromType");
            // When the key is absent optInt returns 0, which overwrites the DataTypes.DEFAULT
            // field initializer.
            params.dataType = root.optInt("dataType");
            params.pageIndex = root.optInt("pageIndex");
            params.isSingleVideo = root.optBoolean("isSingleVideo", false);

            return params;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Mutable holder filled by parse, which assigns every field except videoIds when no ids were
     * given; the initializers therefore matter only for instances built elsewhere.
     */
    public static class IntentParams {
        public String act;

        public String name;

        public int type;

        public String resId;

        public String uri;

        public String thumbUri;

        public String identifier;

        public int index;

        /** 是否显示Toast提示 */
        public boolean showToast = false;

        public long[] videoIds;
        public int startVideoIndex = 0;
        public int fromType = 0;
        public int dataType = DataTypes.DEFAULT;
        public int pageIndex = 0;
        public boolean isSingleVideo = false;
    }

}
