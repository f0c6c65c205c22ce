/*
 * Singleton HTTP helper built on HttpRequest that adds bearer-token authorization and two raw
 * HttpURLConnection uploads. acceptGzip adds an Authorization header to each request it is given,
 * preferring a one-shot pending token over the stored auth token. uploadFile posts a file as
 * multipart form data, and uploadBase64Image posts it as one form field whose value starts with a
 * data-URI prefix. Both uploads return the HTTP status code, append the response or error body to
 * the caller's StringBuilder, and close streams and disconnect in a finally block through
 * closeQuietly.
 */
package com.ralrazo.scenelib.http;

import android.content.Context;
import android.text.TextUtils;

import com.nd.calendar.common.UrlCoder;
import com.nd.rj.common.util.http.HttpRequest;

import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import org.apache.commons.codec.binary.Base64;
import org.apache.http.client.methods.HttpRequestBase;

public class SceneHttpRequest extends HttpRequest {
	private String authToken;
	private String pendingToken;
	private static SceneHttpRequest instance = null;
	private SceneHttpRequest(Context context) {
		super(context);
	}
	
	public void setAuthToken(String token){
		this.authToken = token;
	}
	
	/**
	 * Lazily creates the single instance; later calls return that same object and ignore their
	 * context argument.
	 */
	public static SceneHttpRequest getInstance(Context context){
		if(instance == null){
			instance = new SceneHttpRequest(context);
		}
		return instance;
	}
	
	public void setPendingToken(String token){
		this.pendingToken = token;
	}
	// A pending token is used once, then the regular auth token applies again
	@Override
	public void acceptGzip(HttpRequestBase request) {
		super.acceptGzip(request);
		String token = pendingToken;
		// An empty or null pending token falls back to the stored authToken; a non-empty one is
		// cleared right after being taken.
		if(TextUtils.isEmpty(token)){
			token = authToken;
		}else{
			pendingToken = null;
		}
		// With neither token set, the request goes out with no Authorization header.
		if(!TextUtils.isEmpty(token)){
			request.addHeader("Authorization", "Bearer " + token);
		}
	}
	/**
	 * Returns the HTTP status, and str receives the response body or, if present, the error body,
	 * so callers must check the code before reading str.
	 */
	public int uploadFile(String urlStr, String filePath, String mineType, String key, StringBuilder str) throws Exception {
		String end ="\r\n"; 
		String twoHyphens ="--"; 
		String boundary ="---------------------------7db4e9470a72";
		URL url =new URL(urlStr);
		HttpURLConnection con=(HttpURLConnection)url.openConnection();
		con.setDoInput(true);
	    con.setDoOutput(true);
	    con.setUseCaches(false);
	    con.setRequestMethod("POST");
	    con.addRequestProperty("Host", "upload.example");
	    // Only the stored auth token is used here; the pending token is neither read nor cleared.
	    con.addRequestProperty("Authorization", "Bearer " + authToken);
	    con.setRequestProperty("Connection", "Keep-Alive"); 
	    con.setRequestProperty("Charset", "UTF-8"); 
	    con.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);   
	    
