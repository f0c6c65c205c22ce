/*
 * Sends error reports to a remote endpoint. reportThrowable flattens a throwable's stack trace,
 * appends device info, takes the app name as title and hands all of it to reportErrorInfo. That
 * method builds a JSON body inside a Runnable given to ThreadUtils.post, passes a map and the body
 * to RequestSigner.sign, then posts both with HttpPoster.
 */
package com.dalneno.corelib.log;

import android.content.Context;

import com.dalneno.corelib.net.RequestSigner;
import com.dalneno.corelib.net.http.HttpPoster;
import com.dalneno.corelib.util.AppUtils;
import com.dalneno.corelib.util.DeviceUtils;
import com.dalneno.corelib.util.ThreadUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorReporter {

    public static String stackTraceToString(Throwable throwable) {
        StringWriter writer = new StringWriter();
        PrintWriter printer = new PrintWriter(writer);
        throwable.printStackTrace(printer);
        // printStackTrace already prints the Caused by sections, so this loop adds each cause
        // again as its own separate block after the full trace.
        Throwable cause = throwable.getCause();
        while (cause != null) {
            cause.printStackTrace(printer);
            cause = cause.getCause();
        }

        // Closing flushes the PrintWriter into the StringWriter before its text is read.
        printer.close();
        return writer.toString();
    }

    /**
     * 收集错误信息上报,接口码4
     */
    public static void reportErrorInfo(final int type, final String title, final String errorInfo) {
        // JSON building, signing and posting all happen in this runnable, so nothing from the
        // upload reaches the caller.
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                JSONObject json = new JSONObject();
                try {
                    json.put("errortype", type);
                    json.put("errorsource", String.valueOf(type));
                    // Title and details are joined by three newlines into one field; a
                    // JSONException is only logged, and the partly filled body is still sent.
                    json.put("errorinfo", title + "\n\n\n" + errorInfo);
                    json.put("Interfacecode", "4");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String body = json.toString();
                HashMap<String, String> params = new HashMap<>();
                RequestSigner.sign(params, body);

                HttpPoster poster = new HttpPoster("https://reports.example/action.ashx/commonaction/4");
                poster.post(params, body);
            }
        });
    }

    public static void reportThrowable(Context mContext, int errortype, Throwable throwable) {
        String errorString = stackTraceToString(throwable);
        // mContext must be non-null, and its own package name picks whose app name becomes the
        // report title.
        String appName = AppUtils.getAppName(mContext, mContext.getPackageName());
        String body = errorString + "" + DeviceUtils.getDeviceInfo(mContext) + "";
        reportErrorInfo(errortype, appName, body);
    }

    private static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
}
