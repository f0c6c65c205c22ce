package com.belnevio.mobomarket.download.core;

import android.content.Context;

/**
 * The HTTP proxy the system is set to (for example a carrier's WAP gateway); no proxy when none
 * is set.
 */
public class ProxyConfig {
    private final String proxyHost;
    private final String proxyPort;

    public ProxyConfig(Context context) {
        String host = System.getProperty("http.proxyHost");
        String port = System.getProperty("http.proxyPort");
        proxyHost = host == null ? "" : host;
        proxyPort = port == null || port.length() == 0 ? "80" : port;
    }

    public boolean isUseProxy() {
        return proxyHost.length() > 0;
    }

    public String getProxyHost() {
        return proxyHost;
    }

    public String getProxyPort() {
        return proxyPort;
    }
}
