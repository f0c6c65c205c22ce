/*
 * Writes a token for user 42 straight into the SCENE_TOKEN preferences with an EXPIRES_IN of 3600
 * and the current time, then asks ScenePrefs for it. The fresh token comes back for user 42 and
 * nothing for user 7; once the saved time is moved three days back, the same token is refused.
 */
package com.ralrazo.scenelib.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The circle tab reuses the saved scene token until it has expired (plus two days). */
@RunWith(RobolectricTestRunner.class)
public class ScenePrefsTest {

	@Test
	public void savedTokenIsUsedUntilItExpires() {
		Context context = RuntimeEnvironment.application;
		context.getSharedPreferences("SCENE_TOKEN", Context.MODE_PRIVATE).edit()
				.putString("TOKEN_42", "abc").putLong("EXPIRES_IN", 3600)
				.putLong("TIME", System.currentTimeMillis()).commit();
		assertEquals("abc", ScenePrefs.getInstance(context).getToken(context, 42));
		// The token is stored under a key that carries the user id, TOKEN_42, so user 7 has no
		// entry.
		assertNull(ScenePrefs.getInstance(context).getToken(context, 7));

		// Three days is 259,200,000 ms, more than the expiry plus the two days of grace, so
		// getToken gives null.
		long threeDaysAgo = System.currentTimeMillis() - 3 * 24 * 3600 * 1000L;
		context.getSharedPreferences("SCENE_TOKEN", Context.MODE_PRIVATE).edit()
				.putLong("TIME", threeDaysAgo).commit();
		assertNull(ScenePrefs.getInstance(context).getToken(context, 42));
	}
}
