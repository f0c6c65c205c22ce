/*
 * Keeps one process-wide SDK instance, built by sdkInit as an EngineSDKImpl, which holds the
 * application context and a component that supplies services, configuration and a task dispatcher.
 * The static helpers release and setEnableLog act on whatever getSDK returns, and only log a
 * message when sdkInit has not run. release calls destroy and clears the context. After that,
 * getContext returns null, pushTask drops every task, and the next sdkInit builds a fresh
 * instance.
 */
package com.dranemex.sdk;

import android.content.Context;
import android.util.Log;

import com.dranemex.sdk.data.common.DeviceInfo;
import com.dranemex.sdk.ad.component.IBaseTask;
import com.dranemex.sdk.ad.component.SDKComponent;
import com.dranemex.sdk.impl.EngineSDKImpl;
import com.dranemex.sdk.util.LogUtils2;

public abstract class DraneMexSDK {

    private static final String TAG = DraneMexSDK.class.getSimpleName();

    /**
     * Per-instance lock taken by release and setEnableLog. It is a different lock from the class
     * lock that sdkInit holds.
     */
    private final Object mLock = new Object();

    private Context mAppContext;

    private boolean mEnableLog = true;

    /**
     * Stays null until sdkInit runs, so getSDK returns null before then.
     */
    protected static DraneMexSDK mInstance;

    /**
     * Only read in this class. getComponent returns whatever a subclass stores here, and pushTask
     * needs its task dispatcher.
     */
    protected SDKComponent mComponent;

    /**
     * 获取引擎设备信息
     */
    public DeviceInfo mDeviceInfo = null;

    protected DraneMexSDK(Context context){
        // Keeps the application context rather than the one passed in, so a passed Activity is not
        // held for the life of the SDK.
        mAppContext = context.getApplicationContext();
    }

    public static DraneMexSDK getSDK() {
        return mInstance;
    }

    public static void release() {
        DraneMexSDK engineApi = DraneMexSDK.getSDK();
        if (engineApi != null) {
            synchronized (engineApi.mLock) {
                engineApi.destroy();
                // A null context marks the instance as released. sdkInit checks for it to rebuild,
                // and pushTask checks for it to drop tasks.
                engineApi.mAppContext = null;
            }
        } else {
            Log.d(TAG, "请确认MKEngineSDK 已初始化");
        }
    }

    public static void sdkInit(Context context) {
        // A null context fails fast instead of failing later inside getApplicationContext.
        if (context == null) {
            throw new IllegalArgumentException("请检查您的传入的context参数");
        }
        // createConfig runs once, straight after the instance is built, while the class lock is
        // held. A released instance has no context, so it is built again.
        if (DraneMexSDK.mInstance == null || DraneMexSDK.mInstance.getContext() == null) {
            synchronized (DraneMexSDK.class) {
                DraneMexSDK.mInstance = new EngineSDKImpl(context);
                DraneMexSDK.mInstance.createConfig();
            }
        }
    }

    /**
     * SDK日志开关
     */
    public static void setEnableLog(boolean isEnable) {
        DraneMexSDK engineApi = DraneMexSDK.getSDK();
        if (engineApi != null) {
            synchronized (engineApi.mLock) {
                engineApi.mEnableLog = isEnable;
                // Passes the flag on to LogUtils2 as well. Before sdkInit there is no instance, so
                // the call only logs and the setting is lost.
                LogUtils2.setEnable(engineApi.mEnableLog);
            }
        } else {
            Log.d(TAG, "请确认MKEngineSDK 已初始化");
        }
    }

    /**
     *  组件获取
     */
    public SDKComponent getComponent() {
        return mComponent;
    }

    /**
     * 服务获取
     */
    public abstract <T> T getService(Class <T> cls);

    protected abstract void createConfig();

    protected boolean getEnableLog() {
        return mEnableLog;
    }

    public Context getContext(){
        return mAppContext;
    }

    protected void destroy(){}

    /**
     * sdk调用任务处理
     */
    public void pushTask(IBaseTask task) {
       // Tasks are silently dropped after release, or while the component has no dispatcher.
       if (getContext() == null || getComponent().getTaskDispatcher() == null) {
            return;
       }
       getComponent().getTaskDispatcher().dispatch(task);
    }
}
