/*
 * Receives login events sent from another process over an ILoginServiceOnOtherProcess binder and
 * forwards them to the static callBack.
 */
package com.vellano.account.login.process;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.vellano.account.login.ILoginServiceOnOtherProcess;

public class LoginServiceOnOtherProcess extends Service {

    /**
     * Events that arrive while this is null are dropped.
     */
    public static LoginCallBackFromOtherProcess callBack = null;
    private ILoginServiceOnOtherProcess.Stub binder = new ILoginServiceOnOtherProcess.Stub() {

        @Override
        public void sendEvent(int eventType, int eventObject) throws RemoteException {
            if (callBack != null) {
                callBack.onLoginEvent(eventType, eventObject);
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }


    public interface LoginCallBackFromOtherProcess {
        public void onLoginEvent(int eventType, int eventObject);


    }

}
