/*
 * Posts an encoded protocol message over HTTP and hands the reply back to that protocol. send
 * takes the URL and body from the NdProtocol, calls post, and on a 2xx status passes the bytes
 * that post stored in response to handleResponse. post opens the connection, going through the
 * platform's default HTTP proxy on a proxied mobile network, writes the body, and reads the reply
 * into memory.
 */
package com.nd.analytics.internal.protocol;

import android.net.Proxy;
import android.util.Log;

import com.nd.analytics.internal.Constant;
import com.nd.analytics.internal.LogUtil;
import com.nd.analytics.internal.PhoneProperty;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;

import org.apache.http.util.ByteArrayBuffer;

public class NetChannel {

    private String url = null;
    /**
     * Filled only by post on a 2xx status. send reads it only after such a status, so a new
     * instance never passes an unset value on.
     */
    private byte[] response;

    public NetChannel(String url) {
        this.url = url;
    }

    public static boolean send(final NdProtocol protocol) {
        // If encode returns null, no request is made and send reports success. Any non-2xx status,
        // including -1 from a failed post, gives false without calling handleResponse.
        boolean isSuccess = true;
        NetChannel net = new NetChannel(protocol.buildUrl());
        byte[] data = protocol.encode();
        if (data != null) {
            int status = net.post(data);
            if (status >= 200 && status < 300) {
                isSuccess = protocol.handleResponse(net.response);
            } else {
                Log.d("9Analytics", String.format("Action %d, Http Status %d", protocol.getAction(), status));
                isSuccess = false;
            }
        }
        return isSuccess;
    }

    public int post(byte[] data) {
        // Stays -1 if an exception is thrown before a response code is read.
        int status = -1;
        HttpURLConnection urlconnection = null;
        try {
            URL url = new URL(this.url);
            // A proxy is used only on a proxied mobile network that also has a default host and
            // port. A null host or a port of -1 falls back to a direct connection.
            if (!PhoneProperty.isProxiedMobileNetwork(Constant.appContext)) {
                urlconnection = (HttpURLConnection) url.openConnection();
            } else {
                String host = Proxy.getDefaultHost();
                int port = Proxy.getDefaultPort();
                if (host == null || port == -1) {
                    urlconnection = (HttpURLConnection) url.openConnection();
                } else {
                    InetSocketAddress addr = new InetSocketAddress(host, port);
                    java.net.Proxy proxy =
                            new java.net.Proxy(java.net.Proxy.Type.HTTP, addr);
                    urlconnection = (HttpURLConnection) url.openConnection(proxy);
                }
            }
            urlconnection.setRequestMethod("POST");
            // Allows up to 25 seconds to connect and 15 seconds to wait on each read.
            urlconnection.setConnectTimeout(25000);
            urlconnection.setReadTimeout(15000);
            urlconnection.setAllowUserInteraction(false);
            urlconnection.setRequestProperty("Content-Type", "application/octet-stream");
            urlconnection.setRequestProperty("Connection", "close");
            urlconnection.setRequestProperty("Content-Length",
                    Integer.toString(data.length));
            urlconnection.setUseCaches(false);
            urlconnection.setDoInput(true);
            urlconnection.setDoOutput(true);

            DataOutputStream dos =
                    new DataOutputStream(urlconnection.getOutputStream());
            dos.write(data);
            dos.flush();
            dos.close();
            // The response code is read only after the whole body has been written and the stream
            // closed.
            status = urlconnection.getResponseCode();
            if (status >= 200 && status < 300) {
                InputStream in = urlconnection.getInputStream();
                int contentLen = urlconnection.getContentLength();
                // The content length only sizes the starting buffer. A missing length (-1) starts
                // at 1024 bytes, and a declared 200000 is capped at 65536. Reading still continues
                // until end of stream.
                if (contentLen < 0)
                    contentLen = 1024;
                // The declared length only sizes the initial buffer, which grows as data arrives
                contentLen = Math.min(contentLen, 64 * 1024);
                ByteArrayBuffer baos = new ByteArrayBuffer(contentLen);
                byte[] buff = new byte[256];
                int len;
                while ((len = in.read(buff)) != -1) {
                    baos.append(buff, 0, len);
                }
                in.close();
                response = baos.toByteArray();
                LogUtil.debug("9Analytics", String.format("Receive bytes:%d", response.length));
            }
        } catch (Exception ex) {
            // Any exception, such as a timeout or a failed connect, returns -1, and send treats
            // that as a failure.
            ex.printStackTrace();
            status = -1;
        } finally {
            if (urlconnection != null) {
                // The connection is disconnected in every case, including after an exception.
                urlconnection.disconnect();
            }
        }
        return status;
    }
}
