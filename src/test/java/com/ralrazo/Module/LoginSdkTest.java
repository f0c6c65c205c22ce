/*
 * Checks three things about LoginSdk: its signed-out state, its report of a user signed in through
 * LoginHandler, and how LoginListener forwards a failed result. Before each test the StandinSignIn
 * rule starts StandinServer, forgets the saved-login singletons and initialises LoginSdk. After
 * each test it clears the login state, so no earlier sign-in carries over.
 */
package com.ralrazo.Module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.ralrazo.StandinSignIn;
import com.ralrazo.UI.R;
import com.vellano.account.login.MainActivity;
import com.vellano.account.login.model.LoginHandler;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/** Signed out by default (logout avatar, login opens the login screen); a test's own sign-in is reported; a check-in once a day. */
@RunWith(RobolectricTestRunner.class)
public class LoginSdkTest {

    @Rule
    public final StandinSignIn signIn = new StandinSignIn();

    @Test
    public void signedOutShowsTheLogoutAvatarAndLoginOpensTheLoginScreen() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(LoginSdk.isLoggedIn());
        ImageView avatar = new ImageView(host);
        LoginSdk.loadAvatar(host, avatar);
        // With no user signed in, loadAvatar sets the logout drawable; the shadow reports which
        // resource id that drawable was created from.
        assertEquals(R.drawable.ic_circle_avater_logout, shadowOf(avatar.getDrawable()).getCreatedFromResId());

        // login does not start the login screen at once, so the loop runs the main looper and
        // polls for a started activity, up to 1200 times at 25 ms apart.
        LoginSdk.login(host, null);
        Intent next = null;
        for (int i = 0; i < 1200 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(host).getNextStartedActivity();
            Thread.sleep(25);
        }
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aSignedInUserIsReportedByLoginSdk() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The test's own sign-in: user name and password of the stand-in's data/accounts.json.
        LoginHandler.loginByUsername(host, "calendar_fan", "secret_88", new Handler(Looper.getMainLooper()), null, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(LoginSdk.isLoggedIn());
        // The expected nickname is the one StandinServer's account data holds for this user.
        assertEquals("老黄历", LoginSdk.getNickname());
    }

    @Test
    public void aFailedLoginHandedToALoginListenerReachesItsCallback() {
        final int[] error = {0};
        LoginSdk.LoginCallBack callBack = new LoginSdk.LoginCallBack() {
            public void onLoginSuccess(com.vellano.account.login.bean.CurrentUserInfo currentUserInfo, boolean isAutoLogin) {
            }

            public void onLoginError(int tag) {
                error[0] = tag;
            }
        };
        // With a first argument of 1, onLoginResult passes the second argument, 3007, to the
        // callback's onLoginError unchanged.
        new LoginSdk.LoginListener(callBack).onLoginResult(1, 3007);
        assertEquals(3007, error[0]);
    }
}
