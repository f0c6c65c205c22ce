package com.ralrazo;

import com.ralrazo.Module.LoginSdk;
import com.vellano.account.login.model.LoginHandler;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandinServer;

/** For tests that sign in: the stand-in server up and LoginSdk set up before a test, signed out after it. */
public class StandinSignIn extends ExternalResource {

    @Override
    protected void before() throws Exception {
        StandinServer.start();
        LoginSdk.init(RuntimeEnvironment.getApplication());
    }

    @Override
    protected void after() {
        LoginHandler.clearLoginState(RuntimeEnvironment.getApplication());
        LoginHandler.clearLoginCallBack();
    }
}
