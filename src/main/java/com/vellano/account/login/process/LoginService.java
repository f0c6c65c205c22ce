package com.vellano.account.login.process;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.vellano.account.login.ILoginService;
import com.vellano.account.login.LoginManager;

/**
 * Exposes login state to other processes through the ILoginService binder.
 */
public class LoginService extends Service {

    private ILoginService.Stub binder = new ILoginService.Stub() {

        @Override
        public boolean isLoggedIn() throws RemoteException {
            return LoginManager.getInstance().login(getApplicationContext());
        }

        @Override
        public long getUserId() {
            return LoginManager.getInstance().getLocalUserId(getApplicationContext());
        }

        @Override
        public String getNickname() {
            // Returns LoginManager's device id.
            return LoginManager.getInstance().getDeviceId();
        }

        @Override
        public String getToken() {
            // Returns LoginManager's user name.
            return LoginManager.getInstance().getUserName();
        }

        @Override
        public String getAvatarUrl() {
            // Returns null when there is no current user.
            return LoginManager.getInstance().getCurrentUser() == null ? null : LoginManager.getInstance().getCurrentUser().region;
        }


    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("XXXLoginService", "onCreate() executed");
    }

}
