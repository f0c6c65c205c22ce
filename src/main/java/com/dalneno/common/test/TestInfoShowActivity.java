/*
 * Shows a plain text screen: the string passed in the launching intent's extras under testInfoKey
 * fills a TextView, and tapping the close view finishes the activity.
 */
package com.dalneno.common.test;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralrazo.UI.R;

public class TestInfoShowActivity extends Activity {

	public static String testInfoKey = "intent_key_test_info";

	@Override
	protected void onCreate( Bundle savedInstanceState) {

		super.onCreate( savedInstanceState);

		setContentView(R.layout.test_info_layout);

		findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		TextView testInfoView = (TextView) findViewById(R.id.test_info);
		// The launching intent must carry extras; if the key is absent the view shows an empty
		// string.
		testInfoView.setText(getIntent().getExtras().getString(testInfoKey, ""));

	}

}
