/*
 * Volley request that decodes the response body as text, wraps it in an XML pull parser and hands
 * that parser to the listener given at construction. Volley calls parseNetworkResponse first, and
 * its success result is later passed to deliverResponse, which forwards it to notifyListener.
 */
package com.ralrazo.volley;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Extends the raw Request type, so deliverResponse receives an Object and has to cast it.
 */
public class XMLRequest extends Request
{  
    private Response.Listener<XmlPullParser> listener;
  
    @Override  
    protected void deliverResponse(Object arg0) {  
        notifyListener((XmlPullParser) arg0);  
    }  
  
    protected void notifyListener(XmlPullParser parser) {  
        listener.onResponse(parser);  
    }  
  
    @Override  
    protected Response<XmlPullParser> parseNetworkResponse(  
            NetworkResponse response) {  
        String parsed;  
        try {    
        	// Decode the body with the charset given in the response headers
        	parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));     
        	XmlPullParserFactory factory;
			factory = XmlPullParserFactory.newInstance();
			XmlPullParser pullParser = factory.newPullParser();    
			// The parser is only positioned at the start of the document; the listener reads the
			// events itself.
			pullParser.setInput(new StringReader(parsed));  
			return Response.success(pullParser, HttpHeaderParser.parseCacheHeaders(response));    
        } 
        catch (UnsupportedEncodingException e) {    
        	return Response.error(new ParseError(e));    
        } catch (XmlPullParserException e) {    
            return Response.error(new ParseError(e));  
        } 
    } 
  
    public XMLRequest(int method, String url, Response.Listener<XmlPullParser> listener,
            Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }
  
}
