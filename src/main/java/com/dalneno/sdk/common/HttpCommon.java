/*
 * Sends a JSON body by HTTP POST and returns the reply as a ServerResultHeader, reading the
 * ResultCode, ResultMessage and BodyEncryptType headers before the body. postJson builds a fresh
 * client for each call, runs it with plainResponseHandler, and releases the request and client in
 * a finally block. The response handlers read the body as BodyEncryptType says: 0 is plain text
 * and 1 is gzip if the first two bytes match. decryptingResponseHandler also reads 3DES bodies,
 * with the default key for 5 and the session key for 6. Static fields cache the user agent, pid
 * and device version, backed by the "adsdk" shared preferences.
 */
package com.dalneno.sdk.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.net.ssl.SSLHandshakeException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NoHttpResponseException;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.CharArrayBuffer;
import org.apache.http.util.EntityUtils;

public class HttpCommon {
	public static int bufferSize = 2048;

	public static int pid = 0;

	public static String deviceVersion;

	private static String sdkVersion = "";

	private static String userAgent = "";

	public static String deviceId = "";

	public static boolean debugEnabled = false;

	private static byte[] cachedBytesOne = null;
	private static byte[] cachedBytesTwo = null;
	// 会话密钥
	private static String sessionKey = null;
	// 默认密钥
	private static String defaultKey = "REPLACE_WITH_3DES_KEY_24";

	private static Context context = null;

	// 请求的URL
	private String url;
	// 字符编码，默认UTF-8
	private String charset = "UTF-8";
	/**
	 * parseResultHeaders fills this during a request and postJson returns it, so two concurrent
	 * postJson calls on one instance would share it.
	 */
	private ServerResultHeader result = new ServerResultHeader();

	/** 请求失败重试策略 */
	private HttpRequestRetryHandler retryHandler = new HttpRequestRetryHandler() {
		@Override
		public boolean retryRequest(IOException exception, int executionCount,
				HttpContext context) {
			// A count of one or more declines the retry before the exception type is checked.
			// Below that, a missing response is retried and a failed TLS handshake is not.
			// Otherwise only requests without a body are retried.
			if (executionCount >= 1) {
				return false;
			} else if (exception instanceof NoHttpResponseException) {
				return true;
			} else if (exception instanceof SSLHandshakeException) {
				return false;
			}

			HttpRequest request = (HttpRequest) context
					.getAttribute(ExecutionContext.HTTP_REQUEST);

			return !(request instanceof HttpEntityEnclosingRequest);
		}
	};

