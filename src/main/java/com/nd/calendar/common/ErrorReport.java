/*
 * Sends error reports as JSON to a fixed reporting endpoint through one lazily created instance.
 * The first getInstance call also builds a shared HttpToolKit and ConfigHelper, so contexts passed
 * on later calls are ignored. reportError does nothing when the stored config_enable_error_report
 * flag is false; the flag counts as true when absent. Otherwise it builds the payload, adds common
 * and signed query parameters, and posts it.
 */
package com.nd.calendar.common;

import android.content.Context;

import com.nd.calendar.communication.http.HttpToolKit;
import com.nd.calendar.communication.http.UrlParse;
import com.nd.calendar.util.ComfunHelp;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 上报错误信息。
 */
public class ErrorReport {

    private static ErrorReport instance;
    private Map<String, String> extras = new HashMap<String, String>();
    private Map<String, String> cityUrls = new HashMap<String, String>();
    private static ConfigHelper configHelper;
    public static int errorCodeHttp = 2100001;
    public static int errorCodeParse = 2100003;
    public static int errorCodeLog = 2100004;
    private static HttpToolKit httpToolKit = null;

    /**
     * 获取类实例。
     *
     * @return
     */
    public static synchronized ErrorReport getInstance(Context context) {
        if (instance == null) {
            instance = new ErrorReport();
            httpToolKit = new HttpToolKit(context);
            configHelper = ConfigHelper.getInstance(context);
        }
        return instance;
    }

    /**
     * 上报错误。
     * @param cityCode 城市代码。
     * @param stackTrace  错误栈。
     * @param reason 错误原因。
     * @param jsonStr 服务端返回的内容。
     */
    public void reportError(String cityCode, String stackTrace, String reason, JSONObject jsonStr) {
        if (configHelper.getBoolean("config_enable_error_report", true)) {
            try {
                JSONObject json = new JSONObject();

                JSONObject server = new JSONObject();
                JSONObject requestJo = new JSONObject();
                // A city code with no entry in cityUrls yields a null URL here.
                requestJo.put("url", cityUrls.get(cityCode));
                JSONObject headerJo = new JSONObject();
                headerJo.put("code", "200");
                server.put("request", requestJo);
                server.put("respone", headerJo);
                // The body is added after headerJo is already inside server. It still appears,
                // because server holds a reference to the same object, so it nests as
                // server.respone.body.
                headerJo.put("body", jsonStr);

                JSONObject Client = new JSONObject();
                JSONObject trace = new JSONObject();
                trace.put("exception", stackTrace);
                Client.put("trace", trace);
                Client.put("citycode", cityCode);
                json.put("id", errorCodeLog);
                json.put("reason", reason);
                json.put("server", server);
                json.put("client", Client);
                UrlParse urlParse = new UrlParse("http://api.weather.example/api/?act=113");
                HttpToolKit.addCommonParams(urlParse);
                urlParse.addParam("type", "210");
                // The signature covers the literal errorLog joined by vertical bars with
                // SystemVal.macAddress and SystemVal.imei.
                urlParse.addParam("sign", ComfunHelp.sign("errorLog" + "|" + SystemVal.macAddress + "|" + SystemVal.imei));
                httpToolKit.postJson(urlParse.toString(), json, null, 15000);
            } catch (Exception e) {
                // Any failure while building or sending is only printed, so reportError never
                // throws to its caller.
                e.printStackTrace();
            }
        }
    }
}
