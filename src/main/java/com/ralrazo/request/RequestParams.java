/*
 * Builds the query string of an outgoing request and computes its HMAC-SHA1 signature. Callers
 * fill a map of parameters. appendParams puts the host in front of a relative url and appends each
 * entry encoded. When either append flag is set, it also appends the device and app fields of the
 * inner CommonParams, which are serialized with Gson and read back as JSON. Those fields are
 * reloaded on every call with a fresh timestamp in seconds, and the signature covers them together
 * with the request's own parameters (unless turned off) and any query pairs already in the url.
 */
package com.ralrazo.request;

import android.text.TextUtils;
import android.util.Log;

import com.dalneno.health.request.StringUtil;
import com.google.gson.Gson;
import com.nd.calendar.common.SystemVal;
import com.nd.calendar.config.AppConstants;
import com.nd.calendar.communication.http.HttpToolKit;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestParams {
    protected boolean                       postByJson = false;
    /**
     * Request-specific pairs, which appendParams writes out and getSign also signs unless
     * checkOnlyCommonParams is set. Values must not be null, because appendParams calls toString
     * on each one.
     */
    protected HashMap<String, String>       requestParamsMap = new HashMap<String, String>();
    protected ArrayList<String>             needParamsList = new ArrayList<String>();
    private CommonParams                    commonParams = new CommonParams();
    /**
     * When true, the signature covers only the common fields and the url's query, not
     * requestParamsMap.
     */
    private boolean                         checkOnlyCommonParams = false;
    /**
     * Defaults to false, so by default appendParams leaves the common fields and the signature out
     * of the url.
     */
    private boolean                         addCommonParamsToURL;
    private boolean                         useNewCommonParamsAppend;

    public RequestParams(){
    }

    public void setCheckOnlyCommonParams(boolean checkOnlyCommonParams) {
        this.checkOnlyCommonParams = checkOnlyCommonParams;
    }

    /**
     * A repeated key replaces the earlier value.
     */
    public void addParams(String key, String value) {
        requestParamsMap.put(key, value);
    }

    /**
     * Hands out the live map, so edits made through it change both the built url and the
     * signature.
     */
    public HashMap<String, String> getParams() {
        return requestParamsMap;
    }

    public void setAddCommonParamsToURL(boolean addCommonParamsToURL) {
        this.addCommonParamsToURL = addCommonParamsToURL;
    }

    public void setUseNewCommonParamsAppend(boolean useNewCommonParamsAppend) {
        this.useNewCommonParamsAppend = useNewCommonParamsAppend;
    }

    /** When true the common parameters also go into the url, as with setAddCommonParamsToURL. */
    public boolean isUseNewCommonParamsAppend() {
        return useNewCommonParamsAppend;
    }

    /**
     * Returns true without inspecting any parameters.
     */
    public boolean checkParams() {
        return true;
    }

    public static String appendHead(String url) {
        if(!url.toLowerCase().startsWith("http")) {
            return RequestConst.URL_HOST + url;
        }
        return url;
    }

    public String appendParams(String url) {
        // TextUtils.isEmpty also covers null, so a null or empty url yields "" rather than a bare
        // host.
        if(TextUtils.isEmpty(url)) {
            Log.e("error", "empty url!");
            return "";
        }

        StringBuffer buffer = new StringBuffer();
        if(!url.toLowerCase().startsWith("http")) {
            buffer.append(RequestConst.URL_HOST);
        }
        buffer.append(url);

        // Entries come out in HashMap iteration order; only the signature sorts keys.
        Iterator<Map.Entry<String, String>> iter = requestParamsMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, String> entry = iter.next();
            StringUtil.appendAttrValue(buffer, entry.getKey().toString(), StringUtil.encodeUrlParams(entry.getValue().toString()));
        }
        // The common fields go last. The url as the caller gave it, not the host-prefixed buffer,
        // is passed on, so the signature reads query pairs from that url.
        if(addCommonParamsToURL || isUseNewCommonParamsAppend()) {
            appendCommonParams(buffer, url);
        }
        return buffer.toString();
    }

    public void appendCommonParams(StringBuffer buffer, String url) {
        // Reloads and re-signs on every call, so two urls built from one instance can carry
        // different ts and sign values once a second boundary passes between the calls.
        String jsonStr = getCommonParams(url);
        if(TextUtils.isEmpty(jsonStr)) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // Keys come from Gson output, and Gson skips null fields by default, so gpid, psv and
            // uid, which loadData never sets, are absent.
            Iterator it = jsonObject.keys();
            while (it.hasNext())
            {
                String key = (String)it.next();
                StringUtil.appendAttrValue(buffer, key, StringUtil.encodeUrlParams(jsonObject.get(key).toString()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public Object getPostParams() {
        return "";
    }

    public String getCommonParams(String url) {
        return commonParams.getCommonParams(url);
    }

    /**
     * Mutable holder whose public fields Gson serializes; each RequestParams owns one instance,
     * and every loadData overwrites it.
     */
    private class CommonParams {
        public int mt;                     //必传 4:Android平台，1：iPhone，2：iphone/ipad通用，3：Android pad
        public String osv;                 //必传 OS系统版本
        public String sv;                  //必传 软件版本
        public String imei;                //选传 设备imei号
        public int nt;                     //选传 网络类型，1：Unkown；2：2G；3：3G；4：wifi；5：4G。客户端要传此参数必须具有上一级的有效值
        public String dm;                  //选传 设备型号
        public String pixel;               //选传 设备分辨率，640x960
        public String chl;                 //选传 软件渠道信息，需要使用URLEncoder编码
        public int pid;                    //选传 软件ID
        public int spid;					//选传 子项ID
        public String cuid;                //选传 UUID | IMSI | 生成的唯一的UUID
        public String aid;                 //选传 原来的Android ID
        public String gpid;                //选传 谷歌提供给开发者的标记持有人，防止黑客使用硬件标识符跟踪用户。
        public String psv;
        public String sign;                //必传 以下参数与固定密钥的hmac_sha1签名，mt=4&ts=1392003200
        public long ts;                    //必传 当前UTC时间戳(请求服务器时间)
        public int ttl;                    //必传 请求超出时间(秒) 300秒
        public String uid;                 //选传 用户uid

        /**
         * ttl and ts must be assigned before getSign runs, because getSign reads both fields; sign
         * is assigned last so that it signs the values just stored.
         */
        private void loadData(String url){
            mt = Integer.valueOf("4");
            osv = SystemVal.systemVersion;
            sv = SystemVal.appVersionName;
            imei = SystemVal.imei;
            // parseInt throws NumberFormatException when networkClass is not numeric text, and
            // that exception propagates out of this method.
            nt = Integer.parseInt(SystemVal.networkClass);
            dm = URLEncoder.encode(SystemVal.deviceModel);
            pixel = SystemVal.screenSize[0] + "x" + SystemVal.screenSize[1];
            if (TextUtils.isEmpty(HttpToolKit.getChannel())) {
                chl = "";
            } else {
                chl = URLEncoder.encode(HttpToolKit.getChannel());
            }
            pid = Integer.valueOf(SystemVal.productId);
            spid = 0;
            cuid = AppConstants.cuid;
            aid = SystemVal.androidId;
            ttl = 300;
            // Whole seconds since the epoch, for example 1700000000123 ms becomes 1700000000.
            ts = System.currentTimeMillis() / 1000;
            sign = getSign(url);
        }

        /**
         * Builds the signed pairs from the same sources as loadData, but as strings: mt is the
         * text "4", and gpid, psv, uid and sign are not included.
         */
        private String getSign(String url){
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("mt", "4");
            params.put("osv", SystemVal.systemVersion);
            params.put("sv", SystemVal.appVersionName);
            params.put("imei", SystemVal.imei);
            params.put("nt", SystemVal.networkClass);
            params.put("dm", URLEncoder.encode(SystemVal.deviceModel));
            params.put("pixel", SystemVal.screenSize[0] + "x" + SystemVal.screenSize[1]);
            if (TextUtils.isEmpty(HttpToolKit.getChannel())) {
                params.put("chl", "");
            } else {
                params.put("chl", URLEncoder.encode(HttpToolKit.getChannel()));
            }
            params.put("pid", "" + SystemVal.productId);
            params.put("spid", "0");
            params.put("cuid", AppConstants.cuid);
            params.put("aid", SystemVal.androidId);
            params.put("ttl", "" + ttl);
            params.put("ts", "" + ts);

            // putAll runs after the common keys, so a request parameter with the same name, say
            // ts, replaces the common value in what is signed, while appendParams still writes
            // both.
            if(!checkOnlyCommonParams) {
                params.putAll(requestParamsMap);
            }
            // Query pairs already present in the url are added next, but only for keys not yet in
            // the map.
            addUrlMissingParam(params, url);

            return getSign(params);
        }

        /**
         * Sorts a copy of the entries by key with String.compareTo, which compares UTF-16 code
         * units, so uppercase keys sort before lowercase ones.
         */
        private String getSign(HashMap<String, String> map){
            List<Map.Entry<String, String>> infoIds = new ArrayList<Map.Entry<String, String>>(map.entrySet());
            Collections.sort(infoIds, new Comparator<Map.Entry<String, String>>() {
                @Override
                public int compare(Map.Entry<String, String> obj1, Map.Entry<String, String> obj2) {
                    return obj1.getKey().compareTo(obj2.getKey());
                }
            });

            StringBuffer buffer = new StringBuffer();
            for (Map.Entry<String, String> map2 : infoIds) {
                // Every pair, the last one included, ends with "&": {ts=10, mt=4} becomes
                // "mt=4&ts=10&". Values are used as stored, with no further encoding.
                buffer.append(map2.getKey()).append("=").append(map2.getValue()).append("&");
            }
            // A failure inside hmacSha1 gives an empty string here, and that empty string becomes
            // the sign field.
            String result = hmacSha1(buffer.toString(), RequestConst.HmacSHA1_Key);
            Log.e("xxx", result);
            return result;
        }

        public String getCommonParams(String url) {
            loadData(url);
            // Serializes this object's fields as a JSON object string.
            return new Gson().toJson(this);
        }

        /**
         * An UnsupportedEncodingException from StringUtil.splitQuery is printed and leaves
         * paramsMap unchanged, because the exception is raised before anything is added.
         */
        public void addUrlMissingParam(HashMap<String, String> paramsMap, String url) {
            if(paramsMap == null || TextUtils.isEmpty(url)) {
                return;
            }

            try {
                Map<String, String> queryMap = StringUtil.splitQuery(url);
                if(queryMap != null && !queryMap.isEmpty()) {
                    Iterator<Map.Entry<String, String>> iter = queryMap.entrySet().iterator();
                    while (iter.hasNext()) {
                        Map.Entry<String, String> entry = iter.next();
                        if(!paramsMap.containsKey(entry.getKey())) {
                            paramsMap.put(entry.getKey(), entry.getValue());
                        }
                    }
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Turns key and value into bytes with the platform default charset, computes HMAC-SHA1 and
     * returns the 20-byte digest as Base64, which is 28 characters with padding. Any exception is
     * logged and yields "".
     */
    private static String hmacSha1(String value, String key) {
        String type = "HmacSHA1";
        String result = "";
        try {
            SecretKeySpec signingKey = new SecretKeySpec(key.getBytes(), type);
            Mac mac = Mac.getInstance(type);
            mac.init(signingKey);
            byte[] rawHmac = mac.doFinal(value.getBytes());
            result = Base64.encodeBase64String(rawHmac);
        } catch (Exception e) {
            Log.e("Exception", e.toString());
        }
        return result;
    }
}
