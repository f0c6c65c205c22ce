/*
 * Shows a download popup for an ad URL that the user cannot dismiss, and derives device
 * identifiers: a 15-character string built from build property lengths, the Android ID, and an
 * upper-case MD5 of the two joined. getPesudoDeviceId calls getPesudoIMEI, then getAndroidId, and
 * hashes the joined text. Every method first passes its arguments to PatchProxy with
 * changeQuickRedirect. When the result reports isSupported, that result is returned and the body
 * below is skipped.
 */
package com.bravavik.android.view.video.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.bravavik.android.base.data.FoxBaseNewDownloadBean;
import com.bravavik.android.base.util.FoxBaseClickUtils;
import com.bravavik.android.base.util.FoxBaseCommonUtils;
import com.bravavik.android.base.util.FoxBaseDownloadDialog;
import com.bravavik.android.base.util.xpopup.XPopup;
import com.bravavik.android.base.util.xpopup.core.BasePopupView;
import com.bravavik.android.view.video.bean.FoxResponseBean;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Locale;

public class FoxCommonUtils {
    /**
     * Shared by every PatchProxy.proxy call in this class.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private static final String TAG = FoxCommonUtils.class.getSimpleName();

    public static void dealCommonDowdload(Activity activity, String url, int position, String urlCustomId, FoxResponseBean.DataBean advertData) {
        // Returns at once when PatchProxy handles the call or activity is null. The null check
        // must come before activity is dereferenced below.
        if (PatchProxy.proxy(new Object[]{activity, url, new Integer(position), urlCustomId, advertData}, null, changeQuickRedirect, true, 2352, new Class[]{Activity.class, String.class, Integer.TYPE, String.class, FoxResponseBean.DataBean.class}, Void.TYPE).isSupported || activity == null) {
            return;
        }
        try {
            // Does nothing while the activity is finishing or when FoxBaseClickUtils.isFastClick
            // reports a repeated tap.
            if (!activity.isFinishing() && !FoxBaseClickUtils.isFastClick()) {
                FoxBaseNewDownloadBean foxBaseAdvertData;
                // The SDK response and DSM log fields come from advertData when it is present, and
                // are both null otherwise. The third argument is always an empty string.
                if (advertData != null) {
                    foxBaseAdvertData = new FoxBaseNewDownloadBean(url, urlCustomId, "", advertData.getAdvertSdkRsp(), advertData.getSdkDsmLogRsp());
                } else {
                    foxBaseAdvertData = new FoxBaseNewDownloadBean(url, urlCustomId, "", null, null);
                }
                final FoxBaseDownloadDialog dialogFragment = new FoxBaseDownloadDialog(activity, url, position, foxBaseAdvertData);
                // Back press, outside touch, auto dismiss and drag are all disabled, so none of
                // these closes the popup. A shadow is drawn behind it.
                BasePopupView basePopupView =
                        new XPopup.Builder(activity)
                                .dismissOnBackPressed(false)
                                .dismissOnTouchOutside(false)
                                .autoDismiss(false)
                                .enableDrag(false)
                                .hasShadowBg(true)
                                .asCustom(dialogFragment);
                // Shows the popup only when the dialog does not already report itself as showing.
                if (!dialogFragment.isShow()) {
                    basePopupView.show();
                }
            }
        } catch (Exception e) {
            // Any exception from building or showing the popup is printed and swallowed, so
            // callers get no signal either way.
            e.printStackTrace();
        }
    }

    /**
     * Builds a pseudo IMEI from the lengths of the build properties.
     */
    public static String getPesudoIMEI() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 2353, new Class[0], String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Each of the 13 Build fields adds one digit, its length modulo 10, after the "ta" prefix,
        // so the result has 15 characters. For example, a 12-character MODEL adds '2'. Because
        // concatenation starts from a String, the numbers are appended one by one, not summed.
        return "ta" + Build.BOARD.length() % 10 + Build.BRAND.length() % 10 + Build.CPU_ABI.length() % 10 + Build.DEVICE.length() % 10 + Build.DISPLAY.length() % 10 + Build.HOST.length() % 10 + Build.ID.length() % 10 + Build.MANUFACTURER.length() % 10 + Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10 + Build.TAGS.length() % 10 + Build.TYPE.length() % 10 + Build.USER.length() % 10;
    }

    @SuppressLint({"HardwareIds"})
    public static String getAndroidId(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 2354, new Class[]{Context.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Reads the "android_id" secure setting through the context's ContentResolver. It returns
        // the value as Settings gives it, which is null when the setting is absent.
        return Settings.Secure.getString(context.getContentResolver(), "android_id");
    }

    /**
     * Upper-case hex MD5 of the pseudo IMEI followed by the Android ID.
     */
    public static String getPesudoDeviceId(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 2355, new Class[]{Context.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        String pesudoDeviceId = "";
        if (FoxBaseCommonUtils.isEmpty(pesudoDeviceId)) {
            // The hash input is the pseudo IMEI followed directly by the Android ID, with no
            // separator. A null Android ID is appended as the text "null".
            String pesudoDeviceId2 = getPesudoIMEI() + getAndroidId(context);
            MessageDigest messageDigest = null;
            try {
                messageDigest = MessageDigest.getInstance("MD5");
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }

            messageDigest.update(pesudoDeviceId2.getBytes(), 0, pesudoDeviceId2.length());
            byte[] digest = messageDigest.digest();
            String hexString = new String();
            for (int i = 0; i < digest.length; i++) {
                // Masking with 255 maps the signed byte to 0..255, so -1 becomes 255 and prints as
                // "ff" instead of a negative hex string.
                int digest_int = digest[i] & 255;
                // Values 0..15 give a single hex digit, so a leading 0 keeps each byte at two
                // characters. After upper-casing, 0x0A ends as "0A", and the 16-byte digest yields
                // 32 characters.
                if (digest_int <= 15) {
                    hexString = hexString + "0";
                }
                hexString = hexString + Integer.toHexString(digest_int);
            }
            pesudoDeviceId = hexString.toUpperCase(Locale.getDefault());
        }
        return pesudoDeviceId;
    }

    public static <T> boolean isEmpty(List<T> list) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{list}, null, changeQuickRedirect, true, 2356, new Class[]{List.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        // A null list counts as empty, as does one of size 0.
        return list == null || list.size() <= 0;
    }

    public static boolean isEmpty(String pesudoDeviceId) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{pesudoDeviceId}, null, changeQuickRedirect, true, 2357, new Class[]{String.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        // Null and zero-length strings count as empty, but a string of spaces does not.
        return TextUtils.isEmpty(pesudoDeviceId);
    }
}
