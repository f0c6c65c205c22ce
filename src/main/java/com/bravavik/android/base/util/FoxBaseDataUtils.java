/*
 * Static helpers that build a random identifier carrying a short prefix, and cut a URL at its
 * first ampersand. Each method first hands the call to the Robust patch proxy and runs its own
 * body only when no patch handles it. Failures inside are swallowed instead of thrown.
 */
package com.bravavik.android.base.util;

import android.text.TextUtils;

import com.bravavik.android.base.data.DeviceTypeEnum;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.UUID;

public class FoxBaseDataUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 对随机UUID加当前时间取MD5，并用前缀（最多4位，否则取默认值）替换MD5开头同长度的字符
     */
    public static String getUUIDAndMd5(String prefix) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{prefix}, null, changeQuickRedirect, true, 668, new Class[]{String.class}, String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // A prefix that is empty or longer than 4 chars is replaced by the UNKNOWN device type's
        // description.
        if (TextUtils.isEmpty(prefix) || prefix.length() > 4) {
            prefix = DeviceTypeEnum.UNKNOWN.getDesc();
        }
        int length = prefix.length();
        String result = "";
        try {
            result = UUID.randomUUID().toString() + System.currentTimeMillis();
            result = FoxDigestUtils.md5Hex(result);
            // The prefix overwrites the hash's leading chars: with prefix "ab", the hash is kept
            // from index 2 onward, so the total length matches the hash.
            result = prefix + result.substring(length, result.length());
        } catch (Exception e) {

        }
        return result;
    }

    public static final String TCID = "tcid";

    /**
     * 取url中第一个"&"之前的部分
     */
    public static String getUrlDomain(String url) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{url}, null, changeQuickRedirect, true, 669, new Class[]{String.class}, String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        String result = "";
        boolean empty;
        try {
            empty = FoxBaseCommonUtils.isEmpty(url);
        } catch (Exception e) {
            return result;
        }
        if (empty) {
            return result;
        }
        try {
            // For "a=1&b=2" this returns "a=1"; with no '&' the whole url comes back.
            String[] strs = url.split("&");
            if (strs.length > 0) {
                return strs[0];
            }
        } catch (Exception e) {
        }
        // This is reached when the split yields no parts, for example for the url "&".
        return url;
    }

}
