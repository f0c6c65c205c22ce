/*
 * Sends network-performance records to the reporting endpoint as a signed JSON array and keeps
 * them in a local events table when they cannot be sent. submitInfos turns each record into a JSON
 * object, leaving out unset fields, then adds device parameters and a digest signature and posts
 * the body. If the device is offline, an exception is thrown or the post fails, the whole list
 * goes to saveToDatabase instead. uploadStoredInfos later reads up to 20 stored rows, passes them
 * back through submitInfos and deletes exactly those rows. Device fields are static, filled lazily
 * on the first signing and reused by every later call.
 */
package com.dalneno.sdk.apm2;

import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.dalneno.sdk.Domain;
import com.dalneno.sdk.apm2.data.DataBase;
import com.dalneno.sdk.common.CommonUtil;
import com.dalneno.sdk.common.DigestUtil;
import com.dalneno.sdk.common.HttpCommon;
import com.dalneno.sdk.okhttp.HttpConnection;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApmHandler {

    public static String sdkFlag = "0";
    /**
     * The device fields are filled once by initDeviceInfo in URL-encoded form and kept for the
     * life of the process; a field that is not null is never refreshed.
     */
    public static String appVersion;
    public static String appChannel;
    public static String cuid;
    public static String model;
    public static String osVersion;
    /**
     * Built once when the class loads, so the domain returned at that moment is used for every
     * report.
     */
    private static final String reportUrl = "https://apmweb." + Domain.getDomain() + "/action/network/1";
    public static String signKey = "YOUR_APM_KEY";
    /**
     * When true, every outgoing record and each upload start is written to the error log.
     */
    private static boolean debug = true;

    /**
     * Commits synchronously, so the time is written to the apmsdk preferences before the call
     * returns.
     */
    public static void saveRequestTime(Context context, long time) {
        context.getSharedPreferences("apmsdk", Context.MODE_MULTI_PROCESS)
                .edit()
                .putLong("pref_request_time", time)
                .commit();
    }

    /**
     * Returns true when the post succeeds, or when no record is left to send after filtering; when
     * offline or after a failed post it returns false with the list stored for a later upload.
     */
    public static boolean submitInfos(final Context context, ArrayList<ApmManager.ApmInfo> list) {
        boolean result = false;
        // Offline: the records go straight to the table and wait for uploadStoredInfos.
        if (!CommonUtil.isNetworkConnected(context)) {
            saveToDatabase(context, list);
        } else {
            try {
                JSONArray jsonArray = new JSONArray();
                for (ApmManager.ApmInfo temp : list) {
                    // Records with status 302 are left out of the payload.
                    if (temp.errorCode == 302) {
                        continue;
                    }
                    JSONObject jsonObj = new JSONObject();
                    // SupFirm is the OS release at send time rather than a stored value, so
                    // records replayed from the table carry the current release.
                    putStringField(jsonObj, "SupFirm", Build.VERSION.RELEASE);
                    putStringField(jsonObj, "Proxy", temp.proxy);
                    putStringField(jsonObj, "Host", temp.host);
                    putStringField(jsonObj, "Path", temp.path);
                    putStringField(jsonObj, "ServerIP", temp.serverIp);
                    putStringField(jsonObj, "ClientIP", temp.clientIp);
                    // Numeric fields still at -1, the ApmInfo default, are omitted, as are string
                    // fields that are empty or the text null.
                    putIntField(jsonObj, "NetMode", temp.netMode);
                    putIntField(jsonObj, "PingState", temp.pingState);
                    putIntField(jsonObj, "ConnectInterval", temp.connectInterval);
                    putIntField(jsonObj, "TransInterval", temp.transInterval);
                    putIntField(jsonObj, "ErrorCode", temp.errorCode);
                    putLongField(jsonObj, "RequestLength", temp.requestLength);
                    putLongField(jsonObj, "ResponseLength", temp.responseLength);
                    putStringField(jsonObj, "DivideVersion", temp.divideVersion);
                    putLongField(jsonObj, "RequestTime", temp.requestTime);
                    putStringField(jsonObj, "CountryCode", temp.countryCode);
                    putStringField(jsonObj, "ResultCode", temp.resultCode);
                    jsonArray.put(jsonObj);
                    if (debug) {
                        Log.e("xxxxxxxxxxsubmitEvent", jsonObj.toString());
                    }
                }
                String body = null;
                if (jsonArray.length() == 0) {
                    return true;
                }
                body = jsonArray.toString();
                HashMap<String, String> params = new HashMap();
                // The signature covers this exact body string, so the body must not change after
                // this call.
                ApmHandler.addSignedParams(params, context, body);
                HttpConnection.RequestInfo requestInfo = new HttpConnection.RequestInfo.Builder()
                        .url(reportUrl)
                        .params(params)
                        .body(body)
                        .timeout(3)
                        .key(signKey)
                        .gzip(false)
                        .build();
                if (HttpConnection.execute(requestInfo).isSuccess()) {
                    result = true;
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // On any failure after the network check, the whole list, including 302 records,
                // is stored for a later retry.
                if (!result) {
                    saveToDatabase(context, list);
                }
            }
        }
        return result;
    }

    /**
     * Skips null, empty and the text null in any letter case, so a null that quote stored as
     * 'null' and later read back is not sent as a string.
     */
    private static void putStringField(JSONObject jsonObj, String key, String value) {
        if (!TextUtils.isEmpty(value) && !value.equalsIgnoreCase("null")) {
            try {
                jsonObj.put(key, value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * -1 marks an unset value in ApmInfo, so it is left out rather than sent.
     */
    private static void putIntField(JSONObject jsonObj, String key, int value) {
        if (value != -1) {
            try {
                jsonObj.put(key, value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same rule as putIntField for long fields: -1 means unset and is not sent.
     */
    private static void putLongField(JSONObject jsonObj, String key, long value) {
        if (value != -1) {
            try {
                jsonObj.put(key, value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Adds the fixed request parameters and a Sign value, the digest of PID, MT 4, model, CUID,
     * protocol 1.0, body and a salt joined with no separators, in that order. Example: pid 12,
     * model M, cuid C and body [] give the input 124MC1.0[] followed by the salt. The parameters
     * and the concatenation must stay in step, or the signature will not match what was sent. An
     * exception leaves params partly filled and without Sign.
     */
    private static void addSignedParams(HashMap<String, String> params, Context context, String body) {
        if (params != null) {
            try {
                String salt = "YOUR_SIGN_SALT";
                String bodyText = body == null ? "" : body;
                // Must run before the puts below, because model and cuid are read from the static
                // fields it fills.
                ApmHandler.initDeviceInfo(context);
                int pid = HttpCommon.getPid(context);
                params.put("PID", pid + "");
                params.put("MT", "" + 4);
                params.put("SupPhone", ApmHandler.model);
                params.put("CUID", ApmHandler.cuid);
                params.put("ProtocolVersion", "1.0");
                String sign = pid + "";
                sign = sign + 4;
                sign = sign + ApmHandler.model;
                sign = sign + ApmHandler.cuid;
                sign = sign + "1.0";
                sign = sign + bodyText;
                sign = sign + salt;
                params.put("Sign", DigestUtil.digest(sign));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fills each static field only while it is null, so each value is computed once per process.
     * model, osVersion, appVersion and appChannel go through HttpCommon.urlEncode and cuid through
     * URLEncoder with UTF-8, so the signed string uses the encoded forms. An encoding failure
     * throws to addSignedParams, which catches it.
     */
    private static void initDeviceInfo(Context context) throws UnsupportedEncodingException {
        if (ApmHandler.model == null) {
            ApmHandler.model = HttpCommon.urlEncode(Build.MODEL);
        }
        if (ApmHandler.osVersion == null) {
            ApmHandler.osVersion = HttpCommon.urlEncode(Build.VERSION.RELEASE);
        }
        if (ApmHandler.appVersion == null) {
            ApmHandler.appVersion = HttpCommon.urlEncode(CommonUtil.getAppVersion(context));
        }
        if (ApmHandler.appChannel == null) {
            ApmHandler.appChannel = HttpCommon.urlEncode(CommonUtil.getChannel(context));
        }
        if (ApmHandler.cuid == null) {
            ApmHandler.cuid = URLEncoder.encode(CommonUtil.getCuid(context), "UTF-8");
        }
    }

    /**
     * Writes one events row per record, 302 records included, by formatting an insert statement;
     * -1 values are stored as they are, and each string goes through quote. An exception stops the
     * loop, so rows before the failing record stay inserted and the rest are not written.
     */
    private static void saveToDatabase(Context context, ArrayList<ApmManager.ApmInfo> list) {
        try {
            for (ApmManager.ApmInfo temp : list) {
                // Locale.US keeps the %d numbers in ASCII digits whatever the device locale is, so
                // the SQL stays valid.
                String sql = String.format(Locale.US,
                        "insert into events (proxy, host, path, serverIP, clientIP, netMode, pingState, connectTime, transTime, errCode, requestLength, responseLength, divideVersion, requestTime,countryCode, resultCode) values (%s, %s, %s, %s, %s, %d, %d, %d, %d, %d, %d, %d, %s, %d, %s, %s)",
                        quote(temp.proxy),
                        quote(temp.host),
                        quote(temp.path),
                        quote(temp.serverIp),
                        quote(temp.clientIp),
                        temp.netMode,
                        temp.pingState,
                        temp.connectInterval,
                        temp.transInterval,
                        temp.errorCode,
                        temp.requestLength,
                        temp.responseLength,
                        quote(temp.divideVersion),
                        temp.requestTime,
                        quote(temp.countryCode),
                        quote(temp.resultCode)
                );
                DataBase.getInstance(context).execSql(sql);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null value becomes the quoted text 'null', which putStringField drops when the row is sent
     * again.
     */
    private static String quote(String word) {
        // Single quotes are doubled so the value stays one SQL string literal
        String escaped = word == null ? null : word.replace("'", "''");
        return "\'" + escaped + "\'";
    }

    /**
     * Moves at most 20 stored rows per call, lowest _id first, and returns true if the table is
     * empty or the resubmit succeeds. The ids are read first and reused in one where clause, so
     * the select and the later delete touch the same rows.
     */
    public static boolean uploadStoredInfos(Context context) {
        if (debug) {
            Log.e("xxxxxxxxx", "postData");
        }
        Cursor cursor = null;
        boolean result = false;
        String where = null;
        boolean submitted = false;
        try {
            cursor = DataBase.getInstance(context).rawQuery("select _id from events order by _id limit 20");
            // An empty table counts as success, so ReportTask still records the request time.
            if (cursor == null || cursor.getCount() == 0) {
                result = true;
                return result;
            }

            String keyStr = "";
            while (cursor.moveToNext()) {
                long rowKey = cursor.getLong(0);
                keyStr = keyStr + rowKey + ",";
            }
            // Drops the trailing comma; the count was not zero, so the loop ran at least once.
            // Example: ids 3, 4 and 9 give 3,4,9.
            keyStr = keyStr.substring(0, keyStr.length() - 1);
            cursor.close();
            where = " where _id in (" + keyStr + ")";
            String rawQuerySQL = "select * from events" + where;
            cursor = DataBase.getInstance(context).rawQuery(rawQuerySQL);
            ArrayList<ApmManager.ApmInfo> list = new ArrayList<>();
            // getColumnIndexOrThrow throws if the table lacks a column; that lands in the catch
            // with submitted still false, so no rows are deleted.
            int proxy = cursor.getColumnIndexOrThrow("proxy");
            int host = cursor.getColumnIndexOrThrow("host");
            int path = cursor.getColumnIndexOrThrow("path");
            int serverIP = cursor.getColumnIndexOrThrow("serverIP");
            int clientIP = cursor.getColumnIndexOrThrow("clientIP");
            int netMode = cursor.getColumnIndexOrThrow("netMode");
            int pingState = cursor.getColumnIndexOrThrow("pingState");
            int connectTime = cursor.getColumnIndexOrThrow("connectTime");
            int transTime = cursor.getColumnIndexOrThrow("transTime");
            int errCode = cursor.getColumnIndexOrThrow("errCode");
            int requestLength = cursor.getColumnIndexOrThrow("requestLength");
            int responseLength = cursor.getColumnIndexOrThrow("responseLength");
            int divideVersion = cursor.getColumnIndexOrThrow("divideVersion");
            int requestTime = cursor.getColumnIndexOrThrow("requestTime");
            int countryCode = cursor.getColumnIndexOrThrow("countryCode");
            int resultCode = cursor.getColumnIndexOrThrow("resultCode");
            while (cursor.moveToNext()) {
                ApmManager.ApmInfo temp = new ApmManager.ApmInfo();
                temp.proxy = cursor.getString(proxy);
                temp.host = cursor.getString(host);
                temp.path = cursor.getString(path);
                temp.serverIp = cursor.getString(serverIP);
                temp.clientIp = cursor.getString(clientIP);
                temp.netMode = cursor.getInt(netMode);
                temp.pingState = cursor.getInt(pingState);
                temp.connectInterval = cursor.getInt(connectTime);
                temp.transInterval = cursor.getInt(transTime);
                temp.errorCode = cursor.getInt(errCode);
                temp.responseLength = cursor.getLong(responseLength);
                temp.requestLength = cursor.getLong(requestLength);
                temp.divideVersion = cursor.getString(divideVersion);
                temp.requestTime = cursor.getLong(requestTime);
                temp.countryCode = cursor.getString(countryCode);
                temp.resultCode = cursor.getString(resultCode);
                list.add(temp);
            }

            result = submitInfos(context, list);
            // When the submit does not succeed it stores the list again, so the original rows go
            // either way.
            submitted = true;
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // Deletes only the ids that were submitted, so rows inserted during the upload stay in
            // the table.
            if (submitted && !TextUtils.isEmpty(where)) {
                String sql = "delete from events" + where;
                DataBase.getInstance(context).execSql(sql);
            }
        }
        // Reached only after an exception before the submit, so the rows stay in the table for the
        // next call.
        return false;
    }
}
