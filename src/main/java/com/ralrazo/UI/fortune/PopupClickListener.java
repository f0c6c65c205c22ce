package com.ralrazo.UI.fortune;

import android.view.View;

import com.ralrazo.R;
import com.ralrazo.Ctrl.SelectPopup;

/**
 * The buttons of the love (tag 100) and work (tag 101) popups of the attention screen: OK attends
 * that fortune with the status and grade chosen, "none" clears it.
 */
class PopupClickListener implements View.OnClickListener {
	private final UIFortuneAttentionAty aty;

	PopupClickListener(UIFortuneAttentionAty aty) {
		this.aty = aty;
	}

	@Override
	public void onClick(View v) {
		int code = (Integer) v.getTag();
		SelectPopup popup = code == 100 ? aty.lovePopup : aty.workPopup;
		if (v.getId() == R.id.lifefortune_selectpopup_ok) {
			if (code == 100) {
				aty.fortuneInfo.loveFlag = 1;
				aty.fortuneInfo.loveStatus = popup.getStatus();
				aty.fortuneInfo.loveGrade = popup.getGrade();
			} else {
				aty.fortuneInfo.workFlag = 1;
				aty.fortuneInfo.workStatus = popup.getStatus();
				aty.fortuneInfo.workGrade = popup.getGrade();
			}
			aty.applyPopupResult(code);
		} else {
			aty.clearPopupSelection(code);
		}
		popup.dismiss();
	}
}
