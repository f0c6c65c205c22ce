package com.ralrazo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ralrazo.Module.LoginSdk;
import com.ralrazo.scenelib.common.SceneConfig;
import com.vellano.account.login.model.LoginHandler;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandinServer;

/** For tests that sign in: the stand-in server up and LoginSdk set up before a test, signed out after it. */
public class StandinSignIn extends ExternalResource {

    @Override
    protected void before() throws Exception {
        StandinServer.start();
        // the saved-account store of an earlier test still holds its users, who count as signed in
        Singletons.forget(com.nd.rj.common.login.dbreposit.CfgDBHelper.class, com.nd.rj.common.login.LoginPro.class,
                com.nd.rj.common.login.atomoperation.OperUserInfo.class, com.ralrazo.Module.LoginModule.class,
                // and an earlier sign-in's scene token would count as this test's (signInToScenes waits for it)
                com.ralrazo.scenelib.util.UploadStateTracker.class);
        LoginSdk.init(RuntimeEnvironment.getApplication());
    }

    /** The test's own sign-in (data/accounts.json: user 10002); LoginSdk then gets the scene token. */
    public void signInToScenes() throws InterruptedException {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LoginHandler.loginByUsername(host, "calendar_fan", "secret_88", new Handler(Looper.getMainLooper()), null, false);
        LoginSdk.login(host, null);
        // and for the user's profile, which the username sign-in's own thread may still be reading
        for (int i = 0; i < 1200 && (!SceneConfig.getInstance().isReady() || LoginSdk.getNickname().isEmpty()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    @Override
    protected void after() {
        // a sign-in still running on the app's executor (LoginSdk.login) cleared the next test's login
        // (SceneMsgActivityTest after SceneDetailNewAtyTest), or signs in after the state below is cleared
        try {
            Singletons.stopBackgroundWork();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        LoginHandler.clearLoginState(RuntimeEnvironment.getApplication());
        LoginHandler.clearLoginCallBack();
        // LoginSdk keeps this test's application and the signed-in user's id: the next test's fortune and
        // task lists would read this test's login and user as their own
        LoginSdk.appContext = null;
        try {
            java.lang.reflect.Field uid = LoginSdk.class.getDeclaredField("cachedUid");
            uid.setAccessible(true);
            uid.setLong(null, -1L);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
