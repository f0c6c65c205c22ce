package com.nd.calendar.communication.http;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Client of the app-function server: user data sync (the people list table), server time, upgrade
 * checks, push registration, plugin skins, holidays and weather tips. Each call POSTs a JSON body
 * to SERVER_URL with the function name as act (plus the common parameters) and reads a JSON
 * answer into the caller's buffer; calls taking a token send it as the "token" field.
 */
public class HttpAppFunClient {

    /** Push service in use ("baidu" ...), sent with the push registration. */
    public static String pushType = "";

    static final String SERVER_URL = "https://api.calendarservice.example/api/appfun";

    /** The table of the people list that downloaddata/uploaddata work on. */
    private static final String STB_NAME = "tb_peplist";

    private static final int TIMEOUT_MS = 15000;

    private final Context context;

    public HttpAppFunClient(Context context) {
        this.context = context;
    }

    public String getStbName() {
        return STB_NAME;
    }

    /** 0 when the server knows the user, else the server's error code (or -1 without answer). */
    public int initUser(JSONObject params, String token) {
        StringBuffer sb = new StringBuffer();
        if (!call("inituser", token, params, sb)) {
            return -1;
        }
        try {
            return new JSONObject(sb.toString()).optInt("code", 0);
        } catch (Exception e) {
            return -1;
        }
    }

    public boolean sendRequest(String token, String cmd, String version, String tabName, JSONObject params,
            StringBuffer result) {
        JSONObject body = copy(params);
        put(body, "cmd", cmd);
        put(body, "ver", version);
        put(body, "tab", tabName);
        return call(cmd, token, body, result);
    }

    public boolean sendRequestWithData(String token, String cmd, String version, String tabName, JSONObject params,
            JSONArray data) {
        JSONObject body = copy(params);
        put(body, "cmd", cmd);
        put(body, "ver", version);
        put(body, "tab", tabName);
        put(body, "data", data);
        return call(cmd, token, body, new StringBuffer());
    }

    /** The server's time as it writes it, or null without answer. */
    public String getServerDateTime() {
        StringBuffer sb = new StringBuffer();
        if (!call("servertime", null, new JSONObject(), sb)) {
            return null;
        }
        try {
            return new JSONObject(sb.toString()).optString("datetime", null);
        } catch (Exception e) {
            return null;
        }
    }

    public boolean getVersionInfo(int versionCode, String channel, StringBuffer result) {
        JSONObject body = new JSONObject();
        put(body, "vercode", versionCode);
        put(body, "channel", channel);
        return call("versioninfo", null, body, result);
    }

    /** manual is 1 for a check the user asked for. */
    public boolean checkUpdate(int versionCode, String channel, StringBuffer result, int manual) {
        JSONObject body = new JSONObject();
        put(body, "vercode", versionCode);
        put(body, "channel", channel);
        put(body, "manual", manual);
        return call("checkupdate", null, body, result);
    }

    public boolean registerPush(String channelId, String token, StringBuffer result) {
        JSONObject body = new JSONObject();
        put(body, "channelid", channelId);
        put(body, "pushtype", pushType);
        return call("registerpush", token, body, result);
    }

    /** HttpToolKit's result code of the call. */
    /** The HTTP status (200, or 204 past the last page), which HttpModle's paging reads. */
    public int getPluginSkinList(JSONObject params, StringBuffer result) {
        return post(actUrl("pluginskinlist"), copy(params), result);
    }

    /** The HTTP status, as for getPluginSkinList. */
    public int getPluginInfo(JSONObject params, StringBuffer result) {
        return post(actUrl("plugininfo"), copy(params), result);
    }

    public boolean queryPluginSkins(JSONArray skins, StringBuffer result) {
        JSONObject body = new JSONObject();
        put(body, "skins", skins);
        return call("querypluginskins", null, body, result);
    }

    public boolean uploadWeatherTip(String[] tips, String url, StringBuffer result) {
        JSONObject body = new JSONObject();
        JSONArray array = new JSONArray();
        for (String tip : tips) {
            array.put(tip);
        }
        put(body, "tips", array);
        return post(url, body, result) == HttpURLConnection.HTTP_OK;
    }

    /** The push switches of the push user (warning, weather, family: "1" on, "0" off). */
    public boolean postPushSwitch(String[] switches, String token, StringBuffer result) {
        JSONObject body = new JSONObject();
        JSONArray array = new JSONArray();
        for (String s : switches) {
            array.put(s);
        }
        put(body, "switches", array);
        return call("pushswitch", token, body, result);
    }

    /** The year's holidays as a JSON array. */
    public boolean fetchHolidays(int year, StringBuffer result) {
        JSONObject body = new JSONObject();
        put(body, "year", year);
        return call("holidays", null, body, result);
    }

    private static JSONObject copy(JSONObject params) {
        try {
            return params == null ? new JSONObject() : new JSONObject(params.toString());
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    private static void put(JSONObject o, String key, Object value) {
        try {
            o.put(key, value);
        } catch (Exception e) {
            // a null key only
        }
    }

    private boolean call(String act, String token, JSONObject body, StringBuffer result) {
        JSONObject b = copy(body);
        if (token != null) {
            put(b, "token", token);
        }
        return post(actUrl(act), b, result) == HttpURLConnection.HTTP_OK;
    }

    private static String actUrl(String act) {
        UrlParse url = new UrlParse(SERVER_URL);
        url.addParam("act", act);
        HttpToolKit.addCommonParams(url);
        return url.toString();
    }

    /** The HTTP status, 0 without answer; a 200 body goes into result. */
    private int post(String url, JSONObject body, StringBuffer result) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream os = conn.getOutputStream();
            os.write(body.toString().getBytes("UTF-8"));
            os.close();
            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK && result != null) {
                result.append(new String(HttpToolKit.readAll(conn.getInputStream()), "UTF-8"));
            }
            return code;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
