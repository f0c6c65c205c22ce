/*
 * Tests the check-in screen for a signed-in user and a signed-out user, with the StandinSignIn
 * rule wrapped around each test. The first test logs in through LoginHandler with a main-looper
 * Handler and opens SigninActivity. It waits for the reward text, checks the seven day cells'
 * widths, then opens a second SigninActivity to see the done title. The second test opens the
 * screen without logging in, waits for the login link to show and checks that tapping it starts
 * the account MainActivity.
 */
package com.ralrazo.UI.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrazo.StandinSignIn;
import com.ralrazo.Touch;
import com.ralrazo.UI.R;
import com.vellano.account.login.MainActivity;
import com.vellano.account.login.model.LoginHandler;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;


/** A signed-in user's check-in is recorded once a day: the second visit shows it as done. */
@RunWith(RobolectricTestRunner.class)
public class SigninActivityTest {

    @Rule
    public final StandinSignIn signIn = new StandinSignIn();

    @Test
    public void checkInIsRecordedOnceADay() throws Exception {
        // A bare Activity only serves as the context for the login call.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The test's own sign-in: user name and password of the stand-in's data/accounts.json.
        LoginHandler.loginByUsername(host, "calendar_fan", "secret_88", new Handler(Looper.getMainLooper()), null, false);
        // Runs the login's callbacks posted to the main looper before the check-in screen is
        // built.
        shadowOf(Looper.getMainLooper()).idle();

        SigninActivity first = Robolectric.buildActivity(SigninActivity.class).setup().get();
        TextView content = (TextView) first.findViewById(R.id.tvContent);
        // Waits up to 1200 rounds of 25 ms, about 30 seconds, idling the main looper, until the
        // reward text is filled in.
        for (int i = 0; i < 1200 && content.getText().length() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals("恭喜获得10积分", content.getText().toString());
        // the seven days share their row
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ViewGroup days = first.findViewById(R.id.layoutDays);
        for (int i = 0; i < 7; i++) {
            // Each day cell must be at least a seventh of the row, using integer division; for
            // example, a row of 720 px needs 102 px per cell.
            assertTrue(days.getChildAt(i).getWidth() >= days.getWidth() / 7);
        }

        // Built in the same test right after the first check-in, so its title must show the
        // check-in as done.
        SigninActivity again = Robolectric.buildActivity(SigninActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已签到", ((TextView) again.findViewById(R.id.tvTitle)).getText().toString());
    }

    @Test
    public void aSignedOutUserTapsThroughToTheLogin() throws Exception {
        SigninActivity signin = Robolectric.buildActivity(SigninActivity.class).setup().get();
        View login = signin.findViewById(R.id.tvToLogin);
        // Waits up to about 30 seconds until the link is shown, since a tap on a hidden view would
        // not reach it.
        for (int i = 0; i < 1200 && !login.isShown(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        Touch.tapCentre(login);
        Intent next = null;
        // Only sleeps between reads. The login activity's start is recorded by the application's
        // shadow and polled for up to about 30 seconds.
        for (int i = 0; i < 1200 && next == null; i++) {
            Thread.sleep(25);
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
