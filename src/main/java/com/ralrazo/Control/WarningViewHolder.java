package com.ralrazo.Control;

import android.view.View;
import android.widget.TextView;

/**
 * The views of one row of WarningListAdapter, kept as the row's tag.
 */
public class WarningViewHolder {
	public TextView title;
	public TextView content;
	public TextView time;
	public TextView guideToggle;
	public View guideView;
}
