/*
 * Classifies URLs as web links or deep links and opens them with an ACTION_VIEW intent.
 * buildViewIntent returns an intent only when some activity resolves it. startActivitySafely
 * launches it and turns a SecurityException into an error report plus a short toast.
 */
package com.ralrazo.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.ralrazo.ComFun.ToastUtil;
import com.jalveDex.CUIProxy;

import java.util.List;

public class DeepLinkUtil {

    /**
     * 是否是 deepLink 链接
     * @param url
     * @return 非 http: 或 https: 开头的非空链接均认为是 deeplink
     */
    public static boolean isDeepLink(String url){
        return !TextUtils.isEmpty(url)
                && !isHttpUrl(url);
    }

    public static boolean isHttpUrl(String url){
        return  url!=null
                && (url.startsWith("http:")
                || url.startsWith("https:"));
    }

    /**
     * 构建启动的Intent {@link Intent}，没有可处理的Activity时返回null
     */
    public static Intent buildViewIntent(Context context, String url) {
        Uri uri;
        try {
            uri = Uri.parse(url);
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK lets the intent be started from a non-Activity context such as the application
        // context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        final PackageManager pm = context.getPackageManager();
        // Only resolves, never starts. An empty match list means nothing can handle the URI, so
        // null is returned.
        List<ResolveInfo> activities = pm.queryIntentActivities(intent,
                PackageManager.GET_RESOLVED_FILTER);
        if (activities==null || activities.size()==0){
            return null;
        }
        return intent;
    }

    public static void startActivitySafely(Context context, Intent intent) {
        // Only SecurityException is caught; any other exception from startActivity reaches the
        // caller.
        try {
            context.startActivity(intent);
        } catch (SecurityException sex) {
            CUIProxy.getAppFunc().reportError(context, sex);
            ToastUtil.makeText(context.getApplicationContext(), "缺少权限", Toast.LENGTH_SHORT).show();
        }
    }



}
