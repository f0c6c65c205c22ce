package com.ralrazo.UI.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrazo.Module.LoginSdk;
import com.ralrazo.UI.R;
import com.ralrazo.UIBase.UIBaseAty;
import com.vellano.account.login.UserInfoActivity;

/**
 * Account settings of a signed-in user (opened by the life tab's user and check-in cards): avatar
 * and nickname, the profile screen, and logout, which closes the screen.
 */
public class UISettingAccountMngAty extends UIBaseAty implements View.OnClickListener {
	private ImageView avatarView;
	private TextView nameView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_account_mng);
		avatarView = (ImageView) findViewById(R.id.account_mng_avatar);
		nameView = (TextView) findViewById(R.id.account_mng_name);
		findViewById(R.id.account_mng_profile).setOnClickListener(this);
		findViewById(R.id.account_mng_logout).setOnClickListener(this);
	}

	/** Shown again on each return, so a nickname or avatar changed on the profile screen appears. */
	@Override
	protected void onResume() {
		super.onResume();
		nameView.setText(LoginSdk.getNickname());
		LoginSdk.loadAvatar(this, avatarView);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.account_mng_profile) {
			startActivity(new Intent(this, UserInfoActivity.class));
		} else if (v.getId() == R.id.account_mng_logout) {
			LoginSdk.logout(this, new LoginSdk.ILogOutCallBack() {
				@Override
				public void onLogoutResult(boolean succ) {
					finish();
				}
			});
		}
	}
}
