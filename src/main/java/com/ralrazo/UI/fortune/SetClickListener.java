package com.ralrazo.UI.fortune;

import android.content.Intent;
import android.view.View;

import com.ralrazo.R;
import com.ralrazo.Control.CalendarContext;
import com.vellano.account.login.model.LoginHandler;

/**
 * Clicks of the fortune settings screen: the person and attention rows open their screens for a
 * result, reset clears everything, the toolbar save stores and opens the fortune, and the sync
 * button syncs a signed-in account or starts the login.
 */
class SetClickListener implements View.OnClickListener {

	private final UIFortuneSetAty aty;

	SetClickListener(UIFortuneSetAty aty) {
		this.aty = aty;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lifefortune_set_personinfo_text:
			aty.startActivityForResult(new Intent(aty, UIPersonalInfoAty.class), 100001);
			break;
		case R.id.lifefortune_set_attention_text: {
			// The attention screen reads and returns the six values under these keys.
			Intent intent = new Intent();
			intent.setClassName(aty, "com.ralrazo.UI.fortune.UIFortuneAttentionAty");
			intent.putExtra("loveflag", aty.fortuneInfo.loveFlag);
			intent.putExtra("lovegrade", aty.fortuneInfo.loveGrade);
			intent.putExtra("lovestatus", aty.fortuneInfo.loveStatus);
			intent.putExtra("workflag", aty.fortuneInfo.workFlag);
			intent.putExtra("workgrade", aty.fortuneInfo.workGrade);
			intent.putExtra("workstatus", aty.fortuneInfo.workStatus);
			aty.startActivityForResult(intent, 100000);
			break;
		}
		case R.id.lifefortune_attention_reset:
			aty.resetAll();
			break;
		case R.id.lifefortune_attention_btn_toolbar_save:
			aty.saveAndOpenMain();
			break;
		case R.id.lifefortune_attention_btn_back:
			aty.finish();
			break;
		case R.id.lifefortune_set_client_sync_btn:
			if (aty.loginManager.getUserId() > 0) {
				CalendarContext.getInstance(aty).getFortuneData().syncFortuneInfo(aty);
			} else {
				aty.loginManager.login(aty, new LoginHandler.LoginCallBack() {
					@Override
					public void onLoginResult(int what, int code) {
						if (what == 0) {
							aty.onDataRefresh();
						}
					}
				});
			}
			break;
		}
	}
}
