/*
 * Sends blocking HTTP GET, POST, PUT and DELETE calls through Apache HttpClient and returns the
 * response body in a caller-supplied StringBuilder. Each request builds its own DefaultHttpClient
 * with fixed timeouts and redirects on. It routes through the system proxy when isWapProxy detects
 * a WAP mobile connection, asks for gzip, then reads the body line by line, unzipping it when the
 * server says gzip. The int result is the HTTP status code once a response arrives, or a
 * ToR.string constant picked by exception type when the exchange fails. The JSON overloads only
 * serialize the object and delegate to the String versions.
 */
package com.nd.rj.common.util.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.util.Log;

import com.nd.rj.common.util.ComfunHelp;
import com.nd.todo.common.ToR;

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
import org.apache.http.HttpEntity;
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
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

public class HttpRequest implements IHttpRequest {

	/**
	 * Log tag for every message here; it is protected and not final, so subclasses can replace it.
	 */
	protected String tag = HttpRequest.class.getSimpleName();

	private final String gzipEncoding = "gzip";
	private final String acceptEncodingHeader = "Accept-Encoding";
	/**
	 * Milliseconds to wait for a TCP connection (20 s) and, on the next line, the longest wait
	 * between socket reads (60 s); going past them surfaces as ConnectTimeoutException or
	 * SocketTimeoutException.
	 */
	private final int connectTimeout = 20000;
	private final int socketTimeout = 60000;
	private Context context;

	public HttpRequest(Context context) {
		// Stores the application context rather than the one passed in, so an instance holds no
		// reference to a shorter-lived component; a null context throws here.
		this.context = context.getApplicationContext();
	}

	/**
	 * Instructs the server to return gzipped content to the client if capable.
	 * 
	 * @param request
	 *            Request to add the "Accept-Encoding: gzip" header to.
	 */
	protected void acceptGzip(HttpRequestBase request) {
		// addHeader, not setHeader, so an Accept-Encoding already on the request is kept alongside
		// this one.
		request.addHeader(acceptEncodingHeader, gzipEncoding);
	}

