/*
 * Helpers for opening URLs. They test for an http or https prefix, build an ACTION_VIEW intent
 * only when some activity can handle it, and start an activity. A SecurityException from that
 * start is reported to CrabSDK and shown as a short toast.
 */
package com.ralrazo.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.Toast;

import com.baidu.crabsdk.CrabSDK;

import java.util.List;

public class IntentUtils {
    public static boolean isNotHttpUrl(String openUrl) {
        return !isHttpUrl(openUrl);
    }
    
    public static boolean isHttpUrl(String openUrl) {
        return null != openUrl && (openUrl.startsWith("http:") || openUrl.startsWith("https:"));
    }

    public static Intent createViewIntent(Context context, String openUrl) {
        Uri uri;
        try {
            uri = Uri.parse(openUrl);
        } catch (Exception exp) {
            exp.printStackTrace();
            return null;
        }
        
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Returning null when nothing resolves lets callers skip startActivity instead of getting
        // ActivityNotFoundException.
        List<ResolveInfo> apps = context.getPackageManager().queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER);
        if (null == apps || 0 == apps.size()) {
            return null;
        }
        return intent;
    }
    
    private static final String NO_PERMISSION_INTENT_MSG = "缺少权限";
    
    public static void safeStartActivity(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (SecurityException exp) {
            CrabSDK.uploadException(exp);
            Toast.makeText(context.getApplicationContext(), NO_PERMISSION_INTENT_MSG, Toast.LENGTH_SHORT).show();
        }
    }    
}