	    DataOutputStream ds = null;
	    FileInputStream fStream = null;
	    InputStream is = null;
	    try {
	    ds =new DataOutputStream(con.getOutputStream());
	    
	    // Each part opens with two hyphens plus the boundary, and the blank line after the part
	    // headers separates them from the content.
	    ds.writeBytes(twoHyphens + boundary + end); 
	    ds.writeBytes("Content-Disposition: form-data; name=\"md5\"" + end + end);
	    ds.writeBytes(mineType + end); 
	    
	    ds.writeBytes(twoHyphens + boundary + end); 
	    ds.writeBytes("Content-Disposition: form-data; name=\"upfile\"; filename=\"" + key + "\"" + end); 
	    ds.writeBytes("Content-Type: image/jpeg" + end); 
	    ds.writeBytes(end);
	    
	    // File bytes are copied raw in 1 KB chunks between the part headers and the closing
	    // delimiter.
	    fStream = new FileInputStream(filePath); 
	    int bufferSize = 1024;   
	    byte[] buffer = new byte[bufferSize];   
	    int length = -1;   
	    while((length = fStream.read(buffer)) != -1) {   
	    	ds.write(buffer, 0, length);   
	    }  
	    ds.writeBytes(end);  
	    // The closing delimiter adds two more hyphens after the boundary to end the body.
	    ds.writeBytes(twoHyphens + boundary + twoHyphens + end); 
	    
	    fStream.close();   
	    ds.flush();   
	    // getResponseCode finishes sending the request and waits for the server's reply.
	    int respCode = con.getResponseCode();
	    if(respCode == HttpURLConnection.HTTP_OK ){
	    	is = con.getInputStream();
	    	InputStreamReader reader = new InputStreamReader(is, "UTF-8");
	    	int ch;
	    	while( (ch= reader.read() ) != -1){
	    		str.append((char)ch);
	    	}
	    }else{
	    	is = con.getErrorStream();
	    	if(is != null){
	    	InputStreamReader reader = new InputStreamReader(is, "UTF-8");
	    	int ch;
	    	while( (ch= reader.read() ) != -1){
	    		str.append((char)ch);
	    	}
	    	}
	    }

	    ds.close();
	    return respCode;
	    } finally {
	    	// These repeat closes done on the success path, and they matter when an exception
	    	// skips those earlier lines.
	    	closeQuietly(fStream);
	    	closeQuietly(is);
	    	closeQuietly(ds);
	    	con.disconnect();
	    }
	}
	
	public int uploadBase64Image(String url, String imgPath, String cookie, StringBuilder str) throws Exception {
		URL url1 = new URL(url);
		HttpURLConnection con = (HttpURLConnection)url1.openConnection();
		// Chunked mode lets the body stream out without its total length being known in advance.
		con.setChunkedStreamingMode(1024); 
		con.setDoInput(true);
		con.setDoOutput(true);
		con.setUseCaches(false);
		con.setRequestMethod("POST");
		con.setRequestProperty("Connection", "Keep-Alive"); 
		con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		con.setRequestProperty("Cookie", cookie);
		DataOutputStream out = null;
		InputStream in = null;
		InputStream in2 = null;
		try {
		out = new DataOutputStream(con.getOutputStream());
		// The body is a single form field, whose value is the URL-encoded prefix followed by each
		// URL-encoded chunk.
		out.writeBytes("imgBase1=");
		out.writeBytes(UrlCoder.encode("data:image/jpeg;base64,"));
		in = new FileInputStream(imgPath);
		// 3000 is a multiple of 3, so each full chunk encodes without padding
		int lastLen = 3000;
		byte[] tmp = new byte[lastLen];
		
		int len;
		byte[] base64Str;
		while((len = in.read(tmp)) != -1){
			// A short read copies only the bytes actually read, so leftovers from the previous
			// chunk are not sent.
			if(len != tmp.length){
				base64Str = Base64.a(Arrays.copyOf(tmp, len));
			}else{
				base64Str = Base64.a(tmp);
			}
			out.writeBytes(UrlCoder.encode(new String(base64Str, 0, base64Str.length)));
			// Flushing after every chunk pushes data out as it is produced instead of holding the
			// whole image.
			out.flush();
		}
		in.close();
		
		int respCode = con.getResponseCode();
		if(respCode == HttpURLConnection.HTTP_OK) {
			in2 = con.getInputStream();
		}else{
			in2 = con.getErrorStream();
		}
		if(in2 != null){
		InputStreamReader reader = new InputStreamReader(in2, "UTF-8");
		char[] buffer = new char[1024];
		int tmp2;
		while((tmp2 = reader.read(buffer)) != -1){
			// The reader decodes UTF-8 and keeps characters split across reads intact.
			str.append(buffer, 0, tmp2);
		}
		}
		out.close();
		return respCode;
		} finally {
			closeQuietly(in);
			closeQuietly(in2);
			closeQuietly(out);
			con.disconnect();
		}
	}
	
	/**
	 * Null is skipped and IOException is swallowed, so cleanup in finally never replaces the
	 * method's return value or the exception already thrown.
	 */
	private static void closeQuietly(Closeable c){
		if(c != null){
			try{
				c.close();
			}catch(IOException e){
			}
		}
	}
}
