package com.ralrazo.scenelib.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;

/**
 * Picks one picture from the device's gallery and hands its Uri back as the result's data
 * (RESULT_CANCELED without data when nothing is picked).
 */
public class PostPhotoActivity extends Activity {
	private static final int REQUEST_PICK = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
			pick.setType("image/*");
			pick.addCategory(Intent.CATEGORY_OPENABLE);
			try {
				startActivityForResult(pick, REQUEST_PICK);
			} catch (ActivityNotFoundException e) {
				setResult(RESULT_CANCELED);
				finish();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_PICK) {
			if (resultCode == RESULT_OK && data != null && data.getData() != null) {
				setResult(RESULT_OK, new Intent().setData(data.getData()));
			} else {
				setResult(RESULT_CANCELED);
			}
			finish();
		}
	}
}
