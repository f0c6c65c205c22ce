/*
 * Reads login settings from Android resources into static fields and installs the Weibo SDK. init
 * must run before any code that reads these fields. Until then the fields keep their defaults
 * (null strings, zero, false) and initialized stays false. Each resource read falls back to a
 * default instead of throwing: an empty string, -1 or false.
 */
package com.vellano.account.login.config;

import android.content.Context;
import android.text.TextUtils;

import com.vellano.account.login.model.ThirdPartLoginHandler;
import com.solvelia.account.R;
import com.dalneno.sdk.common.HttpCommon;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;

public class LoginConfig {

    public static int thirdPartLoginType;
    public static String wxAppId, qqAppId, wbAppId;
    public static String registerInfoUrl;
    public static String loginServiceUrl;
    public static String loginPrivacyUrl;
    public static String weiboCallbackUrl;
    public static String fileProviderAuthority;

    public static boolean visitorOnDefault = false;
    public static boolean configReady = false;

    public static boolean support91OnMainLoginPage = false;

    public static boolean initialized = false;
    public static  void init(Context context) {

        // The pid resource is parsed as an integer. An empty or non-numeric value makes
        // Integer.valueOf throw NumberFormatException, which escapes init and leaves initialized
        // false.
        HttpCommon.pid = Integer.valueOf(getStringRes(context, R.string.config_pid));
        thirdPartLoginType = getIntegerRes(context, R.integer.config_third_part_login_type);
        visitorOnDefault = getBooleanRes(context, R.integer.config_visitor_on_default);

        wxAppId = getStringRes(context, R.string.sso_login_wx_appid);
        qqAppId = getStringRes(context, R.string.sso_login_qq_appid);
        wbAppId = getStringRes(context, R.string.sso_login_wb_appid);
        registerInfoUrl = getStringRes(context, R.string.config_register_info_url);
        support91OnMainLoginPage = getBooleanRes(context, R.integer.support_91_on_main_login_page);
        loginServiceUrl = getStringRes(context, R.string.config_login_service_url);
        loginPrivacyUrl = getStringRes(context, R.string.config_login_privacy_url);
        weiboCallbackUrl = getStringRes(context, R.string.weibo_oauth2_callback_url);
        fileProviderAuthority = getStringRes(context, R.string.head_icon_take_photo_fileProvider);
        // Only a non-empty callback replaces the redirect URL in ThirdPartLoginHandler; an empty
        // or missing resource keeps its existing value.
        if(!TextUtils.isEmpty(weiboCallbackUrl)){
            ThirdPartLoginHandler.weiboRedirectUrl = weiboCallbackUrl;
        }

        // Any exception or error from the Weibo SDK setup is printed and swallowed, so initialized
        // is still set true even if Weibo login cannot work.
        try {
            //初始化微博sdk
            WbSdk.install(context, new AuthInfo(context, wbAppId,weiboCallbackUrl,
                    "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write"));
        }catch (Throwable ex){
            ex.printStackTrace();
        }

        initialized = true;
    }

    private static String getStringRes(Context context, int id) {
        // A failed lookup, such as an unknown id, yields this empty string.
        String str = "";
        try {
            str = context.getResources().getString(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    private static int getIntegerRes(Context context, int id) {
        // -1 is returned when the resource cannot be read.
        int data = -1;
        try {
            data = context.getResources().getInteger(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    private static Boolean getBooleanRes(Context context, int id) {
        boolean data = false;
        try {
            data = context.getResources().getBoolean(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }
}
