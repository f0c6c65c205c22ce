/*
 * Exposes the current login state to other processes through an ILoginService binder. Each call
 * reads LoginManager or LoginHelper in this service's own process at call time, so clients see
 * whatever login state that process holds.
 */
package com.vellano.account.login.process;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.vellano.account.login.ILoginService;
import com.vellano.account.login.LoginManager;
import com.vellano.account.login.model.LoginHelper;

public class LoginService extends Service {

    private ILoginService.Stub binder = new ILoginService.Stub() {

        @Override
        public boolean isLoggedIn() throws RemoteException {
            // Calls login(context) rather than reading a cached flag, so the answer is worked out
            // again on each call.
            return LoginManager.getInstance().login(getApplicationContext());
        }

        @Override
        public long getUserId() {
            return LoginManager.getInstance().getLocalUserId(getApplicationContext());
        }

        @Override
        public String getNickname() {
            // "" when there is no current user.
            return LoginManager.getInstance().getCurrentUser() == null ? "" : LoginManager.getInstance().getCurrentUser().nickName;
        }

        @Override
        public String getToken() {
            // The account session of the current login.
            return LoginHelper.getSessionId();
        }

        @Override
        public String getAvatarUrl() {
            // Unlike getNickname, this returns null rather than "" when there is no current user.
            return LoginManager.getInstance().getCurrentUser() == null ? null : LoginManager.getInstance().getCurrentUser().headImgUrl;
        }


    };

    @Override
    public IBinder onBind(Intent intent) {
        // Every client receives the same binder instance.
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("XXXLoginService", "onCreate() executed");
    }

}
