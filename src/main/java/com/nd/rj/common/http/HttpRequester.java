/*
 * Sends HTTP GET, POST, PUT and DELETE requests through Apache HttpClient and returns the response
 * body as text in a StringBuilder the caller supplies. Each request method builds a fresh
 * DefaultHttpClient with the shared timeouts and asks for gzip. It routes through the system proxy
 * when isWapNetwork reports a WAP-style mobile connection, then decompresses and reads the body
 * line by line. The return value is the HTTP status code when a response arrives, or an
 * ErrorStringLoader error id when the request fails, so callers must tell the two apart. postJson
 * and putJson only serialize a JSONObject and delegate to post and put.
 */
package com.nd.rj.common.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.util.Log;

import com.nd.rj.common.util.CommonUtils;
import com.nd.todo.util.ErrorStringLoader;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.UnknownHostException;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

public class HttpRequester implements  HttpService {

    /**
     * Holds the first instance getInstance creates; nothing resets it, so it lasts as long as the
     * class stays loaded.
     */
    private static HttpService instance = null;
    /**
     * Log tag for every Log call below; it is protected and non-final, so a subclass can assign
     * its own.
     */
    protected String tag ="HttpRequest";

    private final String acceptEncodingHeader = "Accept-Encoding";
    /**
     * Sent as the Accept-Encoding value on every request, and also compared case-insensitively
     * with the response Content-Encoding to decide whether the body must be unzipped.
     */
    private final String contentEncodingValue = "gzip";

    /**
     * Both values are in milliseconds and take effect per call, because each request method builds
     * its own HttpParams from these two fields.
     */
    private final int connectTimeout = 20000; // 20秒钟
    private final int socketTimeout = 60000;  // 60秒钟

    private Context context;

    /**
     * Holding the application context rather than the caller's keeps the long-lived shared
     * instance from pinning an Activity. The error string ids a failed request returns are
     * loaded here, so they are set before the first request.
     */
    public HttpRequester(Context context) {
        this.context = context.getApplicationContext();
        ErrorStringLoader.loadErrorStrings(this.context);
    }

    /**
     * Returns the shared instance, creating it on the first call; the context passed on later
     * calls is ignored.
     */
    public static HttpService getInstance(Context context) {
        if (null == instance) {
            instance = new HttpRequester(context);
        }
        return instance;
    }

    /**
     * Adds the header rather than setting it, so calling this twice on one request sends the value
     * twice.
     */
    protected void addAcceptEncoding(HttpRequestBase request) {
        request.addHeader(acceptEncodingHeader, contentEncodingValue);
    }

    /**
     * Installs the system default proxy host and port as the route proxy only when isWapNetwork
     * holds and a default host exists; otherwise the client connects directly.
     */
    private void applyProxy(HttpClient hc) {
        if (isWapNetwork(context) && Proxy.getDefaultHost() != null) {
            HttpHost proxy = new HttpHost(Proxy.getDefaultHost(), Proxy
                    .getDefaultPort());
            if (proxy != null) {
                hc.getParams().setParameter(
                        ConnRoutePNames.DEFAULT_PROXY, proxy);
            }
        }
    }

