package com.ralrazo.scenelib.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralrazo.analytics.Reporter;
import com.ralrazo.scenelib.common.SceneConfig;
import com.ralrazo.scenelib.image.ImageOptionsFactory;
import com.ralrazo.utils.image.ImageLoadOptions;

/**
 * Base of the community screens. Keeps the screen as {@link #context}, wires the back button of the
 * title bar, and reports a change of the shown data to the caller when the screen closes.
 */
public class BaseSceneActivity extends BaseActivity {
	protected Context context;
	/** How the screen's lists load avatars and pictures. */
	public ImageLoadOptions displayOption = new ImageLoadOptions();
	/** Loads the scene pictures of the screen. */
	protected ImageLoader imageLoader;
	private boolean dataChanged;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		ImageOptionsFactory.init(this);
		imageLoader = ImageLoader.getInstance();
	}

	/** Wires the title bar's back button (id btnBack), when the layout has one. */
	protected void initBaseViews() {
		int backId = getResources().getIdentifier("btnBack", "id", getPackageName());
		View back = backId == 0 ? null : findViewById(backId);
		if (back != null) {
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					prepareFinish();
					finish();
				}
			});
		}
	}

	/** Same as {@link #initBaseViews()}, for screens set up after their list. */
	protected void initCommonViews() {
		initBaseViews();
	}

	/** Hook for the screen's own flags, read before its views are built. */
	protected void initFlags() {
	}

	/** Hook for page statistics; no statistics are sent. */
	protected void initStatistics() {
	}

	/** Marks that the screen changed scene data, so the caller reloads. */
	public void markDataChanged() {
		dataChanged = true;
	}

	/** Sets RESULT_OK when the data changed; call before finish(). */
	protected void prepareFinish() {
		if (dataChanged) {
			setResult(RESULT_OK);
		}
	}

	@Override
	public void onBackPressed() {
		prepareFinish();
		super.onBackPressed();
	}

	public void hideSoftInput() {
		View focus = getCurrentFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (focus != null && imm != null) {
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	public void showSoftInput(EditText editText) {
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	/** True once the user is signed in to the scene server. */
	public boolean isLoggedIn() {
		return SceneConfig.getInstance().isReady();
	}

	/** Reports a user action of the screen (such as "expl_like"). */
	public void trackEvent(String action) {
		Reporter.getInstance().reportAction(action);
	}

	/** Hook: the screen's data changed elsewhere (a comment was sent); screens reload here. */
	public void refreshState() {
	}
}
