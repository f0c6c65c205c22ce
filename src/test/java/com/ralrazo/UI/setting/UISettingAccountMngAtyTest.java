/*
 * Signs in through LoginHandler with a known account, then opens UISettingAccountMngAty from a
 * LifeUserCard's click and checks the shown name. It also opens the profile and its avatar's
 * picture dialog. It ends by pressing logout and waiting until the account screen finishes and
 * LoginSdk reports no signed-in user. Each step takes its intent from the shadow of the activity
 * that started the next screen.
 */
package com.ralrazo.UI.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralrazo.Module.LoginSdk;
import com.ralrazo.StandinSignIn;
import com.ralrazo.Touch;
import com.ralrazo.UI.R;
import com.ralrazo.model.life.LifeUserCard;
import com.vellano.account.login.UserInfoActivity;
import com.vellano.account.login.crop.HeadDialog;
import com.vellano.account.login.model.LoginHandler;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


/** The user card of a signed-in user opens the account screen, which shows the name; logout there signs out. */
@RunWith(RobolectricTestRunner.class)
public class UISettingAccountMngAtyTest {

    /**
     * StandinSignIn is applied as a JUnit rule around each test.
     */
    @Rule
    public final StandinSignIn signIn = new StandinSignIn();

    @Test
    public void userCardOpensTheAccountScreenAndLogoutSignsOut() throws Exception {
        // A plain Activity gives the sign-in call and the user card a context and the place their
        // started intents are recorded.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The test's own sign-in: user name and password of the stand-in's data/accounts.json.
        LoginHandler.loginByUsername(host, "calendar_fan", "secret_88", new Handler(Looper.getMainLooper()), null, false);
        // Idling runs the sign-in results posted to the main-looper Handler before the card is
        // built.
        shadowOf(Looper.getMainLooper()).idle();

        LifeUserCard card = new LifeUserCard();
        // The card is attached to a throwaway FrameLayout parent and given a null model before its
        // view is clicked.
        card.onAttach(host, new FrameLayout(host));
        card.setModel(null);
        card.getView().performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(UISettingAccountMngAty.class.getName(), next.getComponent().getClassName());

        Activity account = Robolectric.buildActivity(UISettingAccountMngAty.class, next).setup().get();
        // The account screen must show the name of the account signed in above.
        assertEquals("老黄历", ((TextView) account.findViewById(R.id.account_mng_name)).getText().toString());
        // the profile opens, and a touch on its avatar offers a new picture
        Touch.tapCentre(account.findViewById(R.id.account_mng_profile));
        Activity profile = Robolectric.buildActivity(UserInfoActivity.class, shadowOf(account).getNextStartedActivity()).setup().get();
        // The avatar is taken as the first child of the profile root's first child, so this
        // depends on the profile layout's order.
        ImageView avatar = (ImageView) ((ViewGroup) ((ViewGroup) profile.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        assertNotNull(avatar.getDrawable());
        Touch.tapCentre(avatar);
        // A tap on the avatar must open a HeadDialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof HeadDialog);

        account.findViewById(R.id.account_mng_logout).performClick();
        // Logout may finish on another thread, so the looper is idled for up to 1200 rounds of 25
        // ms until the screen finishes.
        for (int i = 0; i < 1200 && !account.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(account.isFinishing());
        assertFalse(LoginSdk.isLoggedIn());
        // A uid of 0 is what LoginSdk reports once no user is signed in.
        assertEquals(0L, LoginSdk.getCurrentUid());
    }
}