	/**
	 * Fetches url and fills sTotal, which is cleared first so it holds only this call's text.
	 */
	@Override
	public int get(String url, StringBuilder sTotal) {
		InputStream instream = null;
		// Stays requestFailed only if something is thrown before a status line is read; once a
		// response arrives it holds the HTTP status code unless a later catch overwrites it.
		int nRet = ToR.string.requestFailed;
		sTotal.delete(0, sTotal.length());

		HttpClient httpClient = null;
		try {
			// A fresh client per call; the finally block shuts down its connection manager so no
			// connection outlives the call.
			BasicHttpParams params = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(params, connectTimeout);
			HttpConnectionParams.setSoTimeout(params, socketTimeout);
			HttpClientParams.setRedirecting(params, true);
			httpClient = new DefaultHttpClient(params);

			// set proxy
			applyProxy(httpClient);

			HttpGet request = new HttpGet();
			// A malformed url makes new URI throw URISyntaxException, which lands in the general
			// catch and returns requestFailed with the message in sTotal.
			request.setURI(new URI(url));
			request.setHeader("Content-Type", "application/json");
			request.setHeader("Content-Encoding", "UTF-8");
			// These extra headers are sent on GET only; the other verbs carry Accept-Encoding
			// plus, for PUT and POST, their entity headers.
			request.setHeader("web-ua", ComfunHelp.getUserAgent(context));
			request.setHeader("x-dalneno-protocol-ver", "6");

			acceptGzip(request);

			HttpResponse response = httpClient.execute(request);
			nRet = response.getStatusLine().getStatusCode();
			HttpEntity entity = response.getEntity();
			// A response with no entity makes getEntity() return null; it is then read as an
			// empty body.
			instream = entity != null ? entity.getContent()
					: new ByteArrayInputStream(new byte[0]);
			Header contentEncoding = response
					.getFirstHeader("Content-Encoding");
			// Only a Content-Encoding equal to gzip, matched case-insensitively, is unzipped; any
			// other encoding is read as it arrives.
			if (contentEncoding != null
					&& contentEncoding.getValue().equalsIgnoreCase(
							HttpRequest.this.gzipEncoding)) {
				instream = new GZIPInputStream(instream);
			}

			// InputStreamReader without a charset decodes with the platform default charset.
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(instream));
			String rLine = "";
			String lineEnd = ComfunHelp.lineSeparator();

			// readLine drops each terminator and the loop appends the separator after every line,
			// the last included: a body "a\r\nb" becomes "a", separator, "b", separator.
			while ((rLine = reader.readLine()) != null) {
				sTotal.append(rLine).append(lineEnd);
			}

			// on failure, fall back to the reason phrase and log it
			if (nRet != HttpStatus.SC_OK && nRet != HttpStatus.SC_CREATED) {
				// Example: a 404 with an empty body leaves sTotal holding the reason phrase, such
				// as "Not Found"; a 204 also takes this branch, since only 200 and 201 skip it.
				if (sTotal.length() <= 0) {
					sTotal.append(response.getStatusLine().getReasonPhrase());
				}
				if (sTotal.length() > 0) {
					Log.v(tag, sTotal.toString());
				}
				Log.v(tag, "nRet=" + nRet + ", url = " + url);
			}
		} catch (SocketTimeoutException e) {
			// The specific catches map each network failure to its own ToR constant and leave
			// sTotal as read so far, which may be a partial body; they must precede the general
			// Exception catch to be reached.
			Log.e(tag, getErrorMessage(e));
			nRet = ToR.string.socketTimeoutError;
		} catch (SocketException e) {
			Log.e(tag, getErrorMessage(e));
			nRet = ToR.string.socketError;
		} catch (ConnectTimeoutException e) {
			Log.e(tag, getErrorMessage(e));
			nRet = ToR.string.connectTimeoutError;
		} catch (UnknownHostException e) {
			Log.e(tag, getErrorMessage(e));
			nRet = ToR.string.unknownHostError;
		} catch (Exception e) {
			// Any other failure returns requestFailed and appends the message after any text
			// already read, including an IOException from GZIPInputStream on a body that is not
			// valid gzip.
			Log.e(tag, getErrorMessage(e));
			nRet = ToR.string.requestFailed;
			sTotal.append(getErrorMessage(e));
		} catch (NoSuchMethodError e) {
			// An Error is not an Exception, so it needs its own catch; nRet is left as it was, the
			// status code if one was already read.
			e.printStackTrace();
			sTotal.append("NoSuchMethodError");
		} finally {
			// Closing instream also covers the gzip wrapper, which closes the stream it wraps.
			if (instream != null) {
				try {
					instream.close();
				} catch (IOException e) {
					Log.e(tag, e.toString());
				}
			}
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}
		return nRet;

	}

	@Override
	public int put(String url, JSONObject jObj, StringBuilder sTotal) {
		// Sends jObj.toString() as the PUT body; a null jObj throws here, before sTotal is
		// cleared.
		return put(url, jObj.toString(), sTotal);
	}

	@Override
	public int post(String url, JSONObject jObj, StringBuilder sTotal) {
		return post(url, jObj.toString(), sTotal);
	}

	private void applyProxy(HttpClient httpClient) {
		// Sets the platform default proxy as the client's route only when isWapProxy reports a WAP
		// mobile connection; otherwise the client connects directly.
		boolean isWap = isWapProxy(context);
		if (isWap && Proxy.getDefaultHost() != null) {
			HttpHost proxy = new HttpHost(Proxy.getDefaultHost(),
					Proxy.getDefaultPort());
			if (proxy != null) {
				httpClient.getParams().setParameter(
						ConnRoutePNames.DEFAULT_PROXY, proxy);
			}
		}
	}

	/**
	 * Same flow as get except for the body: data goes out as a UTF-8 StringEntity typed
	 * application/json, and on a failing status the sent data is logged too. It is not declared in
	 * IHttpRequest, so it is reached through this class or the JSON overload.
	 */
	public int put(String url, String data, StringBuilder sTotal) {
		InputStream instream = null;
		int nRet = ToR.string.requestFailed;
		HttpClient httpClient = null;

		sTotal.delete(0, sTotal.length());

		try {
			BasicHttpParams params = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(params, connectTimeout);
			HttpConnectionParams.setSoTimeout(params, socketTimeout);
			HttpClientParams.setRedirecting(params, true);
			httpClient = new DefaultHttpClient(params);

			// set proxy
			applyProxy(httpClient);

			HttpPut put = new HttpPut(url);
			acceptGzip(put);
			StringEntity s = new StringEntity(data, HTTP.UTF_8);
			s.setContentType(new BasicHeader(HTTP.CONTENT_TYPE,
					"application/json"));
			s.setContentEncoding(new BasicHeader(HTTP.CONTENT_ENCODING,
					HTTP.UTF_8));

			put.setEntity(s);
			HttpResponse response = httpClient.execute(put);
			nRet = response.getStatusLine().getStatusCode();
			HttpEntity entity = response.getEntity();
			instream = entity != null ? entity.getContent()
					: new ByteArrayInputStream(new byte[0]);
			Header contentEncoding = response
					.getFirstHeader("Content-Encoding");
			if (contentEncoding != null
					&& contentEncoding.getValue().equalsIgnoreCase(
							HttpRequest.this.gzipEncoding)) {
				instream = new GZIPInputStream(instream);
			}

			BufferedReader reader = new BufferedReader(
					new InputStreamReader(instream));
			String rLine = "";
			String lineEnd = ComfunHelp.lineSeparator();
			while ((rLine = reader.readLine()) != null) {
				sTotal.append(rLine).append(lineEnd);
			}

			// on failure, fall back to the reason phrase and log it
			if (nRet != HttpStatus.SC_OK && nRet != HttpStatus.SC_CREATED) {
				if (sTotal.length() <= 0) {
					sTotal.append(response.getStatusLine().getReasonPhrase());
				}
				if (sTotal.length() > 0) {
					Log.v(tag, sTotal.toString());
				}
				Log.v(tag, "nRet=" + nRet + ", url = " + url + ", send="
						+ data);
			}
		} catch (SocketTimeoutException e) {
			Log.e(tag, getErrorMessage(e));
			nRet = ToR.string.socketTimeoutError;
		} catch (SocketException e) {
			Log.e(tag, getErrorMessage(e));
			nRet = ToR.string.socketError;
		} catch (ConnectTimeoutException e) {
			Log.e(tag, getErrorMessage(e));
			nRet = ToR.string.connectTimeoutError;
		} catch (UnknownHostException e) {
			Log.e(tag, getErrorMessage(e));
			nRet = ToR.string.unknownHostError;
		} catch (Exception e) {
			Log.e(tag, getErrorMessage(e));
			nRet = ToR.string.requestFailed;
			sTotal.append(getErrorMessage(e));
		} catch (NoSuchMethodError e) {
			e.printStackTrace();
			sTotal.append("NoSuchMethodError");
		} finally {
			if (instream != null) {
				try {
					instream.close();
				} catch (IOException e) {
					Log.e(tag, e.toString());
				}
			}
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}
		return nRet;

	}

	/**
	 * Identical to put apart from the request method, so the two bodies differ only in HttpPost
	 * versus HttpPut.
	 */
	@Override
	public int post(String url, String data, StringBuilder sTotal) {
		InputStream instream = null;
		int nRet = ToR.string.requestFailed;
		HttpClient httpClient = null;

		sTotal.delete(0, sTotal.length());

		try {
			BasicHttpParams params = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(params, connectTimeout);
			HttpConnectionParams.setSoTimeout(params, socketTimeout);
			HttpClientParams.setRedirecting(params, true);
			httpClient = new DefaultHttpClient(params);

			// set proxy
			applyProxy(httpClient);

			HttpPost post = new HttpPost(url);
			acceptGzip(post);
			StringEntity s = new StringEntity(data, HTTP.UTF_8);
			s.setContentType(new BasicHeader(HTTP.CONTENT_TYPE,
					"application/json"));
			s.setContentEncoding(new BasicHeader(HTTP.CONTENT_ENCODING,
					HTTP.UTF_8));

			post.setEntity(s);
			HttpResponse response = httpClient.execute(post);
			nRet = response.getStatusLine().getStatusCode();
			HttpEntity entity = response.getEntity();
			instream = entity != null ? entity.getContent()
					: new ByteArrayInputStream(new byte[0]);
			Header contentEncoding = response
					.getFirstHeader("Content-Encoding");
			if (contentEncoding != null
					&& contentEncoding.getValue().equalsIgnoreCase(
							HttpRequest.this.gzipEncoding)) {
				instream = new GZIPInputStream(instream);
			}

			BufferedReader reader = new BufferedReader(
					new InputStreamReader(instream));
			String rLine = "";
			String lineEnd = ComfunHelp.lineSeparator();
			while ((rLine = reader.readLine()) != null) {
				sTotal.append(rLine).append(lineEnd);
			}

			// on failure, fall back to the reason phrase and log it
			if (nRet != HttpStatus.SC_OK && nRet != HttpStatus.SC_CREATED) {
				if (sTotal.length() <= 0) {
					sTotal.append(response.getStatusLine().getReasonPhrase());
				}
				if (sTotal.length() > 0) {
					Log.v(tag, sTotal.toString());
				}
				Log.v(tag, "nRet=" + nRet + ", url = " + url + ", send="
						+ data);
			}
		} catch (SocketTimeoutException e) {
			Log.e(tag, getErrorMessage(e));
			nRet = ToR.string.socketTimeoutError;
		} catch (SocketException e) {
			Log.e(tag, getErrorMessage(e));
			nRet = ToR.string.socketError;
		} catch (ConnectTimeoutException e) {
			Log.e(tag, getErrorMessage(e));
			nRet = ToR.string.connectTimeoutError;
		} catch (UnknownHostException e) {
			Log.e(tag, getErrorMessage(e));
			nRet = ToR.string.unknownHostError;
		} catch (Exception e) {
			Log.e(tag, getErrorMessage(e));
			nRet = ToR.string.requestFailed;
			sTotal.append(getErrorMessage(e));
		} catch (NoSuchMethodError e) {
			e.printStackTrace();
			sTotal.append("NoSuchMethodError");
		} finally {
			if (instream != null) {
				try {
					instream.close();
				} catch (IOException e) {
					Log.e(tag, e.toString());
				}
			}
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}
		return nRet;
	}

	/**
	 * Get error message of exception, falling back to its string form.
	 * 
	 * @param e
	 *            the exception
	 * @return the message, or {@code e.toString()} if it has none
	 */
	private String getErrorMessage(Exception e) {
		// Example: a SocketTimeoutException with no message yields its toString, the class name.
		String errorMsg = e.getMessage();
		if (errorMsg == null) {
			errorMsg = e.toString();
		}
		return errorMsg;
	}

	/**
	 * True only for an active network whose type name is MOBILE, whose extra info contains wap in
	 * any letter case, and when the default proxy host is non-empty. A missing
	 * ConnectivityManager, no active network, or any thrown Exception or NoSuchMethodError gives
	 * false.
	 */
	private boolean isWapProxy(Context context) {
		boolean bRet = false;
		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm == null) {
				return bRet;
			}

			NetworkInfo ai = cm.getActiveNetworkInfo();
			if (ai == null) {
				return bRet;
			}
			if (ai.getTypeName().equalsIgnoreCase("MOBILE")) {
				String extra = ai.getExtraInfo();
				if (extra != null && extra.toLowerCase().contains("wap")) {
					String proxyHost = android.net.Proxy.getDefaultHost();
					if (proxyHost != null && !proxyHost.equals("")) {
						bRet = true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (NoSuchMethodError e) {
			e.printStackTrace();
		}

		return bRet;
	}

	/**
	 * Same flow as get with an HTTP DELETE, sending no header but Accept-Encoding.
	 */
	@Override
	public int delete(String url, StringBuilder sTotal) {
		InputStream instream = null;
		int nRet = ToR.string.requestFailed;
		HttpClient httpClient = null;
		sTotal.delete(0, sTotal.length());

		try {
			BasicHttpParams params = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(params, connectTimeout);
			HttpConnectionParams.setSoTimeout(params, socketTimeout);
			HttpClientParams.setRedirecting(params, true);
			httpClient = new DefaultHttpClient(params);

			// set proxy
			applyProxy(httpClient);

			HttpDelete delete = new HttpDelete(url);

			acceptGzip(delete);

			HttpResponse response = httpClient.execute(delete);
			nRet = response.getStatusLine().getStatusCode();
			HttpEntity entity = response.getEntity();
			instream = entity != null ? entity.getContent()
					: new ByteArrayInputStream(new byte[0]);
			Header contentEncoding = response
					.getFirstHeader("Content-Encoding");
			if (contentEncoding != null
					&& contentEncoding.getValue().equalsIgnoreCase(
							HttpRequest.this.gzipEncoding)) {
				instream = new GZIPInputStream(instream);
			}

			BufferedReader reader = new BufferedReader(
					new InputStreamReader(instream));
			String rLine = "";
			String lineEnd = ComfunHelp.lineSeparator();

			while ((rLine = reader.readLine()) != null) {
				sTotal.append(rLine).append(lineEnd);
			}

			// on failure, fall back to the reason phrase and log it
			if (nRet != HttpStatus.SC_OK && nRet != HttpStatus.SC_CREATED) {
				if (sTotal.length() <= 0) {
					sTotal.append(response.getStatusLine().getReasonPhrase());
				}
				if (sTotal.length() > 0) {
					Log.v(tag, sTotal.toString());
				}
				Log.v(tag, "nRet=" + nRet + ", url = " + url);
			}
		} catch (SocketTimeoutException e) {
			Log.e(tag, getErrorMessage(e));
			nRet = ToR.string.socketTimeoutError;
		} catch (SocketException e) {
			Log.e(tag, getErrorMessage(e));
			nRet = ToR.string.socketError;
		} catch (ConnectTimeoutException e) {
			Log.e(tag, getErrorMessage(e));
			nRet = ToR.string.connectTimeoutError;
		} catch (UnknownHostException e) {
			Log.e(tag, getErrorMessage(e));
			nRet = ToR.string.unknownHostError;
		} catch (Exception e) {
			Log.e(tag, getErrorMessage(e));
			nRet = ToR.string.requestFailed;
			sTotal.append(getErrorMessage(e));
		} finally {
			if (instream != null) {
				try {
					instream.close();
				} catch (IOException e) {
					Log.e(tag, e.toString());
				}
			}
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}
		return nRet;
	}

}
