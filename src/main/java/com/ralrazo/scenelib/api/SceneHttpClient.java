/*
 * Acts as the shared HTTP client for the scene API. It extends HttpRequester, holds a regular
 * bearer token and a one-shot temporary token, and adds whichever applies as an Authorization
 * header in addAcceptEncoding. Photo uploads bypass that path, building their own multipart POST
 * over HttpURLConnection and sending only the regular token. One instance serves the whole
 * process, so a token set by one caller is seen by the next.
 */
package com.ralrazo.scenelib.api;

import android.content.Context;
import android.text.TextUtils;

import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.client.methods.HttpRequestBase;

import com.nd.calendar.util.FileHelp;
import com.nd.rj.common.http.HttpRequester;

public class SceneHttpClient extends HttpRequester {
    /**
     * Created on the first getInstance call; contexts passed later are ignored.
     */
    private static SceneHttpClient instance;
    private String token = null;
    /**
     * Consumed and cleared by the next addAcceptEncoding call.
     */
    private String tempToken = null;
    // Boundary of the multipart upload, as in the other copy (http.SceneHttpRequest).
    private static final String BOUNDARY = "---------------------------7db4e9470a72";
    
    public void setTempToken(String tempToken){
        this.tempToken = tempToken;
    }
    
    public void setToken(String token){
        this.token = token;
    }
    
    private SceneHttpClient(Context context){
        super(context);
    }
    
    public static SceneHttpClient getInstance(Context context){
        if (instance == null){
            instance = new SceneHttpClient(context);
        }
        return instance;
    }

    @Override
    public void addAcceptEncoding(HttpRequestBase httpRequest) {
        super.addAcceptEncoding(httpRequest);
        // 临时令牌只用于下一次请求，之后回落到常规令牌
        String accessToken = this.tempToken;
        if(TextUtils.isEmpty(accessToken)){
            accessToken = this.token;
        }else{
            this.tempToken = null;
        }
        // With both tokens null or empty, no Authorization header is added.
        if(!TextUtils.isEmpty(accessToken)){
            httpRequest.addHeader("Authorization", "Bearer " + accessToken);
        }
    }
    
    /**
     * Returns the raw HTTP status, so success is 200. The response body, on success or error, is
     * appended to sb as UTF-8 text without clearing it first.
     */
    public int uploadPhoto(String strUrl, String filePath , String md5, String filename, StringBuilder sb) throws Exception{
        URL url = new URL(strUrl);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setDoInput(true);  
        conn.setDoOutput(true);   
        conn.setUseCaches(false);
        conn.setRequestMethod("POST");        
        
        // Always uses the regular token and never consumes tempToken.
        conn.addRequestProperty("Authorization", "Bearer " + token);
        
        conn.setRequestProperty("Connection", "Keep-Alive");
        conn.setRequestProperty("Charset", "UTF-8");
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
        
        DataOutputStream dataOut = null;
        FileInputStream fileInput = null;
        InputStream is = null;
        try {
        dataOut = new DataOutputStream(conn.getOutputStream());
        // The body holds an md5 text part, then an upfile part with the file bytes as image/jpeg,
        // then the closing boundary ending in --. writeBytes keeps only the low byte of each char,
        // so md5 and filename go out correctly only when they are ASCII.
        dataOut.writeBytes("--" + BOUNDARY + "\r\n");
        dataOut.writeBytes("Content-Disposition: form-data; name=\"md5\"" + "\r\n" + "\r\n");
        dataOut.writeBytes(md5 + "\r\n");
        dataOut.writeBytes("--" + BOUNDARY + "\r\n");
        dataOut.writeBytes("Content-Disposition: form-data; name=\"upfile\"; filename=\"" + filename + "\"" + "\r\n");
        dataOut.writeBytes("Content-Type: image/jpeg" + "\r\n");
        dataOut.writeBytes("\r\n");
        
        fileInput = new FileInputStream(filePath);
        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];
        int length = -1;
        // The file is copied in 1024-byte chunks until read returns -1.
        while((length = fileInput.read(buffer)) != -1){
            dataOut.write(buffer, 0, length);
        }
        dataOut.writeBytes("\r\n");
        dataOut.writeBytes("--" + BOUNDARY + "--" + "\r\n");
        fileInput.close();
        dataOut.flush();
        
        // Reading the status completes the request, so all parts must be written and flushed
        // before this line.
        int errorCode = conn.getResponseCode();
        // getErrorStream gives null when the error has no body
        is = errorCode == 200 ? conn.getInputStream() : conn.getErrorStream();
        if(is != null){
            Reader reader = new InputStreamReader(is, "UTF-8");
            int ch;
            while((ch = reader.read()) != -1){
                sb.append((char)ch);
            }
        }
        dataOut.close();
        return errorCode;
        } finally {
            FileHelp.close(fileInput);
            FileHelp.close(is);
            FileHelp.close(dataOut);
            conn.disconnect();
        }
    }

}
