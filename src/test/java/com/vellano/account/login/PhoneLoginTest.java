package com.vellano.account.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.vellano.account.login.model.LoginHandler;
import com.vellano.account.login.model.LoginHelper;
import com.ralrazo.Touch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import standin.server.AccountHandlers;
import standin.server.StandinServer;

/** Phone login on the login screen with the code the stand-in account server sent; then logout. */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginTest {

    private static final String PHONE = "13800138001";

    @Before
    public void server() throws Exception {
        StandinServer.start();
    }

    @After
    public void signOut() {
        // Clearing the login state and the callback keeps one test's login, or its callback, from
        // reaching the next test.
        LoginHandler.clearLoginState(RuntimeEnvironment.getApplication());
        LoginHandler.clearLoginCallBack();
    }

    @Test
    public void codeFromTheServerSignsInAndTheProfileShowsTheName() throws Exception {
        assertFalse(LoginManager.getInstance().isLoggedIn());
        // -1 marks that the callback has not run yet; it stores authState when it does.
        final int[] loginResult = {-1};
        LoginManager.getInstance().startLogin(RuntimeEnvironment.getApplication(), new LoginHandler.LoginCallBack() {
            public void onLoginResult(int authState, int sessionState) {
                loginResult[0] = authState;
            }
        }, null);
        // startLogin starts the login screen from the application context, so the intent is read
        // from the application's shadow.
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        final Activity login = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        requestCodeAndLogin(login, false);
        Intent next = waitFor(new Callable<Intent>() {
            public Intent call() {
                return shadowOf(login).getNextStartedActivity();
            }
        });
        assertEquals(UserInfoActivity.class.getName(), next.getComponent().getClassName());
        // After handing on to the profile screen, the login screen finishes itself.
        assertTrue(login.isFinishing());

        final Activity profile = Robolectric.buildActivity(UserInfoActivity.class, next).setup().get();
        final EditText nickname = (EditText) find(profile.getWindow().getDecorView(), "昵称");
        // The Callable answers null while the field is empty, because waitFor treats null as not
        // yet.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return nickname.getText().length() > 0 ? true : null;
            }
        });
        assertEquals("林小满", nickname.getText().toString());
        assertEquals(10001L, LoginManager.getInstance().getCurrentUser().userId);

        // A new name saved: the screen signs in again on its session and ends the login flow, and
        // the caller hears of the login.
        nickname.setText("林满满");
        Touch.tapCentre(find(profile.getWindow().getDecorView(), "保存"));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return profile.isFinishing() ? true : null;
            }
        });
        // 0 is the authState the callback got on the successful login.
        assertEquals(0, loginResult[0]);

        // Leaving the profile screen, which shows the name stored, also ends the login flow.
        final Activity again = Robolectric.buildActivity(UserInfoActivity.class, next).setup().get();
        final EditText stored = (EditText) find(again.getWindow().getDecorView(), "昵称");
        assertEquals("林满满", waitFor(new Callable<String>() {
            public String call() {
                return stored.getText().length() > 0 ? stored.getText().toString() : null;
            }
        }));
        again.onBackPressed();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return again.isFinishing() ? true : null;
            }
        });

        final Boolean[] result = new Boolean[1];
        // result is read without waiting, so the callback must have run before logout returns; if
        // it had not, unboxing the null would throw.
        LoginManager.getInstance().logout(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()),
                new LoginHandler.LogoutCallBack() {
                    public void onLogoutResult(boolean success) {
                        result[0] = success;
                    }
                });
        assertTrue(result[0]);
        assertFalse(LoginManager.getInstance().isLoggedIn());
        // Logout also removes the auto-login token, so the app cannot sign in again by itself.
        assertNull(LoginHelper.getAutoLoginToken(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void wrongCodeIsRefusedAndStaysSignedOut() throws Exception {
        final Activity login = Robolectric.buildActivity(MainActivity.class).setup().get();
        requestCodeAndLogin(login, true);
        waitFor(new Callable<String>() {
            public String call() {
                // The empty string is only a non-null signal that the toast matched.
                return "验证码错误".equals(ShadowToast.getTextOfLatestToast()) ? "" : null;
            }
        });
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(LoginManager.getInstance().isLoggedIn());
    }

    /** Types the phone, asks for a code, then types the code sent (or another one) and logs in. */
    private void requestCodeAndLogin(Activity login, boolean wrongCode) throws Exception {
        View root = login.getWindow().getDecorView();
        ((EditText) find(root, "手机号")).setText(PHONE);
        // The last code sent before the click is kept, so the wait accepts only a newer code and
        // not one left from an earlier request.
        final String before = AccountHandlers.smsSentTo(PHONE);
        find(root, "获取验证码").performClick();
        String sent = waitFor(new Callable<String>() {
            public String call() {
                String now = AccountHandlers.smsSentTo(PHONE);
                return now != null && !now.equals(before) ? now : null;
            }
        });
        ((EditText) find(root, "验证码")).setText(wrongCode ? (sent.equals("000000") ? "000001" : "000000") : sent);
        // After a wrong code, the login click is expected to stay on this screen.
        find(root, "登录").performClick();
    }

    /**
     * Up to 1200 rounds of 25 ms, about 30 s. Each round first runs the main looper's pending
     * tasks, so posted callbacks finish before the condition is read. The first non-null value
     * ends the wait; otherwise it fails with "timed out".
     */
    private static <T> T waitFor(Callable<T> condition) throws Exception {
        for (int i = 0; i < 1200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = condition.call();
            if (value != null) {
                return value;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("timed out");
    }

    /** The view whose text or hint is label. */
    private static View find(View view, String label) {
        // contentEquals compares against the text as a CharSequence; String.valueOf turns a
        // missing hint into "null" and does not throw.
        if (view instanceof TextView && (label.contentEquals(((TextView) view).getText())
                || label.equals(String.valueOf(((TextView) view).getHint())))) {
            return view;
        }
        // The search is depth-first in child order and the first match wins, so EditText and
        // Button, both TextView subclasses, match as well.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        // Callers use the result without a check, so a label that is not found ends in a
        // NullPointerException.
        return null;
    }
}
