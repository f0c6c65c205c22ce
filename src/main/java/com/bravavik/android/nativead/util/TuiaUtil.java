/*
 * Ad helpers: screen short and long sides, a device sign backed by a persisted UUID, filling an
 * HTML template, installing a cached APK or showing a download dialog, and building a compressed
 * device payload and its SHA-1 signature. getMD runs JSON device data through GzipUtils, and
 * getSHA signs an md value with secret, nonce and timestamp. downloadAndInstall tries toInstallApp
 * first and falls back to dealNewDowdload.
 */
package com.bravavik.android.nativead.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.bravavik.android.base.FoxBaseSDK;
import com.bravavik.android.base.data.FoxBaseNewDownloadBean;
import com.bravavik.android.base.util.FoxBaseAppUtil;
import com.bravavik.android.base.util.FoxBaseClickUtils;
import com.bravavik.android.base.util.FoxBaseCommonUtils;
import com.bravavik.android.base.util.FoxBaseConvertUtils;
import com.bravavik.android.base.util.FoxBaseDownloadDialog;
import com.bravavik.android.base.util.FoxBaseEncryptUtils;
import com.bravavik.android.base.util.FoxBaseSPUtils;
import com.bravavik.android.base.util.FoxBaseScreenUtils;
import com.bravavik.android.base.util.xpopup.XPopup;
import com.bravavik.android.base.util.xpopup.core.BasePopupView;

import java.io.File;
import java.util.UUID;

import org.json.JSONObject;

public class TuiaUtil {
    private static final  String TAG = "TuiaUtil";
    /**
     * The short side is the smaller of width and height, e.g. 1080x2340 gives 1080, whatever the
     * current orientation.
     */
    public static int getScreenShortSide() {
        int width = FoxBaseScreenUtils.getScreenWidth();
        int height = FoxBaseScreenUtils.getScreenHeight();
        return width > height ? height : width;
    }

    public static int getScreenLongSide() {
        int width = FoxBaseScreenUtils.getScreenWidth();
        int height = FoxBaseScreenUtils.getScreenHeight();
        return width > height ? width : height;
    }

    /**
     * The sign always starts with "a", then takes the first non-empty source: device ID as imei,
     * SIM serial as sn, else the stored UUID as id, e.g. "aid" plus a UUID.
     */
    public static String getPhoneSign(Context context) {
        StringBuilder sb = new StringBuilder();
        sb.append("a");
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String deviceId = tm.getDeviceId();
            if (!TextUtils.isEmpty(deviceId)) {
                sb.append("imei").append(deviceId);
                return sb.toString();
            }
            String sn = tm.getSimSerialNumber();
            if (!TextUtils.isEmpty(sn)) {
                sb.append("sn").append(sn);
                return sb.toString();
            }
            String uuID = getUUID();
            if (!TextUtils.isEmpty(uuID)) {
                sb.append("id").append(uuID);
                return sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
            String uuID = getUUID();
            sb.append("id").append(uuID);
        }
        return sb.toString();
    }

    /**
     * Holds the last value read or generated by getUUID; it is public and overwritten on every
     * call.
     */
    public static String uuid;

    public static String getUUID() {
        // The UUID is stored under the key uuid, so once generated the same value returns on later
        // calls until that stored entry is cleared.
        uuid = FoxBaseSPUtils.getInstance().getString("uuid", "");
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            FoxBaseSPUtils.getInstance().setString("uuid", uuid);
        }
        return uuid;
    }

    public static String replaceRewardHtml(String html, JSONObject tuia_modal) throws Exception {
        String emptyJs = html.replace("$jsPath", tuia_modal.getString("jsUrl"));
        // Screen sizes go in as dp, with the short side as width and the long side as height;
        // getString throws if jsUrl is missing.
        String emptyScreenWidth = emptyJs.replace("$screenWidth", "" + FoxBaseConvertUtils.px2dp(TuiaUtil.getScreenShortSide()));
        String emptyScreenHeight = emptyScreenWidth.replace("$screenHeight", "" + FoxBaseConvertUtils.px2dp(TuiaUtil.getScreenLongSide()));
        String emptyData = emptyScreenHeight.replace("$tuiaModalData", tuia_modal.toString());
        return emptyData;
    }


    private static boolean toInstallApp(Context context, String url) {
        if (context == null || FoxBaseCommonUtils.isEmpty(url)) {
            return false;
        }
        // The cached APK is looked up in tm by the MD5 of the given string plus tm.apk;
        // downloadAndInstall passes the package name here, not the app URL.
        File apkFile = FoxBaseCommonUtils.checkFileExit("tm", FoxBaseEncryptUtils.encryptMD5ToString(url) + "tm" + ".apk");
        if (apkFile != null && apkFile.exists()) {
            FoxBaseAppUtil.openFile(context, apkFile);
            return true;
        }
        return false;
    }

    /**
     * 先检查安装包是否已下载，已下载则直接安装，否则弹窗下载
     */
    public static void downloadAndInstall(Activity activity, String appUrl, String packageName) {

        // A null activity or empty package name does nothing; otherwise the dialog opens only when
        // no cached APK was opened.
        if (activity != null && !FoxBaseCommonUtils.isEmpty(packageName) && !toInstallApp(activity, packageName)) {

            dealNewDowdload(activity, appUrl, packageName);
        }
    }

    public static void dealNewDowdload(Activity activity, String url, String packageName) {
        if (activity == null) return;
        try {
            // Finishing activities and rapid repeated clicks are skipped.
            if (activity.isFinishing() || FoxBaseClickUtils.isFastClick()) {
                return;
            }
            FoxBaseDownloadDialog dialog = new FoxBaseDownloadDialog(activity, packageName, 4, new FoxBaseNewDownloadBean(packageName, url, "", null, null));
            // Back press, outside touch, drag and auto-dismiss cannot close this popup, and it is
            // shown only if the dialog is not already showing.
            BasePopupView popupView = new XPopup.Builder(activity)
                    .dismissOnBackPressed(false)
                    .dismissOnTouchOutside(false)
                    .autoDismiss(false)
                    .enableDrag(false)
                    .hasShadowBg(true)
                    .asCustom(dialog);
            if (!dialog.isShow()) {
                popupView.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("MissingPermission")
    public static String getMD(Context context) {
        String md = null;
        try {
            JSONObject jsonObject = new JSONObject();
            // imei is filled only when READ_PHONE_STATE is granted, otherwise it is empty, while
            // device_id always comes from getPhoneSign.
            if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED){
                jsonObject.put("imei", FoxBaseCommonUtils.getIMEI());
            }else{
                jsonObject.put("imei", "");
            }
            jsonObject.put("idfa", "");
            jsonObject.put("device_id", TuiaUtil.getPhoneSign(FoxBaseSDK.getContext()));
            jsonObject.put("api_version", "1.0.0");

            AdLogUtils.dTag(null, "jsonObject  is  " + jsonObject.toString());
            // The result stays null when compression fails or any step above throws.
            md = GzipUtils.compressForGzip(jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
            AdLogUtils.eTag(TAG,"get MD error : "+e.getMessage());
        }
        return md;
    }

    public static String getSHA(String appsecret, String md, int nonceStr, long timestamp) {
        // For example, secret s, md m, nonce 7 and timestamp 100 give
        // appSecret=s&md=m&nonce=7&timestamp=100 before hashing.
        return SHAUtil.sha1(String.format("appSecret=%s&md=%s&nonce=%d&timestamp=%d", appsecret, md, nonceStr, timestamp));
    }

}
