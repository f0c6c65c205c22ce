/*
 * Process-wide singleton that talks to the Baidu app-store assistant. fetchAssistantInfo blocks
 * while it posts a JSON description of this app (package, version code, a numeric signature ID and
 * the installed APK's MD5) to the update URL. It parses the XML reply into the caller's
 * AssistantInfo and caches it on success. launchAssistant sends an intent restricted to the
 * assistant package, adding the cached info as extras when there is any. If nothing resolves, it
 * starts a download of the assistant, which also registers an install receiver.
 */
package com.ralrazo.UI.baidu.assistant;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.Volley;
import com.ralrazo.CommData.ComDataDef;
import com.ralrazo.UI.baidu.assistant.model.AssistantInfo;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.volley.XMLRequest;
import com.e.a.a.a.base64.FileMd5Calculator;
import com.nd.android.update.DownloadService;
import com.nd.android.update.UpdateTaskInfo;
import com.nd.calendar.config.AppConstants;
import com.nd.calendar.util.CalendarUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class BaiduAssistantManager {

    /**
     * Context returned by CalendarUtils.getAppContext; used to register receivers, query packages
     * and start activities.
     */
    private Context context;
    private RequestQueue requestQueue;
    /**
     * Set only after a successful fetchAssistantInfo; while null, buildLaunchIntent sends no
     * download extras.
     */
    private AssistantInfo assistantInfo = null;
    /**
     * Non-null exactly while registered, which guards against registering twice.
     */
    private BDAssistantInstalledReceiver installReceiver;
    private static BaiduAssistantManager instance;

    private BaiduAssistantManager(Context context) {
        this.context = CalendarUtils.getAppContext(context);
        this.requestQueue = Volley.newRequestQueue(this.context);
    }

    /**
     * Synchronized so concurrent first calls create one instance; context arguments after the
     * first call are ignored.
     */
    public synchronized static BaiduAssistantManager getInstance(Context context) {
        if (instance == null) {
            instance = new BaiduAssistantManager(context);
        }
        return instance;
    }

    public void registerInstallReceiver() {
        if (installReceiver != null) {
            return;
        }
        // Package-added broadcasts carry package: data URIs, so the filter needs that data scheme
        // to match them.
        installReceiver = new BDAssistantInstalledReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        context.registerReceiver(installReceiver, filter);
    }

    /**
     * Does nothing if no receiver is registered; clearing the field lets a later call register
     * again.
     */
    public void unregisterInstallReceiver() {
        if (installReceiver != null) {
            context.unregisterReceiver(installReceiver);
            installReceiver = null;
        }
    }

    /**
     * Blocks the calling thread. Returns false on interrupt, timeout, network or XML failure; the
     * passed object may then be partly filled and the cached field stays unchanged. A non-numeric
     * versioncode lets NumberFormatException escape.
     */
    public boolean fetchAssistantInfo(AssistantInfo assistantInfo) {
        // The future acts as both success and error listener, so get() yields the parsed XML or
        // throws ExecutionException wrapping the Volley error.
        RequestFuture<XmlPullParser> future = RequestFuture.newFuture();

        XMLRequest request = new XMLRequest(com.android.volley.Request.Method.POST, UpdateUrlBuilder.buildUpdateUrl(), future, future) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The headers are copied into a new map because Volley's default getHeaders
                // returns an immutable empty map.
                Map<String, String> headers = super.getHeaders();
                Map<String, String> extraHeaders = new HashMap<String, String>();
                extraHeaders.putAll(headers);
                extraHeaders.put("Content-Type", "application/x-www-form-urlencoded");
                return extraHeaders;
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                JSONArray jsonArray = new JSONArray();
                JSONObject jObj = new JSONObject();

                // Hex MD5 of this app's first signature; it is null if the package info can't be
                // read, and md5ToNumericId then sends "-1".
                String signMd5 = BaiduAssistantUtil.getSignatureMd5(BaiduAssistantUtil.getAppPackageInfo(context));

                // MD5 of the APK file of the AppConstants package; null if that package isn't
                // found.
                String InstalledApkMD5 = getInstalledApkMd5(context, AppConstants.PACKAGE_NAME);
                try {
                    jObj.put("package", AppConstants.PACKAGE_NAME);
                    jObj.put("versioncode", AppConstants.VERSION_CODE);
                    jObj.put("signmd5", BaiduAssistantUtil.md5ToNumericId(signMd5));
                    jObj.put("md5", InstalledApkMD5);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                jsonArray.put(jObj);

                // The body is the JSON array text, encoded with the platform default charset
                // (UTF-8 on Android).
                return jsonArray.toString().getBytes();
            }
        };

        requestQueue.add(request);

        try {
            // Waits at most 10 seconds. Calling this on the main thread makes it time out, since
            // Volley delivers responses there.
            XmlPullParser xmlParser = future.get(10, TimeUnit.SECONDS);
            // Tags are matched by name only, whatever their nesting, so a repeated tag overwrites
            // the earlier value.
            int eventType = xmlParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String nodeName = xmlParser.getName();
                        if (nodeName.equals("sname")) {
                            // nextText reads the element's text and stops on its end tag, which
                            // the following next() moves past.
                            assistantInfo.setName(xmlParser.nextText());
                        } else if (nodeName.equals("versionname")) {
                            assistantInfo.setVersionName(xmlParser.nextText());
                        } else if (nodeName.equals("versioncode")) {
                            assistantInfo.setVersionCode(Integer.parseInt(xmlParser.nextText()));
                        } else if (nodeName.equals("download_url")) {
                            assistantInfo.setDownloadUrl(xmlParser.nextText());
                        } else if (nodeName.equals("patch")) {
                            assistantInfo.setPatchUrl(xmlParser.nextText());
                        } else if (nodeName.equals("patch_size")) {
                            assistantInfo.setPatchSize(xmlParser.nextText());
                        } else if (nodeName.equals("size")) {
                            assistantInfo.setSize(xmlParser.nextText());
                        } else if (nodeName.equals("package")) {
                            assistantInfo.setPackageName(xmlParser.nextText());
                        } else if (nodeName.equals("icon")) {
                            assistantInfo.setIconUrl(xmlParser.nextText());
                        } else if (nodeName.equals("updatetime")) {
                            assistantInfo.setUpdateTime(xmlParser.nextText());
                        } else if (nodeName.equals("changelog")) {
                            assistantInfo.setChangelog(xmlParser.nextText());
                        } else if (nodeName.equals("signmd5")) {
                            assistantInfo.setSignMd5(xmlParser.nextText());
                        }
                        break;
                }
                eventType = xmlParser.next();
            }
        }
        catch(InterruptedException e) {
            Log.e("BaiduAssistant", e.getMessage(), e);
            return false;
        }
        catch (TimeoutException e) {
            Log.e("BaiduAssistant", e.getMessage(), e);
            return false;
        }
        catch (IOException e) {
            Log.e("BaiduAssistant", e.getMessage(), e);
            return false;
        }
        catch (XmlPullParserException e) {
            Log.e("BaiduAssistant", e.getMessage(), e);
            return false;
        }
        catch (ExecutionException e) {
            Log.e("BaiduAssistant", e.getMessage(), e);
            return false;
        }

        // Cached only after a full parse, for later launch intents.
        this.assistantInfo = assistantInfo;
        return true;
    }

    /**
     * Opens the assistant with backop "0" and func "11". setPackage lets only the assistant app
     * handle the intent, and if nothing resolves the download path runs instead.
     */
    public void launchAssistant() {
        Intent intent = buildLaunchIntent("0", "11");
        intent.putExtra("pkg", AppConstants.PACKAGE_NAME);
        intent.setPackage("com.baidu.appsearch");

        if (!canResolveIntent(context, intent)) {
            downloadAssistant();
        }
        else {
            try {
                context.startActivity(intent);
            }
            catch (ActivityNotFoundException e) {
                // Covers the assistant disappearing between the resolve check and the launch, with
                // a long toast saying it isn't installed.
                Toast.makeText(context, "未安装百度手机助手", Toast.LENGTH_LONG).show();
            }
        }
    }

    private Intent buildLaunchIntent(String backop, String func) {
        Intent intent = new Intent("com.baidu.appsearch.extinvoker.LAUNCH");

        // INCLUDE_STOPPED_PACKAGES lets a force-stopped or never-launched assistant still receive
        // it; NEW_TASK is required when the held context is not an Activity.
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        intent.putExtra("id", "com.ralrazo.UI");
        intent.putExtra("backop", backop);
        intent.putExtra("func", func);
        if (assistantInfo != null) {
            Bundle extras = new Bundle();
            extras.putString("sname", assistantInfo.getName());
            extras.putString("packagename", assistantInfo.getPackageName());

            // The version code is left out when zero or negative, for example when the reply had
            // no versioncode tag.
            if (assistantInfo.getVersionCode() > 0) {
                extras.putInt("versioncode", assistantInfo.getVersionCode());
            }

            extras.putString("downurl", assistantInfo.getDownloadUrl());
            extras.putString("signmd5", assistantInfo.getSignMd5());
            // Signature MD5 joined to the name; a null part appears as the text "null".
            extras.putString("tj", assistantInfo.getSignMd5() + assistantInfo.getName());
            extras.putString("versionname", assistantInfo.getVersionName());
            extras.putString("fparam", "lc");
            extras.putString("iconurl", assistantInfo.getIconUrl());
            extras.putString("updatetime", assistantInfo.getUpdateTime());
            extras.putString("size", assistantInfo.getSize());
            extras.putString("changelog", assistantInfo.getChangelog());

            extras.putString("patch_url", assistantInfo.getPatchUrl());
            // A non-empty, non-numeric patch size makes Long.valueOf throw NumberFormatException.
            if (!TextUtils.isEmpty(assistantInfo.getPatchSize())) {
                extras.putLong("patch_size", Long.valueOf(assistantInfo.getPatchSize()));
            }

            intent.putExtra("extra_client_downloadinfo", extras);
        }

        return intent;
    }

    public void downloadAssistant() {
        // The receiver is registered before the download starts, so the later package-added
        // broadcast is caught; getInstance returns this same singleton.
        BaiduAssistantManager.getInstance(context).registerInstallReceiver();

        UpdateTaskInfo taskInfo = new UpdateTaskInfo();
        taskInfo.setName("百度手机助手");
        taskInfo.setSaveDir("baidu/assistant/update");

        String fileName = "appsearch_AndroidPhone_YOUR_BAIDU_FROM_ID.apk";
        taskInfo.setFileName(fileName);
        taskInfo.setDownloadUrl("http://downpack.baidu.com/" + fileName);
        taskInfo.setTaskId(ComDataDef.NOTIFY_ID.BAIDU_ASSISTANT);

        DownloadService.startDownload(context, taskInfo);
        Analytics.submitEvent(context, 480104);
    }

    public static boolean canResolveIntent(Context context, Intent intent) {
        // Returns false for a null context or intent, or when no activity matches.
        return context != null && intent != null && intent.resolveActivity(context.getPackageManager()) != null;
    }

    private String getInstalledApkMd5(Context context, String packageName) {
        String md5 = null;
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(packageName, 0);
            // Hashes the APK at the package's sourceDir.
            if (applicationInfo != null)
                md5 = FileMd5Calculator.getFileMd5(new File(applicationInfo.sourceDir).getAbsolutePath());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return md5;
    }
}