	private ResponseHandler<String> plainResponseHandler = new ResponseHandler<String>() {
		public String handleResponse(HttpResponse response)
				throws ClientProtocolException, IOException {
			return parseResponse(response);
		}

		public String parseResponse(HttpResponse response)
				throws ClientProtocolException, IOException {
			String content = null;
			// Non-200 replies skip header parsing and leave content null, so the caller gets a
			// null response with no network problem flagged.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// Headers must be parsed first because the body format below depends on
				// BodyEncryptType. A missing header keeps the fresh result's value. An unparsable
				// one becomes -1, which matches no branch and leaves content null.
				parseResultHeaders(response);
				int encryptType = result.getBodyEncryptType();
				HttpEntity entity = response.getEntity();

				if (entity != null) {
					// 不加密
					if (encryptType == 0) {
						try {
							content = new String(EntityUtils.toByteArray(entity), charset);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
							content = new String(EntityUtils.toByteArray(entity));
						}
						entity.consumeContent();
					} else if (encryptType == 1) {
						// gzip响应数据
						content = "";
						InputStream in = null;
						BufferedInputStream in2 = null;
						try {
							in = entity.getContent();
							in2 = new BufferedInputStream(in);
							// Marks the start so reset can push back the two peeked bytes, letting
							// GZIPInputStream or the plain reader see the stream from its first
							// byte.
							in2.mark(2);
							byte[] header = new byte[2];
							// gzip头部
							int result = in2.read(header);
							in2.reset();
							// Little-endian read of the first two bytes: a gzip stream starts 0x1F
							// 0x8B, giving 0x1F + (0x8B << 8) = 31 + 35584 = 35615.
							int headerData = HttpCommon.readShortLE(header, 0);
							// 35615 即 gzip 魔数 0x8B1F
							if (result != -1 && headerData == 35615) {
								InputStream gzip = new GZIPInputStream(in2);
								in = gzip;
								content = readStream(entity, gzip, charset);
							} else {
								in = in2;
								content = readStream(entity, in2, charset);
							}
						} catch (UnsupportedEncodingException e) {
							// The charset failed when readStream built its reader, before any byte
							// was read, so the same stream is read again as ISO-8859-1.
							content = readStream(entity, in, "ISO-8859-1");
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
							// Other failures are rethrown as IOException, which HttpClient passes
							// up to postJson's catch, marking the result as a network problem.
							throw new IOException(e.toString());
						} finally {
							// Runs on every path, so the entity is consumed and both stream
							// wrappers are closed even after an exception.
							entity.consumeContent();
							if (in != null) {
								in.close();
							}
							if (in2 != null) {
								in2.close();
							}
						}
					}
				}
			}
			return content;
		}
	};

	/**
	 * Same as plainResponseHandler for types 0 and 1, except that a gzip read failure is only
	 * logged and leaves content as "". It also decrypts 3DES bodies for types 5 and 6.
	 */
	private ResponseHandler<String> decryptingResponseHandler = new ResponseHandler<String>() {
		public String handleResponse(HttpResponse response)
				throws ClientProtocolException, IOException {
			return parseResponse(response);
		}

		public String parseResponse(HttpResponse response)
				throws ClientProtocolException, IOException {
			String content = null;
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				parseResultHeaders(response);
				int encryptType = result.getBodyEncryptType();
				HttpEntity entity = response.getEntity();
				if (entity != null) {
					// 不加密
					if (encryptType == 0) {
						try {
							content = new String(EntityUtils.toByteArray(entity), charset);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
							content = new String(EntityUtils.toByteArray(entity));
						}
						entity.consumeContent();
					} else if (encryptType == 1) {
						content = "";
						InputStream in = null;
						BufferedInputStream in2 = null;
						try {
							in = entity.getContent();
							in2 = new BufferedInputStream(in);
							in2.mark(2);
							byte[] header = new byte[2];
							int result = in2.read(header);
							in2.reset();
							int headerData = HttpCommon.readShortLE(header, 0);
							if (result != -1 && headerData == 35615) {
								InputStream gzip = new GZIPInputStream(in2);
								in = gzip;
								content = readStream(entity, gzip, charset);
							} else {
								in = in2;
								content = readStream(entity, in2, charset);
							}
						} catch (UnsupportedEncodingException e) {
							content = readStream(entity, in, "ISO-8859-1");
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							entity.consumeContent();
							if (in != null) {
								in.close();
							}
							if (in2 != null) {
								in2.close();
							}
						}
					} else if (encryptType == 6) {
						try {
							// Type 6 uses sessionKey. If the key is null or wrong, or the padding
							// is bad, the exception is caught and content is null.
							content = new String(decrypt3DES(sessionKey,
									EntityUtils.toByteArray(entity)), charset);
						} catch (Exception e) {
							e.printStackTrace();
							content = null;
						}
						entity.consumeContent();
					} else if (encryptType == 5) {
						try {
							// Type 5 uses defaultKey; a failure leaves content at its initial
							// null.
							content = new String(decrypt3DES(defaultKey,
									EntityUtils.toByteArray(entity)), charset);
						} catch (Exception e) {
							e.printStackTrace();
						}
						entity.consumeContent();
					}
				}
			}

			return content;
		}
	};

	/**
	 * The URL is percent-encoded once here, so callers pass characters above 0xFF unencoded.
	 */
	public HttpCommon(String url) {
		super();
		this.url = urlEncode(url);
	}

	public static void setUserAgent(Context context, String userAgent) {
		// commit writes synchronously, so the value is stored before the static field changes;
		// multi-process mode lets other processes read it.
		SharedPreferences sp = context.getSharedPreferences(
				"adsdk", Context.MODE_MULTI_PROCESS);
		sp.edit().putString("pref_user_agent", userAgent).commit();
		HttpCommon.userAgent = userAgent;
	}

	public static int getPid(Context context) {
		// Zero counts as not loaded, so while the stored pid is 0 or absent, every call reads
		// preferences again.
		if (pid != 0) {
			return pid;
		} else {
			SharedPreferences sp = context.getSharedPreferences(
					"adsdk", Context.MODE_MULTI_PROCESS);
			pid = sp.getInt("pref_pid", 0);
			return pid;
		}
	}

	public static String getDeviceVersion(Context context) {
		// An empty value counts as not loaded, so an absent preference is re-read on each call.
		if (!TextUtils.isEmpty(deviceVersion)) {
			return deviceVersion;
		} else {
			SharedPreferences sp = context.getSharedPreferences(
					"adsdk", Context.MODE_MULTI_PROCESS);
			deviceVersion = sp.getString("pref_devide_version", "");
			return deviceVersion;
		}
	}

	public static String getDeviceVersionOrDefault(Context context) {
		String deviceVersion = getDeviceVersion(context);
		if (TextUtils.isEmpty(deviceVersion)) {
			deviceVersion = CommonUtil.getAppVersion(context);
		}
		return deviceVersion;
	}

	public static Context getContext() {
		return context;
	}

	public DefaultHttpClient createHttpClient() {
		// Each call builds a new client with 10-second connect and read timeouts and the retry
		// policy above; postJson shuts it down after its one request.
		BasicHttpParams httpParams = new BasicHttpParams();
		// 设置连接超时和请求超时
		HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
		HttpConnectionParams.setSoTimeout(httpParams, 10000);
		DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
		// 设置重试策略
		httpClient.setHttpRequestRetryHandler(retryHandler);
		return httpClient;
	}

	public void releaseConnection(HttpRequestBase httpRequestBase,
			HttpClient httpClient) {
		if (httpRequestBase != null) {
			// Aborting drops this request's open connection, and shutting down the manager frees
			// the client's pool. Both steps accept null, so postJson's finally block can call this
			// even when setup failed.
			httpRequestBase.abort();
		}
		if (httpClient != null) {
			httpClient.getConnectionManager().shutdown();
		}
	}

	public ServerResultHeader postJson(HashMap<String, String> headerParamsMap,
			String jsonParams) {
		HttpPost httpPost = null;
		HttpClient httpClient = null;
		String response = null;

		// A new result per call keeps flags from an earlier call from leaking. It must exist
		// before execute because the response handler writes headers into it.
		result = new ServerResultHeader();
		result.setbNetworkProblem(false);
		try {
			httpPost = new HttpPost(url);
			// 添加用户自定义的headers
			if (headerParamsMap != null) {
				Iterator<String> iterator = headerParamsMap.keySet().iterator();
				while (iterator.hasNext()) {
					String key = iterator.next();
					httpPost.addHeader(key, headerParamsMap.get(key));
				}
			}
			if (jsonParams != null) {
				// The body is always sent as UTF-8; the charset field only affects reading the
				// reply.
				httpPost.setEntity(new StringEntity(jsonParams, "UTF-8"));
			}

			httpClient = createHttpClient();
			Log.d("HttpCommon", "url="+url);
			Log.d("HttpCommon", "headerParamsMap="+headerParamsMap);
			Log.d("HttpCommon", "jsonParams="+jsonParams);
			response = httpClient.execute(httpPost, plainResponseHandler);
		} catch (Exception e) {
			// Any exception marks a network problem, and connect or read timeouts also set
			// timeOut; response stays null.
			result.setbNetworkProblem(true);
			if (e instanceof SocketTimeoutException
					|| e instanceof ConnectTimeoutException) {
				result.setTimeOut(true);
			}
			e.printStackTrace();
		} finally {
			releaseConnection(httpPost, httpClient);
		}

		Log.d("HttpCommon", "csResult = " + result);
		Log.d("HttpCommon", "response = " + response);
		// Stored even when null, so callers check the flags before using the JSON.
		result.setResponseJson(response);

		return result;
	}

	public static String urlEncode(String str) {
		// Characters up to 0xFF, including spaces and '%', are kept unchanged. Anything higher is
		// written as its UTF-8 bytes in %XX form, e.g. U+4E2D gives bytes E4 B8 AD and so
		// "%E4%B8%AD".
		StringBuffer sb = new StringBuffer();
		if (str != null) {
			for (int i = 0; i < str.length(); i++) {
				char ch = str.charAt(i);
				if (ch >= (char) 0 && ch <= (char) 0xFF) {
					sb.append(ch);
				} else {
					// Stays empty if encoding fails, so that character is dropped from the output.
					byte[] bs = new byte[0];
					try {
						bs = Character.toString(ch).getBytes("UTF-8");
					} catch (Exception e) {
						e.printStackTrace();
					}
					for (int j = 0; j < bs.length; j++) {
						int code = bs[j];
						// Java bytes are signed, so -28 becomes 228 (E4). Every UTF-8 byte of a
						// character above 0xFF is at least 0x80, so the hex always has two digits.
						if (code < 0) {
							code += 256;
						}

						sb.append("%" + Integer.toHexString(code).toUpperCase());
					}
				}
			}
		}
		return sb.toString();
	}

	/**
	 * 读取stream
	 * 
	 * @param entity
	 * @param instream
	 *            HTTP响应流
	 * @param charset
	 *            指定从流里面读出的字符编码
	 * @return 返回读取的字符串
	 * @throws IOException
	 * @throws ParseException
	 */
	private static String readStream(HttpEntity entity, InputStream instream,
			String charset) throws IOException, ParseException {
		// A null entity is an argument error, while a null stream simply yields an empty string.
		if (entity == null) {
			throw new IllegalArgumentException("HTTP entity may not be null");
		}

		String rx = "";
		if (instream == null) {
			return rx;
		}
		if (entity.getContentLength() > 2147483647L) {
			throw new IllegalArgumentException(
					"HTTP entity too large to be buffered in memory");
		}

		// Content length only sizes the first buffer: unknown (-1) falls back to 4096, and for
		// gzip bodies it is the compressed size, with the buffer growing as needed.
		int i = (int) entity.getContentLength();
		if (i < 0) {
			i = 4096;
		}
		Reader reader = new InputStreamReader(instream, charset);
		CharArrayBuffer buffer = new CharArrayBuffer(i);
		try {
			char[] tmp = new char[1024];
			int l;
			while ((l = reader.read(tmp)) != -1) {
				buffer.append(tmp, 0, l);
			}
		} finally {
			// Closing the reader also closes instream.
			reader.close();
		}

		return buffer.toString();
	}

	/**
	 * 按小端序(低位字节在前)读取两个字节组成的无符号整数
	 * 
	 * @param b
	 * @param off
	 * @return
	 */
	private static int readShortLE(byte[] b, int off) {
		// Masking with 0xFF stops sign extension; b must hold at least off + 2 bytes.
		return ((b[off + 0] & 0xFF) << 0) + ((b[off + 1] & 0xFF) << 8);
	}

	// 解析返回的头
	private void parseResultHeaders(HttpResponse response) {
		Header resultCodeHeader = response.getFirstHeader("ResultCode");
		if (resultCodeHeader != null) {
			result.setResultCode(parseIntSafe(resultCodeHeader.getValue()));
		}
		Header resultMessageHeader = response.getFirstHeader("ResultMessage");
		if (resultMessageHeader != null) {
			// ResultMessage arrives URL-encoded; decodeUrl keeps the raw value if decoding throws.
			result.setResultMessage(decodeUrl(resultMessageHeader.getValue()));
		}
		Header bodyEncryptTypeHeader = response
				.getFirstHeader("BodyEncryptType");
		if (bodyEncryptTypeHeader != null) {
			result.setBodyEncryptType(parseIntSafe(bodyEncryptTypeHeader
					.getValue()));
		}
	}

	private String decodeUrl(String value) {
		String result = value;
		try {
			// The one-argument decode uses the platform default charset and turns '+' into a
			// space.
			result = URLDecoder.decode(result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	private int parseIntSafe(String str) {
		// -1 marks a missing or malformed number: "abc" and null both give -1.
		int i = -1;
		try {
			i = Integer.parseInt(str);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return i;
	}

	/**
	 * 3des解密
	 * 
	 * @param keyStr
	 * @param data
	 * @return
	 * @throws Exception
	 */
	public static byte[] decrypt3DES(String keyStr, byte[] data)
			throws Exception {
		// The key string becomes bytes in the platform default charset. DESedeKeySpec needs at
		// least 24 bytes, uses the first 24 and throws InvalidKeyException for fewer; a null
		// keyStr throws NullPointerException.
		DESedeKeySpec dks = new DESedeKeySpec(keyStr.getBytes());
		SecretKey securekey = SecretKeyFactory.getInstance("DESede")
				.generateSecret(dks);
		// In ECB with PKCS7 padding, data must be a whole number of 8-byte blocks, and the padding
		// is stripped from the returned plaintext.
		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS7Padding");
		cipher.init(Cipher.DECRYPT_MODE, securekey);
		return cipher.doFinal(data);
	}
}
