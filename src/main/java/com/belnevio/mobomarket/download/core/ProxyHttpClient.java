/*
 * An Apache HttpClient subclass that applies proxy, timeout, buffer and user-agent settings and
 * records the IP address of the host each request was sent to. createDefaultClient builds a
 * thread-safe connection manager with HTTP and HTTPS schemes, and the constructor then calls
 * configure, which loads proxy settings from a ProxyConfig built from the Context when none is
 * passed. The parent asks createRequestExecutor for its executor, which is kept in a field so
 * getRemoteAddress reads from the same object that ran the requests.
 */
package com.belnevio.mobomarket.download.core;

import android.content.Context;
import android.text.TextUtils;

import com.belnevio.mobomarket.download.common.StorageInfo;
import com.belnevio.mobomarket.download.helper.StringUtil;

import java.io.IOException;

import org.apache.http.HttpClientConnection;
import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.conn.ManagedClientConnection;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestExecutor;

public class ProxyHttpClient extends DefaultHttpClient {
    private static final String TAG = ProxyHttpClient.class.getSimpleName();
    
    private static int MAX_CONNECTIONS_PER_ROUTE = 10;
    private static int TIMEOUT_MS = 30000;
    
    private RuntimeException creationTrace = new IllegalStateException("ProxyHttpClient created and never closed");
    
    private boolean useProxy;
    private String proxyHost;
    private String proxyPort;

    private RemoteAddressExecutor requestExecutor;
    
    public ProxyHttpClient(Context context, String userAgent, ThreadSafeClientConnManager connectionManager, BasicHttpParams httpParams) {
    	super(connectionManager, httpParams);
    	// Passing null makes configure load proxy settings from the Context.
    	configure(context, userAgent, null);
	}
    
    public void configure(Context context, String userAgent, ProxyConfig config) {
    	if (config == null){
    		config = new ProxyConfig(context);
    	}
    	useProxy = config.isUseProxy();
    	proxyHost = config.getProxyHost();
    	proxyPort = config.getProxyPort();
    	
    	// A non-empty host sets the default proxy route, and the port string is parsed with
    	// Integer.valueOf, so it must be numeric; a null or empty host clears any proxy set
    	// earlier, so calling configure again can switch the proxy off.
    	if (proxyHost != null && proxyHost.length() > 0) {
			HttpHost proxy = new HttpHost(proxyHost, Integer.valueOf(proxyPort));
			getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
		} else {
			getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, null);
		}
		// These values are written to the same params object the constructor received, so they
		// replace the ones from createDefaultClient, e.g. its 10 s connect timeout becomes 30 s.
		HttpConnectionParams.setConnectionTimeout(getParams(), 30 * 1000);
		HttpConnectionParams.setSoTimeout(getParams(), 30 * 1000);
		HttpConnectionParams.setSocketBufferSize(getParams(), 8192);
		// An empty user agent, as createDefaultClient passes, keeps the agent already present in
		// the params.
		if (!TextUtils.isEmpty(userAgent)) {
			HttpProtocolParams.setUserAgent(getParams(), userAgent);
		}
    }
	
	/**
     * Creates a client with a thread-safe connection manager and default timeouts.
     *
     * @return default http client
     */
    public static ProxyHttpClient createDefaultClient() {
        BasicHttpParams httpParams = new BasicHttpParams();
        // This timeout limits the wait for a pooled connection; the pool allows at most 10
        // connections per route and 10 in total.
        ConnManagerParams.setTimeout(httpParams, 10000);
        ConnManagerParams.setMaxConnectionsPerRoute(httpParams, new ConnPerRouteBean(MAX_CONNECTIONS_PER_ROUTE));
        ConnManagerParams.setMaxTotalConnections(httpParams, 10);
        HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT_MS);
        HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
        HttpConnectionParams.setTcpNoDelay(httpParams, true);
        HttpConnectionParams.setSocketBufferSize(httpParams, 8192);
        HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setUserAgent(httpParams, StringUtil.format("android-async-http/%s (http://loopj.com/android-async-http)", "1.4.3"));
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
        ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(httpParams, schemeRegistry);
        // Allows redirect chains that return to a URI already visited.
        httpParams.setParameter(ClientPNames.ALLOW_CIRCULAR_REDIRECTS, true);
        return new ProxyHttpClient(StorageInfo.getAppContext(), "", cm, httpParams);
    }
    
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        if(this.creationTrace != null) {
        }
    }
    
    @Override
    protected HttpParams createHttpParams() {
        // The parent calls this only when it holds no params of its own; Expect: 100-continue is
        // turned off so request bodies are sent without waiting for an interim reply.
        HttpParams params = super.createHttpParams();
        
        HttpProtocolParams.setUseExpectContinue(params, false);
        
        return params;
    }
    
    @Override
    protected HttpRequestExecutor createRequestExecutor() {
        // Created once and reused, so the address recorded by execute stays readable through
        // getRemoteAddress.
        if(null == requestExecutor) {
        	requestExecutor = new RemoteAddressExecutor();
        }
        return requestExecutor;
    }
    
    public String getRemoteAddress() {
        // requestExecutor is only assigned once the parent first asks for an executor, so call
        // this after at least one request has run.
        return requestExecutor.getRemoteAddress();
    }
    
	/**
	 * Request executor that stores the remote IP address of the connection before each request is
	 * sent.
	 */
	private static class RemoteAddressExecutor extends HttpRequestExecutor {
        
        private String remoteAddress = "";
        
        public RemoteAddressExecutor() {
            super();
        }
        
        @Override
        public HttpResponse execute(HttpRequest request,
                HttpClientConnection conn, HttpContext context)
                throws IOException, HttpException {
            // The cast expects connections from a client connection manager; the address is stored
            // before the request goes out, so it is set even if execute then throws.
            remoteAddress = ((ManagedClientConnection)conn).getRemoteAddress()
                    .getHostAddress();
            
            return super.execute(request, conn, context);
        }
        
        public String getRemoteAddress() {
            return remoteAddress;
        }
        
    }
    

}