    /**
     * 标准HTTP协议POST访问，以字符串的方式获取返回报文.
     * @param pUrl 服务的地址.
     * @param data 发送数据.
     * @param sbOut 返回的数据.
     * @return HTTP OK = 200, 其它，有错误.
     */
    @Override
    public int post(final String pUrl, final String data, final StringBuilder sbOut) {
        // Starts as the generic error id, so the NoSuchMethodError catch below, which leaves it
        // unchanged, still reports a failure rather than a status code.
        int nRet= ErrorStringLoader.ErrorStringIds.ndHttpError;
        InputStream inStream = null;
        HttpClient hc = null;
        // Clears whatever the caller left in sbOut, so on return it holds only this call's body,
        // reason phrase or error text.
        sbOut.delete(0, sbOut.length());

        try {
            HttpParams httpParams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParams, connectTimeout); // 设置连接超时
            HttpConnectionParams.setSoTimeout(httpParams, socketTimeout);  // 设置请求超时
            HttpClientParams.setRedirecting(httpParams, true); // 启动自动跳转

            // A new client is built for each call, and the finally block shuts its connection
            // manager down, so no connection outlives the call.
            hc = new DefaultHttpClient(httpParams);
            applyProxy(hc);

            HttpPost request = new HttpPost(pUrl);
            addAcceptEncoding(request);

            // The body is encoded as UTF-8 bytes and labeled application/json whatever the content
            // of data.
            StringEntity se = new StringEntity(data, HTTP.UTF_8);
            se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
            se.setContentEncoding(new BasicHeader(HTTP.CONTENT_ENCODING, HTTP.UTF_8));
            request.setEntity(se);

            HttpResponse response = hc.execute(request);
            // Any status is kept as the return value, including 4xx and 5xx; only a caught
            // exception replaces it with an error id.
            nRet = response.getStatusLine().getStatusCode();
            // When the response has no entity an empty stream stands in, so the reading below
            // simply leaves sbOut empty.
            inStream = response.getEntity() != null ? response.getEntity().getContent() : new ByteArrayInputStream(new byte[0]);

            // 解压操作
            Header contentEncoding = response.getFirstHeader("Content-Encoding");
            // DefaultHttpClient does not unzip by itself, so a gzip body is wrapped here; the
            // GZIPInputStream constructor reads the gzip header and throws IOException on
            // malformed data, which falls to the generic catch.
            if (null != contentEncoding && contentEncoding.getValue().equalsIgnoreCase(contentEncodingValue)) {
                inStream = new GZIPInputStream(inStream);
            }

            // 读取数据到StringBuilder
            BufferedReader bfr = new BufferedReader(new InputStreamReader(inStream));
            String line;
            // Bytes are decoded with the platform default charset, and readLine drops the original
            // terminators before each line gets this separator appended. A body "a\nb" therefore
            // comes back as a, separator, b, separator, always ending in a separator when
            // non-empty.
            String newLine = CommonUtils.lineSeparator();
            while ((line = bfr.readLine()) != null) {
                sbOut.append(line).append(newLine);
            }

            // Only 200 and 201 count as success. For any other status an empty body is replaced by
            // the reason phrase, so a 404 with no body leaves sbOut holding whatever phrase the
            // server sent, and the exchange is logged.
            if( nRet != HttpStatus.SC_OK && nRet != HttpStatus.SC_CREATED ) {
                if( sbOut.length() <= 0 ) {
                    sbOut.append(response.getStatusLine().getReasonPhrase());
                }

                if( sbOut.length() > 0 ) {
                    Log.v(tag, sbOut.toString());
                }

                Log.v(tag, "nRet=" + nRet + ", url = " + pUrl + ", send=" + data);
            }
        } catch (SocketTimeoutException e) {
            Log.e(tag, getErrorMessage(e));
            // The specific network failures return their own error id without adding text to
            // sbOut, which may still hold part of a body if the failure struck mid-read.
            nRet = ErrorStringLoader.ErrorStringIds.ndSocketTimeoutError;
        } catch(SocketException e) {
            Log.e(tag, getErrorMessage(e));
            nRet = ErrorStringLoader.ErrorStringIds.ndSocketError;
        } catch (ConnectTimeoutException e) {
            Log.e(tag, getErrorMessage(e));
            nRet = ErrorStringLoader.ErrorStringIds.ndConnectTimeoutError;
        }  catch (UnknownHostException e) {
            Log.e(tag, getErrorMessage(e));
            nRet = ErrorStringLoader.ErrorStringIds.ndUnknownHostError;
        } catch(Exception e) {
            Log.e(tag, getErrorMessage(e));
            nRet = ErrorStringLoader.ErrorStringIds.ndHttpError;
            // Any other Exception, such as a malformed address or a gzip decode failure, returns
            // the generic id and appends the exception text after anything already read.
            sbOut.append(getErrorMessage(e));
        }
        catch (NoSuchMethodError e) {
            // NoSuchMethodError is an Error, so the Exception catch above does not take it; nRet
            // keeps its initial generic error id.
            e.printStackTrace();
            sbOut.append("NoSuchMethodError");
        } finally {
            if (inStream != null) {
                try {
                    // Closing the outermost stream also closes the entity stream that a
                    // GZIPInputStream wraps.
                    inStream.close();
                } catch (IOException e) {
                    Log.e(tag, e.toString());
                }
            }
            if (hc != null) {
                hc.getConnectionManager().shutdown();
            }
        }

