/*
 * Binds LoginService under Robolectric, wraps its binder with ILoginService.Stub.asInterface, and
 * checks that its answers follow LoginManager's current user and LoginHelper's session id as they
 * change. Signed out, the nickname is an empty string and the avatar is null. Once a user and a
 * session are set, the same binder returns them without rebinding. @After resets both so later
 * tests start signed out.
 */
package com.vellano.account.login.process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.vellano.account.login.ILoginService;
import com.vellano.account.login.LoginManager;
import com.vellano.account.login.bean.CurrentUserInfo;
import com.vellano.account.login.model.LoginHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The bound login service answers from the current login; signed out it has no user. */
@RunWith(RobolectricTestRunner.class)
public class LoginServiceTest {

    @After
    public void signOut() {
        LoginManager.getInstance().setCurrentUser(null);
        LoginHelper.setSessionId(null);
    }

    @Test
    public void answersFromTheCurrentLogin() throws Exception {
        LoginService service = Robolectric.setupService(LoginService.class);
        // In one process, asInterface hands back the service's local stub, so calls reach it
        // directly and are not sent as parcels.
        ILoginService binder = ILoginService.Stub.asInterface(service.onBind(new Intent()));

        assertFalse(LoginManager.getInstance().isLoggedIn());
        // With no user, the nickname is an empty string while the avatar URL is null.
        assertEquals("", binder.getNickname());
        assertNull(binder.getAvatarUrl());

        CurrentUserInfo user = new CurrentUserInfo();
        user.nickName = "Mei";
        user.headImgUrl = "https://img.example/mei.png";
        user.region = "Fujian";
        LoginManager.getInstance().setCurrentUser(user);
        LoginHelper.setSessionId("session-1");

        assertEquals("Mei", binder.getNickname());
        // getToken answers with the session id set on LoginHelper.
        assertEquals("session-1", binder.getToken());
        assertEquals("https://img.example/mei.png", binder.getAvatarUrl());
    }
}
