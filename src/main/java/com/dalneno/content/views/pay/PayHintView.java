/*
 * Semi-transparent overlay that tells the user an album is paid or offers a free sample. It shows
 * a price or sample length in one text view and passes taps on its pay button to a
 * PayClickListener set through setDelegate.
 */
package com.dalneno.content.views.pay;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalneno.content.R;
import com.dalneno.content.util.TextFormatter;

/**
 * 收费专辑体提示view
 */
public class PayHintView extends FrameLayout {
	
	/**
	 * Shared by all three setters; each call replaces the earlier text, so the setter called last
	 * decides what is shown.
	 */
	private TextView hintText;
	private Button payButton;

	/**
	 * May stay null; the button's handler checks it and then ignores the tap.
	 */
	PayClickListener delegate;
	
	public PayHintView(Context context) {
		this(context, null);
	}
	
	public PayHintView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public PayHintView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		// Inflates into this view itself, so the findViewById lookups below only work after this
		// call.
		View.inflate(getContext(), R.layout.pay_hint_view, this);
		
		hintText = (TextView)findViewById(R.id.pay_hint_text_view);
		payButton = (Button)findViewById(R.id.pay_button);
		payButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(delegate != null) {
					delegate.onPayClicked();
				}
			}
		});
		// ARGB value: alpha 0x7f is about half opacity over black, which dims what lies beneath.
		setBackgroundColor(0x7f000000);
	}
	
	public void setDelegate(PayClickListener delegate) {
		this.delegate = delegate;
	}

	public void setFreeSample(double coin) {
		String content = "免费试听，支付<font color='#FF0000'>" + TextFormatter.formatDecimal(coin) + "看豆</font>即可畅听整个专辑";
		// Html.fromHtml turns the font tag into a red span around the amount and unit.
		Spanned s = Html.fromHtml(content);
		hintText.setText(s);
	}
	
	public void setPrice(double coin) {
		String content = "付费节目，支付<font color='#FF0000'>" + TextFormatter.formatDecimal(coin) + "看豆</font>即可畅听整个专辑";
		Spanned s = Html.fromHtml(content);
		hintText.setText(s);
	}

	public void setSampleDuration(int second) {
		String content = "您可以免费试听" + second + "秒，收听完整版请";
		// Plain text with no markup, so nothing is coloured here, unlike the two price setters.
		hintText.setText(content);
	}
	
	public interface PayClickListener {
		void onPayClicked();
	}
	
	
	
}