        return nRet;
    }

    /**
     * 标准HTTP协议GET访问，以字符串的方式获取返回报文.
     * @param sUrl 服务的地址.
     * @param sbOut 返回的数据.
     * @return HTTP OK = 200, 其它，有错误.
     */
    @Override
    public int get(final String sUrl, final StringBuilder sbOut) {
        int nRet=ErrorStringLoader.ErrorStringIds.ndHttpError;
        InputStream inStream = null;
        HttpClient hc = null;
        sbOut.delete(0, sbOut.length());

        try {
            HttpParams httpParams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParams, connectTimeout); // 设置连接超时
            HttpConnectionParams.setSoTimeout(httpParams, socketTimeout);  // 设置请求超时
            HttpClientParams.setRedirecting(httpParams, true); // 启动自动跳转

            hc = new DefaultHttpClient(httpParams);
            applyProxy(hc);

            HttpGet request = new HttpGet();
            // new URI throws URISyntaxException for a malformed address, which the generic catch
            // turns into ndHttpError with its message in sbOut.
            URI uri = new URI(sUrl);
            request.setURI(uri);
            // These four headers are sent only by get; post, put and delete send Accept-Encoding,
            // and post and put add the entity's own content type and encoding.
            request.setHeader("Content-Type", "application/json");
            request.setHeader("Content-Encoding", "UTF-8");
            request.setHeader("web-ua", CommonUtils.getUserAgent(context));
            request.setHeader("x-dalneno-protocol-ver","5");
            addAcceptEncoding(request);

            HttpResponse response = hc.execute(request);
            nRet = response.getStatusLine().getStatusCode();
            inStream = response.getEntity() != null ? response.getEntity().getContent() : new ByteArrayInputStream(new byte[0]);

            // 解压操作
            Header contentEncoding = response.getFirstHeader("Content-Encoding");
            if (null != contentEncoding && contentEncoding.getValue().equalsIgnoreCase(contentEncodingValue)) {
                inStream = new GZIPInputStream(inStream);
            }

            // 读取数据到StringBuilder
            BufferedReader bfr = new BufferedReader(new InputStreamReader(inStream));
            String line;
            String newLine = CommonUtils.lineSeparator();
            while ((line = bfr.readLine()) != null) {
                sbOut.append(line).append(newLine);
            }

            if( nRet != HttpStatus.SC_OK && nRet != HttpStatus.SC_CREATED) {
                if( sbOut.length() <= 0 ) {
                    sbOut.append(response.getStatusLine().getReasonPhrase());
                }

                if( sbOut.length() > 0 ) {
                    Log.v(tag, sbOut.toString());
                }

                // The log line carries only the status and address, since this request sends no
                // body.
                Log.v(tag, "nRet=" + nRet + ", url = " + sUrl);
            }
        } catch (SocketTimeoutException e) {
            Log.e(tag, getErrorMessage(e));
            nRet = ErrorStringLoader.ErrorStringIds.ndSocketTimeoutError;
        } catch(SocketException e) {
            Log.e(tag, getErrorMessage(e));
            nRet = ErrorStringLoader.ErrorStringIds.ndSocketError;
        } catch (ConnectTimeoutException e) {
            Log.e(tag, getErrorMessage(e));
            nRet = ErrorStringLoader.ErrorStringIds.ndConnectTimeoutError;
        } catch (UnknownHostException e) {
            Log.e(tag, getErrorMessage(e));
            nRet = ErrorStringLoader.ErrorStringIds.ndUnknownHostError;
        }catch(Exception e) {
            Log.e(tag, getErrorMessage(e));
            nRet = ErrorStringLoader.ErrorStringIds.ndHttpError;
            sbOut.append(getErrorMessage(e));
        }
        catch (NoSuchMethodError e) {
            e.printStackTrace();
            sbOut.append("NoSuchMethodError");
        }finally {
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e) {
                    Log.e(tag, e.toString());
                }
            }
            if (hc != null) {
                hc.getConnectionManager().shutdown();
            }
        }

        return nRet;
    }

    /**
     * 标准HTTP协议POST访问，以字符串的方式获取返回报文.
     */
    @Override
    public int postJson(String pUrl, JSONObject data, StringBuilder sbOut) {
        // data must be non-null; its toString output becomes the body, and a null data throws
        // NullPointerException here, outside post's catch blocks.
        return post(pUrl, data.toString(), sbOut);
    }

    /**
     * 标准HTTP协议DELETE访问，以字符串的方式获取返回报文.
     */
    @Override
    public int delete(String sUrl, StringBuilder sbOut) {
        // Follows the same steps as get, but sends no headers beyond Accept-Encoding.
        int nRet=ErrorStringLoader.ErrorStringIds.ndHttpError;
        InputStream inStream = null;
        HttpClient hc = null;
        sbOut.delete(0, sbOut.length());

        try {
            HttpParams httpParams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParams, connectTimeout); // 设置连接超时
            HttpConnectionParams.setSoTimeout(httpParams, socketTimeout);  // 设置请求超时
            HttpClientParams.setRedirecting(httpParams, true); // 启动自动跳转

            hc = new DefaultHttpClient(httpParams);
            applyProxy(hc);

            HttpDelete httpDelete = new HttpDelete(sUrl);

            addAcceptEncoding(httpDelete);

            HttpResponse response = hc.execute(httpDelete);
            nRet = response.getStatusLine().getStatusCode();
            inStream = response.getEntity() != null ? response.getEntity().getContent() : new ByteArrayInputStream(new byte[0]);

            // 解压操作
            Header contentEncoding = response.getFirstHeader("Content-Encoding");
            if (null != contentEncoding && contentEncoding.getValue().equalsIgnoreCase(contentEncodingValue)) {
                inStream = new GZIPInputStream(inStream);
            }

            // 读取数据到StringBuilder
            BufferedReader bfr = new BufferedReader(new InputStreamReader(inStream));
            String line;
            String newLine = CommonUtils.lineSeparator();
            while ((line = bfr.readLine()) != null) {
                sbOut.append(line).append(newLine);
            }

            if( nRet != HttpStatus.SC_OK && nRet != HttpStatus.SC_CREATED ) {
                if( sbOut.length() <= 0 ) {
                    sbOut.append(response.getStatusLine().getReasonPhrase());
                }

                if( sbOut.length() > 0 ) {
                    Log.v(tag, sbOut.toString());
                }

                Log.v(tag, "nRet=" + nRet + ", url = " + sUrl);
            }
        } catch (SocketTimeoutException e) {
            Log.e(tag, getErrorMessage(e));
            nRet = ErrorStringLoader.ErrorStringIds.ndSocketTimeoutError;
        } catch(SocketException e) {
            Log.e(tag, getErrorMessage(e));
            nRet = ErrorStringLoader.ErrorStringIds.ndSocketError;
        } catch (ConnectTimeoutException e) {
            Log.e(tag, getErrorMessage(e));
            nRet = ErrorStringLoader.ErrorStringIds.ndConnectTimeoutError;
        } catch (UnknownHostException e) {
            Log.e(tag, getErrorMessage(e));
            nRet = ErrorStringLoader.ErrorStringIds.ndUnknownHostError;
        }  catch(Exception e) {
            Log.e(tag, getErrorMessage(e));
            // This method has no NoSuchMethodError catch, so that Error reaches the caller once
            // the finally block has run.
            nRet = ErrorStringLoader.ErrorStringIds.ndHttpError;
            sbOut.append(getErrorMessage(e));
        }
        finally {
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e) {
                    Log.e(tag, e.toString());
                }
            }
            if (hc != null) {
                hc.getConnectionManager().shutdown();
            }
        }

        return nRet;
    }

    /**
     * 实现Put功能
     */
    public int put(String pUrl, String data, StringBuilder sbOut) {
        // Same steps as post but with an HttpPut, so body encoding, gzip handling, sbOut contents
        // and return codes follow the same rules.
        int nRet= ErrorStringLoader.ErrorStringIds.ndHttpError;
        InputStream inStream = null;
        HttpClient hc = null;
        sbOut.delete(0,sbOut.length());
        try {
            HttpParams httpParams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParams, connectTimeout); // 设置连接超时
            HttpConnectionParams.setSoTimeout(httpParams, socketTimeout);  // 设置请求超时
            HttpClientParams.setRedirecting(httpParams, true); // 启动自动跳转

            hc = new DefaultHttpClient(httpParams);
            applyProxy(hc);
            HttpPut request = new HttpPut(pUrl);
            addAcceptEncoding(request);
            StringEntity se = new StringEntity(data, HTTP.UTF_8);
            se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
            se.setContentEncoding(new BasicHeader(HTTP.CONTENT_ENCODING, HTTP.UTF_8));
            request.setEntity(se);
            HttpResponse response = hc.execute(request);
            nRet = response.getStatusLine().getStatusCode();
            inStream = response.getEntity() != null ? response.getEntity().getContent() : new ByteArrayInputStream(new byte[0]);
            // 解压操作
            Header contentEncoding = response.getFirstHeader("Content-Encoding");
            if (null != contentEncoding && contentEncoding.getValue().equalsIgnoreCase(contentEncodingValue)) {
                inStream = new GZIPInputStream(inStream);
            }

            // 读取数据到StringBuilder
            BufferedReader bfr = new BufferedReader(new InputStreamReader(inStream));
            String line;
            String newLine = CommonUtils.lineSeparator();
            while ((line = bfr.readLine()) != null) {
                sbOut.append(line).append(newLine);
            }

            if( nRet != HttpStatus.SC_OK && nRet != HttpStatus.SC_CREATED ) {
                if( sbOut.length() <= 0 ) {
                    sbOut.append(response.getStatusLine().getReasonPhrase());
                }

                if( sbOut.length() > 0 ) {
                    Log.v(tag, sbOut.toString());
                }

                Log.v(tag, "nRet=" + nRet + ", url = " + pUrl + ", send=" + data);
            }
        } catch (SocketTimeoutException e) {
            Log.e(tag, getErrorMessage(e));
            nRet = ErrorStringLoader.ErrorStringIds.ndSocketTimeoutError;
        } catch(SocketException e) {
            Log.e(tag, getErrorMessage(e));
            nRet = ErrorStringLoader.ErrorStringIds.ndSocketError;
        } catch (ConnectTimeoutException e) {
            Log.e(tag, getErrorMessage(e));
            nRet = ErrorStringLoader.ErrorStringIds.ndConnectTimeoutError;
        }  catch (UnknownHostException e) {
            Log.e(tag, getErrorMessage(e));
            nRet = ErrorStringLoader.ErrorStringIds.ndUnknownHostError;
        } catch(Exception e) {
            Log.e(tag, getErrorMessage(e));
            nRet = ErrorStringLoader.ErrorStringIds.ndHttpError;
            sbOut.append(getErrorMessage(e));
        }
        catch (NoSuchMethodError e) {
            e.printStackTrace();
            sbOut.append("NoSuchMethodError");
        } finally {
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e) {
                    Log.e(tag, e.toString());
                }
            }
            if (hc != null) {
                hc.getConnectionManager().shutdown();
            }
        }
        return nRet;
    }

    /**
     * 实现Put功能
     */
    @Override
    public int putJson(String pUrl, JSONObject data, StringBuilder sbOut) {
        // As with postJson, data must be non-null, because toString runs before put's error
        // handling begins.
        return put(pUrl,data.toString(),sbOut);
    }

    /**
     * Uses the message when present and otherwise toString, so an exception with a null message
     * still yields at least its class name.
     */
    private String getErrorMessage(Exception e) {
        String msg = e.getMessage();
        return null == msg ? e.toString() : msg;
    }

    /**
     * Returns true only when the active network's type name is MOBILE in any case, its extra info
     * contains wap in any case, and the default proxy host is non-empty. For example, extra info
     * "xxWAP" lowers to "xxwap" and matches. A missing service, no active network, or any thrown
     * Exception or NoSuchMethodError yields false.
     */
    private boolean isWapNetwork(Context context) {
        boolean bIsWap = false;
        String extraInfo = null;

        try {
            ConnectivityManager conManager = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (null == conManager) {
                return false;
            }

            NetworkInfo info = conManager.getActiveNetworkInfo();
            if (null == info) {
                return false;
            }

            // Any other type name, such as WIFI, skips the proxy whatever its extra info says.
            if (info.getTypeName().equalsIgnoreCase("MOBILE")) {
                extraInfo = info.getExtraInfo();
                if (null != extraInfo && extraInfo.toLowerCase().contains("wap")) {
                    String proxyHost = Proxy.getDefaultHost();
                    // This check is repeated in applyProxy, and here it keeps the result false for
                    // a null or empty default host.
                    if (proxyHost != null && !proxyHost.equals(""))
                        bIsWap = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (NoSuchMethodError e) {
            e.printStackTrace();
        }

        return bIsWap;
    }
}
