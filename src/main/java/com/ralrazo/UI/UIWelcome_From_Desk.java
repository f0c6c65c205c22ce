package com.ralrazo.UI;

import android.os.Bundle;

/**
 * Behaves exactly as UIWelcome; onCreate only delegates to it.
 */
public class UIWelcome_From_Desk extends UIWelcome {
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
