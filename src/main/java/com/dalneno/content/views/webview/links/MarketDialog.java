/*
 * Dialog with a title, an HTML-formatted message and two buttons, sized to 90% of the screen
 * width. The constructor only fills in text. Clicks do nothing until setButtonListeners attaches
 * handlers to the message and both buttons.
 */
package com.dalneno.content.views.webview.links;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalneno.content.R;
import com.ralrazo.ComFun.ScreenUtil;

public class MarketDialog  extends Dialog  {
	public MarketDialog(Context context,CharSequence title, CharSequence content, CharSequence leftButtonLabel, CharSequence rightButtonLabel) {
		//标题 分享内容 左侧按钮 右侧按钮
		super(context);
		// Must come before setContentView, because Android rejects window features requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.market_dialog_layout);
		ViewGroup dialogView = (ViewGroup) MarketDialog.this.findViewById(R.id.market_dialog_layout);
		// For example, a 1080 px wide screen gives 972 px; the height wraps the content.
		int width = (int)(ScreenUtil.getScreenWidth(context)*0.9f);
		FrameLayout.LayoutParams vl = new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialogView.setLayoutParams(vl);
		TextView topTitle = (TextView) dialogView.findViewById(R.id.market_dialog_top_title);
		topTitle.setText(title);
		TextView contentText = (TextView) dialogView.findViewById(R.id.market_dialog_content);
		// content must not be null, since toString is called on it; its HTML tags become styled
		// text.
		contentText.setText(Html.fromHtml(content.toString()));
		Button rightButton = (Button) dialogView.findViewById(R.id.market_dialog_right_button);
		rightButton.setText(rightButtonLabel);
		Button leftButton = (Button) dialogView.findViewById(R.id.market_dialog_left_button);
		leftButton.setText(leftButtonLabel);
	}

	/**
	 * Call after construction. Each view is looked up in the dialog's content again, and passing
	 * null for a listener clears that view's handler.
	 */
	public void setButtonListeners(View.OnClickListener contentClickListener, View.OnClickListener leftButtonClickLintener,
			View.OnClickListener rightButtonClickLintener) {
		findViewById(R.id.market_dialog_content).setOnClickListener(
				contentClickListener);
		((Button) findViewById(R.id.market_dialog_left_button))
				.setOnClickListener(leftButtonClickLintener);
		((Button) findViewById(R.id.market_dialog_right_button))
				.setOnClickListener(rightButtonClickLintener);
	}
}
