/*
 * Holds static proxies to two bound services so code in this process can reach them over AIDL.
 * bindOtherProcessService binds LoginServiceOnOtherProcess only when LoginManager.sandbox is set.
 * sendToOtherProcess forwards events through that proxy once onServiceConnected has stored it.
 * loginConnection stores an ILoginService proxy and then notifies the static bindCallBack.
 */
package com.vellano.account.login.process;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.vellano.account.login.ILoginService;
import com.vellano.account.login.ILoginServiceOnOtherProcess;
import com.vellano.account.login.LoginManager;

public class LoginHandlerForOtherProcess {

    private static ILoginService loginService;
    private static ILoginServiceOnOtherProcess otherProcessService;

    /**
     * Public and static, so only one listener is notified at a time; it must be set before the
     * connection completes, or the onServiceBound call is missed.
     */
    public static BindLoginServiceCallBack bindCallBack = null;

    private static ServiceConnection loginConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            loginService = ILoginService.Stub.asInterface(service);
            if (bindCallBack != null) {
                bindCallBack.onServiceBound();
            }
        }
    };
    private static ServiceConnection otherProcessConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            otherProcessService = ILoginServiceOnOtherProcess.Stub.asInterface(service);
        }
    };



    public static void bindOtherProcessService(Context context) {
        if (LoginManager.sandbox) {
            // Using the application context keeps the binding from being tied to the lifetime of
            // the Activity that calls this.
            context = context.getApplicationContext();
            context.bindService(new Intent(context, LoginServiceOnOtherProcess.class), otherProcessConnection, Context.BIND_AUTO_CREATE);
        }
    }

    public static void sendToOtherProcess(Context context,int eventType,int eventObject) {
        // Binding is asynchronous, so events sent before onServiceConnected runs, or while sandbox
        // is off, are dropped without notice; a failing remote call is only printed.
        if (LoginManager.sandbox && otherProcessService != null) {
            try {
                otherProcessService.sendEvent(eventType, eventObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public interface BindLoginServiceCallBack {
        public void onServiceBound();
    }

}
