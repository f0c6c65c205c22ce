/*
 * Returns the application context for any ContextWrapper, such as an Activity, returns other
 * contexts unchanged, and returns null for null.
 */
package com.ralrazo.ComFun;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * 获取context的工具类
 * 
 */

public class ContextUtil {
/**
 * 获取客户端APP的上下文
 */
    public static Context getAppContext(Context context) {
        if(context == null) {
            return null;
        } else if (context instanceof ContextWrapper) {
            return ((ContextWrapper)context).getApplicationContext();
        } else {
            return context;
        }
    }
    
}
