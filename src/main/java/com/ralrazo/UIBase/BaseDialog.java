/*
 * Base dialog that holds a click listener and the shared calendar context for subclasses. It hides
 * the soft keyboard before every dismissal.
 */
package com.ralrazo.UIBase;

import android.app.Dialog;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.ralrazo.Control.CalendarContext;
import com.ralrazo.Control.ICalendarContext;
import com.ralrazo.Control.OnMyDialogClickListener;

public class BaseDialog extends Dialog{
	protected OnMyDialogClickListener dialogClickListener = null;
	
	protected ICalendarContext calendarContext = null;
	protected Context dialogContext;
	
	public BaseDialog(Context context, int theme) {
		super(context, theme);
		// Looked up through getContext(), the theme-wrapped context the Dialog constructor
		// creates, while dialogContext keeps the caller's own context.
		calendarContext = CalendarContext.getInstance(getContext());
		
		dialogContext = context;
	}
	

	public void setDialogClickListener(
			OnMyDialogClickListener dialogClickListener) {
		this.dialogClickListener = dialogClickListener;
	}
	

	@Override
	public void dismiss() {
		// Runs before super.dismiss() while the focused view is still in the window, so its window
		// token is still available.
		hideKeyboard();
		super.dismiss();

	}
	/**
	 * 隐藏输入键盘
	 */
	public void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// With no focused view there is no window token to hide from, so nothing happens.
		if (imm != null && getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
			getCurrentFocus().clearFocus();
		}
	}
}
