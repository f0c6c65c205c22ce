package com.dalneno.sdk.okhttp;

import android.text.TextUtils;
import android.util.Base64;

import com.dalneno.sdk.apm2.ReportCrashInterceptor;

import java.io.IOException;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Blocking HTTP calls of the account and APM code over OkHttp. A request has a url, query params,
 * headers and an optional body (POST; none means GET). Its method says how the body travels: 0
 * plain, 4 encrypted with the server's RSA key (rsaModulus/rsaExponent, base64), 6 encrypted with
 * the 3DES encryptKey (base64), in which case the answer is decrypted with the same key. gzip
 * compresses the body; key signs the body (header Sign = MD5 of body + key); requestType goes out
 * as a header. The answer's ResultCode header (0 = success), when present, is the status code
 * and its ResultMessage the message of a failure. Every call passes the ReportCrashInterceptor, which reports failed requests to APM.
 */
public class HttpConnection {

    public static final int METHOD_PLAIN = 0;
    public static final int METHOD_RSA = 4;
    public static final int METHOD_DES3 = 6;

    private static final MediaType TEXT = MediaType.parse("text/plain; charset=utf-8");

    /** Told of a request that got no answer; key is the request's full url. */
    public interface ReportCrashCallback {
        void onReportFailure(Exception e, String key);
    }

    private static final ReportCrashInterceptor REPORTER = new ReportCrashInterceptor();

    private static OkHttpClient client;

    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient.Builder().addNetworkInterceptor(REPORTER).build();
        }
        return client;
    }

    public static class RequestInfo {
        String url;
        Map<String, String> params;
        Map<String, String> headers;
        String body;
        int method = METHOD_PLAIN;
        int requestType = -1;
        String encryptKey;
        String key;
        byte[] rsaModulus;
        byte[] rsaExponent;
        int timeout = 15;
        boolean gzip = false;

        public static class Builder {
            private final RequestInfo info = new RequestInfo();

            public Builder url(String url) {
                info.url = url;
                return this;
            }

            public Builder params(Map<String, String> params) {
                info.params = params;
                return this;
            }

            public Builder headers(Map<String, String> headers) {
                info.headers = headers;
                return this;
            }

            public Builder body(String body) {
                info.body = body;
                return this;
            }

            public Builder method(int method) {
                info.method = method;
                return this;
            }

            public Builder requestType(int requestType) {
                info.requestType = requestType;
                return this;
            }

            public Builder encryptKey(String encryptKey) {
                info.encryptKey = encryptKey;
                return this;
            }

            public Builder key(String key) {
                info.key = key;
                return this;
            }

            public Builder rsaModulus(byte[] rsaModulus) {
                info.rsaModulus = rsaModulus;
                return this;
            }

            public Builder rsaExponent(byte[] rsaExponent) {
                info.rsaExponent = rsaExponent;
                return this;
            }

            /** In seconds. */
            public Builder timeout(int timeout) {
                info.timeout = timeout;
                return this;
            }

            public Builder gzip(boolean gzip) {
                info.gzip = gzip;
                return this;
            }

            public RequestInfo build() {
                return info;
            }
        }
    }

    /** GET of url. */
    public static HttpConnectionResponse get(String url) {
        return execute(new RequestInfo.Builder().url(url).build());
    }

    /**
     * Sends the request; success means a 2xx answer, whose (decrypted) text is the message. On
     * failure the message holds the error.
     */
    public static HttpConnectionResponse execute(RequestInfo info) {
        HttpConnectionResponse resp = new HttpConnectionResponse();
        String fullUrl = info.url;
        try {
            HttpUrl parsed = HttpUrl.parse(info.url);
            if (parsed == null) {
                throw new IOException("bad url " + info.url);
            }
            HttpUrl.Builder urlBuilder = parsed.newBuilder();
            if (info.params != null) {
                for (Map.Entry<String, String> e : info.params.entrySet()) {
                    urlBuilder.addQueryParameter(e.getKey(), e.getValue());
                }
            }
            fullUrl = urlBuilder.build().toString();
            resp.setUrl(fullUrl);

            Request.Builder rb = new Request.Builder().url(fullUrl);
            if (info.headers != null) {
                for (Map.Entry<String, String> e : info.headers.entrySet()) {
                    if (e.getKey() != null && e.getValue() != null) {
                        rb.header(e.getKey(), e.getValue());
                    }
                }
            }
            if (info.requestType >= 0) {
                rb.header("RequestType", String.valueOf(info.requestType));
            }
            if (info.body != null) {
                String body = info.body;
                if (!TextUtils.isEmpty(info.key)) {
                    rb.header("Sign", md5(body + info.key));
                }
                byte[] data = encode(info, body);
                if (info.gzip) {
                    data = HttpConnectionHelper.compressGzip(data);
                    rb.header("Content-Encoding", "gzip");
                }
                REPORTER.addPostBody(fullUrl, body);
                rb.post(RequestBody.create(TEXT, data));
            }
            OkHttpClient c = client().newBuilder().connectTimeout(info.timeout, TimeUnit.SECONDS)
                    .readTimeout(info.timeout, TimeUnit.SECONDS).build();
            Response response = c.newCall(rb.build()).execute();
            try {
                resp.setStatusCode(response.code());
                String text = response.body() == null ? "" : HttpConnectionHelper.readBodyString(response.body());
                if (info.method == METHOD_DES3 && !TextUtils.isEmpty(info.encryptKey) && !TextUtils.isEmpty(text)) {
                    text = new String(HttpConnectionHelper.decrypt(info.encryptKey,
                            Base64.decode(text, Base64.NO_WRAP), "DESede"), "UTF-8");
                }
                // The servers put their own result in the ResultCode/ResultMessage headers (as
                // HttpCommon reads them); without them the HTTP status stands.
                String resultCode = response.header("ResultCode");
                int code = resultCode == null ? 0 : HttpConnectionHelper.parseIntSafe(resultCode);
                if (resultCode != null) {
                    resp.setStatusCode(code);
                }
                boolean ok = response.isSuccessful() && code == 0;
                String resultMessage = response.header("ResultMessage");
                resp.setMessage(ok || resultMessage == null ? text : java.net.URLDecoder.decode(resultMessage, "UTF-8"));
                resp.setSuccess(ok);
            } finally {
                response.close();
            }
        } catch (Exception e) {
            REPORTER.onReportFailure(e, fullUrl);
            resp.setSuccess(false);
            resp.setMessage(e.toString());
        }
        return resp;
    }

    private static byte[] encode(RequestInfo info, String body) throws Exception {
        switch (info.method) {
            case METHOD_RSA:
                return Base64.encode(HttpConnectionHelper.encryptRsa(body, info.rsaModulus, info.rsaExponent),
                        Base64.NO_WRAP);
            case METHOD_DES3:
                return Base64.encode(HttpConnectionHelper.encrypt(info.encryptKey, body.getBytes("UTF-8"), "DESede"),
                        Base64.NO_WRAP);
            default:
                return body.getBytes("UTF-8");
        }
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
