/*
 * Contract for ad widgets: root view, close callback and visibility notifications.
 */
package com.ralrazo.UI.AD;

import android.view.View;

public interface AdView {
	View getView();
	void setCloseListener(OnCloseListener listener);
	void onVisibilityChanged(int visibility);

	interface OnAdActionListener {// 广告行为
        void onAdAction();
    }
}
