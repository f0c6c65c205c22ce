/*
 * Gson target for JSON sent from page scripts. Fields are filled by reflection, so JSON keys must
 * match requestIdentify, param and callbackName, and absent keys leave null.
 */
package com.ralrazo.scenelib.activity.web;

import android.support.annotation.Keep;

import java.util.HashMap;

/**
 * js传过来的json解析成的映射类
 * proguard 不得混淆
 */
@Keep
public class JSParam {

    private String requestIdentify;
    private HashMap<String, String> param;
    private String callbackName;

    public String getRequestIdentify() {
        return requestIdentify;
    }

    public HashMap<String, String> getParam() {
        return param;
    }

    public String getCallbackName() {
        return callbackName;
    }

}
