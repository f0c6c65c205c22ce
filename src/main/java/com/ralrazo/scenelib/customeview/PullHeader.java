package com.ralrazo.scenelib.customeview;

import android.view.View;

/**
 * The header a pull-to-refresh container shows above its content: its view and height, told of
 * each pull state and of the start of loading.
 */
public interface PullHeader {

	View getView();

	int getHeight();

	void onStateChanged(int state, boolean hasArrowed);

	void showLoading();
}
