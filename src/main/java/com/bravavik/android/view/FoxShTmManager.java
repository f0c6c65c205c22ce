/*
 * Process-wide singleton that holds a target Class and a Context. getInstance builds it lazily
 * under the class lock and stores the application context. clear resets only the target class.
 */
package com.bravavik.android.view;

import android.content.Context;

public class FoxShTmManager {

    private static FoxShTmManager FoxShTmManager;
    private Class mTargetClass;
    private Context mContext;

    /**
     * 单例
     */
    public synchronized static FoxShTmManager getInstance(Context context) {
        if (FoxShTmManager == null) {
            FoxShTmManager = new FoxShTmManager(context);
        }
        return FoxShTmManager;
    }

    private FoxShTmManager(Context context) {
        this.mContext = context.getApplicationContext();
    }

    public Context getmContext() {
        return mContext;
    }

    public void setmContext(Context mContext) {
        // Stores the context exactly as given, unlike the constructor, which takes its application
        // context.
        this.mContext = mContext;
    }

    public Class getmTargetClass() {
        return mTargetClass;
    }

    public void setmTargetClass(Class mTargetClass) {
        this.mTargetClass = mTargetClass;
    }

    /**
     * 清除目标类
     */
    public void clear() {
        mTargetClass = null;
    }
}
