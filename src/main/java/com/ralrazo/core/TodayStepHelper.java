/*
 * Rewrites placeholder query parameters in a URL before it is loaded, and switches a view to
 * software rendering for one host. rewriteUrl reads a uid from another app's content provider
 * while that app's process is running and keeps it in the static sportUid. It also records in
 * installedFlag whether that package is installed, then substitutes the "=?" placeholders. Both
 * fields are static, so their values persist across calls.
 */
package com.ralrazo.core;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.ralrazo.UI.tools.DeviceIdUtil;
import com.ralrazo.UI.tools.ProcessUtil;
import com.nd.calendar.util.CalendarUtils;

public class TodayStepHelper {

    private static int installedFlag = 0;

    public static String sportUid = "";

    public static String providerAuthority = "com.yuedong.sport.cooperation.base_info";
    public static final Uri baseInfoUri = Uri
            .parse("content://"
                    + providerAuthority);

    /**
     * String.replace substitutes every occurrence. Example:
     * "x?app_id=?&device_id=?&has_installed=0", with device id "abc" and the package installed,
     * becomes "x?app_id=YOUR_APP_ID&device_id=abc&has_installed=1".
     */
    public static String rewriteUrl(Context context, String url){
        String deviceId = DeviceIdUtil.getUniqueDeviceId(context);
        if (ProcessUtil.isProcessRunning(context, "com.yuedong.sport")) {
            Cursor rs = context.getContentResolver().query(baseInfoUri, new String[] {
                    "uid"}, null, null, null);
            if (rs != null) {
                if (rs.moveToFirst()) {
                    // The uid is read as a long and turned into decimal text. sportUid keeps its
                    // earlier value when the query returns null or an empty cursor.
                    sportUid = rs.getLong(rs.getColumnIndex("uid")) + "";
                }
                rs.close();
            }
        }

        if (CalendarUtils.isPackageInstalled(context, "com.yuedong.sport")) {
            installedFlag = 1;
        } else {
            installedFlag = 0;
        }
        if (url.contains("app_id")) {
            url = url.replace("app_id=?" , "app_id=YOUR_APP_ID");
        }
        if (url.contains("today_step")) {
            url = url.replace("today_step=?" , "today_step=0");
        }
        // When the device id is empty, the placeholder is left in the URL unchanged.
        if (url.contains("device_id=?") && !TextUtils.isEmpty(deviceId)) {
            url = url.replace("device_id=?", "device_id=" + deviceId);
        }
        if (url.contains("has_installed")) {
            // Only the literal "has_installed=0" is replaced, so a URL already carrying another
            // value is untouched, and an installedFlag of 0 leaves it the same.
            url = url.replace("has_installed=0" , "has_installed=" + installedFlag);
        }
        // Removes the placeholder together with its leading ampersand, so a parameter written
        // directly after "?" is not matched.
        if (url.contains("&idfa=?")) {
            url = url.replace("&idfa=?", "");
        }
        if (url.contains("&idfa=?")) {
            url = url.replace("&idfa=?", "");
        }
        if (url.contains("&user_id=?")) {
            url = url.replace("&user_id=?", "");
        }
        return url;
    }

    /**
     * Returns true and leaves the view untouched for a null URL or any other host. Only the
     * matching host gets a software layer and a false result.
     */
    public static boolean shouldUseHardwareLayer(View view, String url) {
        boolean flag = true;
        if (url != null && url.contains("m.sxyj.net")) {
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            flag = false;
        }
        return flag;
    }

}
