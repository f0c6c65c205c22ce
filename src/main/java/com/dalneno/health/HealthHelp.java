/*
 * Sets up the shared request layer for the health module and builds the intent for the food info
 * screen. init must run before createIntent: it stores the protocol version and HMAC key,
 * initializes RequestManager with the context and URL, and fills SystemVal defaults if they are
 * unset. createIntent then checks that CUIProxy has a context and the normal queue exists.
 */
package com.dalneno.health;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ralrazo.ComFun.ToastUtil;
import com.jalveDex.CUIProxy;
import com.ralrazo.request.RequestConst;
import com.ralrazo.request.RequestManager;
import com.dalneno.health.ui.FoodInfoActivity;
import com.nd.calendar.common.SystemVal;

public class HealthHelp {

    public static void init(Context context, String url, String HmacSHA1_Key, String BRANCH_SERVER_PROTOCOL_VER) {
        // Empty or null values leave the existing static version and key untouched.
        if (!TextUtils.isEmpty(BRANCH_SERVER_PROTOCOL_VER)) {
            RequestManager.BRANCH_SERVER_PROTOCOL_VER = BRANCH_SERVER_PROTOCOL_VER;
        }
        if (!TextUtils.isEmpty(HmacSHA1_Key)) {
            RequestConst.HmacSHA1_Key = HmacSHA1_Key;
        }
        RequestManager.getInstance().init(context, url);
        initSystemVal(context);
    }

    public static void initSimple(Context context, String HmacSHA1_Key, String VER) {
        // Passes an empty URL to RequestManager.
        init(context, "", HmacSHA1_Key, VER);
    }

    public static void setUrlHead(String url){
        RequestManager.getInstance().setNewUrlHead(url);
    }

    /**
     * Returns null after a toast when CUIProxy has no context or the normal queue is missing, so
     * callers must check before starting it.
     */
    public static Intent createIntent(Context context, String url) {

        Intent intent = null;
        if (CUIProxy.getContext() == null) {
            ToastUtil.showToast("heal 模块 未初始化");
        } else if (RequestManager.getInstance().getRequestNormalQueue() == null) {
            ToastUtil.showToast("heal 模块 未初始化");
        } else {
            intent = new Intent(context, FoodInfoActivity.class);
            intent.putExtra("INTENT_KEY_FOOD_INF_CACT_URL", url);
        }

        return intent;
    }

    private static void initSystemVal(Context context) {
        // Configures only when no system version is set yet, so an earlier configure call is kept.
        if (TextUtils.isEmpty(SystemVal.systemVersion)) {
            SystemVal.configure(context, "20000105", "");
        }
    }

}
