/*
 * Parses JSON parameters from page scripts and sends formatted JavaScript back into an IWebView.
 * Scripts are built with String.format, then posted to a View's message queue so
 * evaluateJavascript runs from there. Results are only logged. callJsFunction wraps its values as
 * quoted string arguments after escaping them for a single-quoted JavaScript literal.
 */
package com.ralrazo.scenelib.activity.web;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.ralrazo.scenelib.activity.view.IWebView;
import com.ralrazo.scenelib.activity.view.ValueCallBackProxy;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.Locale;

public class JSUtil {
    /**
     * Returns null for null or empty input and for JSON that Gson rejects.
     */
    public static JSParam parseParam(String jsParams) {
        JSParam jsParam = null;
        if(TextUtils.isEmpty(jsParams)){
            return jsParam;
        }
        try {
            jsParam = new Gson().fromJson(jsParams, JSParam.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return jsParam;
    }


    public static String formatScript(String script, String requestIdentify, String message) {
        // The script must be a format string taking three arguments, in order: the identifier, the
        // constant "6" and the message.
        return String.format(Locale.getDefault(), script, requestIdentify, "6", message);
    }

    public static void evaluateCallback(View view, final IWebView webView, final String script) {
        // Posting defers evaluation to the view's thread; an exception is printed and the call
        // dropped.
        view.post(new Runnable() {
            @Override
            public void run() {
                try {
                    webView.evaluateJavascript(script, new ValueCallBackProxy<String>() {
                        @Override
                        public void onReceiveValue(String s) {
                            logJsResult(s);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void callJs(View view, final IWebView webView, String script,  String identify, String msg){
        String scriptText = JSUtil.formatScript(script, identify, msg);
        JSUtil.evaluateCallback(view, webView, scriptText);
    }

    public static void callJsFunction(View view, final IWebView webView, String function, String identify, String msg){
        // Example: function onResult, identify a'b and msg ok give onResult('a\'b', '6', 'ok');
        String scriptFormat = function + "('%s', '%s', '%s');";
        String scriptText = JSUtil.formatScript(scriptFormat, escapeJs(identify), escapeJs(msg));
        JSUtil.evaluateCallback(view, webView, scriptText);
    }

    /**
     * Escapes per character: backslash, both quotes, CR, LF, and the Unicode line and paragraph
     * separators, which can break a JavaScript string literal. A null stays null, which
     * String.format then prints as null.
     */
    private static String escapeJs(String s) {
        if (s == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(s.length());
        for (char c : s.toCharArray()) {
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\u2028': sb.append("\\u2028"); break;
                case '\u2029': sb.append("\\u2029"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    private static void logJsResult(String result) {
        Log.d("QZS", "onJsResultBack: " + result);
    }
}
