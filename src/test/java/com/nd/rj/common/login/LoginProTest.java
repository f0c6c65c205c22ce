/*
 * Writes user rows straight into USERINFO through the config database helper. After each insert,
 * update and delete it reads the current user back from LoginPro.
 */
package com.nd.rj.common.login;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Context;

import com.nd.rj.common.login.dbreposit.CfgDBHelper;
import com.nd.rj.common.util.db.IDataBaseRef;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Config.cfg: the user saved last is the current user; a change and a removal are seen. */
@RunWith(RobolectricTestRunner.class)
public class LoginProTest {

	private static ContentValues user(long uid, String name, String loginAt) {
		ContentValues v = new ContentValues();
		v.put("UAP_UID", uid);
		v.put("USER_NAME", name);
		// The saved-account flag is stored as the text "true", and getIsSaveAccount must read it
		// as the boolean true.
		v.put("ISSAVEACCOUNT", "true");
		v.put("LAST_LOGIN_DT", loginAt);
		return v;
	}

	@Test
	public void currentUserRoundTrip() {
		Context context = RuntimeEnvironment.application;
		LoginPro login = LoginPro.getInstance(context);
		IDataBaseRef db = CfgDBHelper.getInstance();
		// The helper's insert and execSql return 0 on success.
		assertEquals(0, db.insert("USERINFO", user(7L, "li", "2026-01-01 08:00:00")));
		assertEquals(0, db.insert("USERINFO", user(8L, "wang", "2026-01-02 08:00:00")));
		assertEquals(8L, login.getUserInfo().getUapUid());
		assertEquals(true, login.getUserInfo().getIsSaveAccount());

		ContentValues later = new ContentValues();
		later.put("LAST_LOGIN_DT", "2026-01-03 08:00:00");
		db.update("USERINFO", later, "UAP_UID=?", new String[] { "7" });
		// Moving user 7's login time past user 8's makes user 7 current, so the current user is
		// the one with the latest LAST_LOGIN_DT, not the last one inserted. Timestamps in this
		// format sort in time order as text.
		assertEquals("li", login.getUserInfo().getUserName());

		assertEquals(0, db.execSql("delete from USERINFO where UAP_UID=7"));
		assertEquals(8L, login.getUserInfo().getUapUid());
	}
}
