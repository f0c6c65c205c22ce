/*
 * Holds the tapped view, scene and index so the scene can be opened once the login flow reports
 * back.
 */
package com.ralrazo.scenelib.activity.topic;

import android.view.View;

import com.ralrazo.common.AccountManager;
import com.ralrazo.scenelib.model.SceneInfo;
import com.vellano.account.login.model.LoginHandler;

/**
 * After the login that opening a scene needed, the scene opens.
 */
class LoginCallback implements LoginHandler.LoginCallBack {
	private final BaseTopicAty activity;
	private final AccountManager accountManager;
	private final View view;
	private final SceneInfo sceneInfo;
	private final int selectedIndex;

	LoginCallback(BaseTopicAty activity, AccountManager accountManager, View view, SceneInfo sceneInfo,
			int selectedIndex) {
		this.activity = activity;
		this.accountManager = accountManager;
		this.view = view;
		this.sceneInfo = sceneInfo;
		this.selectedIndex = selectedIndex;
	}

	@Override
	public void onLoginResult(int what, int code) {
		// Opens the scene only when what is 0, the account manager now has a uid above zero, and
		// the screen is still open; otherwise the tap is dropped.
		if (what == 0 && accountManager.getUid() > 0 && !activity.isFinishing()) {
			activity.openSceneDetail(view, sceneInfo, selectedIndex);
		}
	}
}
