package com.ralrazo.common;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.vellano.account.login.LoginManager;
import com.vellano.account.login.bean.CurrentUserInfo;
import com.vellano.account.login.model.LoginHandler;
import com.vellano.account.login.model.LoginHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The account facade reads the vellano login state: signed out by default, the user once signed in. */
@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {

	private final Context context = RuntimeEnvironment.application;

	@After
	public void signOut() {
		LoginHandler.clearLoginState(context);
		AccountManager.getInstance(context).load(true);
	}

	@Test
	public void reportsNoUserSignedOutAndTheUserOnceSignedIn() {
		AccountManager accounts = AccountManager.getInstance(context);
		assertEquals(0L, accounts.getAccountId());
		assertEquals("", accounts.getNickname());

		// The test's own sign-in, as the login flow leaves it: stored user id and current user.
		LoginHelper.setUserId(context, 4711L);
		CurrentUserInfo user = new CurrentUserInfo();
		user.userId = 4711L;
		user.nickName = "Tester";
		LoginManager.getInstance().setCurrentUser(user);

		assertEquals(4711L, accounts.getAccountId());
		assertEquals(4711L, accounts.getUid());
		assertEquals("Tester", accounts.getNickname());
	}
}
