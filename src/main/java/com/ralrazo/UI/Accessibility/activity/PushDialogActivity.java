/*
 * Shows an alert dialog over this activity and finishes the activity whenever the dialog goes
 * away, however it is closed. Cancel only closes the dialog. OK also tries to open the stored
 * target before the dialog dismisses itself.
 */
package com.ralrazo.UI.Accessibility.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.UI.R;
import com.nd.calendar.config.ConfigHelper;

/**
 * The one-time dialog StagnationNotifier opens when the widgets stopped updating: it tells so and
 * opens the fix the server names (setting "widget_open_assist"), as the stagnation notification
 * does.
 */
public class PushDialogActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new AlertDialog.Builder(this)
				.setTitle(R.string.app_name)
				.setMessage(R.string.widget_stagnation_notice)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						openAssist();
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					// Tying finish to dismissal keeps the activity from staying open once the
					// dialog is gone.
					@Override
					public void onDismiss(DialogInterface dialog) {
						finish();
					}
				})
				.show();
	}

	/**
	 * Returns without opening anything when the setting is empty or JumpUrlControl yields no
	 * intent. The activity still finishes through the dismiss listener.
	 */
	private void openAssist() {
		String openAssist = ConfigHelper.getInstance(this).getString("widget_open_assist", "");
		if (TextUtils.isEmpty(openAssist)) {
			return;
		}
		Intent intent = JumpUrlControl.getJumpIntent(this, openAssist);
		if (intent != null) {
			intent.putExtra("WIDGET_STAGNATION_SHOW_GUIDE_EVENT", true);
			startActivity(intent);
		}
	}
}
