/*
 * Lists tip groups with checkboxes, and tapping a row flips its checkbox. The more button opens
 * UIPopTipsManagerAty and passes on the save-date flag, which defaults to true, but only when the
 * list has rows. The one-argument start method calls the other with true.
 */
package com.ralrazo.UI.tips;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.ralrazo.R;
import com.ralrazo.UIBase.UIBaseAty;
import com.nd.calendar.logic.TipsManager;

import java.util.ArrayList;

public class UIPopTipsConfigAty extends UIBaseAty implements
		android.view.View.OnClickListener, AdapterView.OnItemClickListener {

	private Button closeButton;
	private ListView tipsListView;

	CompoundButton.OnCheckedChangeListener checkedChangeListener = new TipsCheckedListener(this);

	public static void start(Context context, boolean saveDate) {
		Intent intent = new Intent(context, UIPopTipsConfigAty.class);
		intent.putExtra("param_save_date", saveDate);
		context.startActivity(intent);
	}

	public static void start(Context context) {
		start(context, true);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130903248);

		initViews();

		loadTips();

		trackEvent("mgr");
	}

	/**
	 * The adapter is set only when getTipsGroups succeeds; otherwise the list has no adapter, and
	 * the more button then shows a toast.
	 */
	private void loadTips() {
		ArrayList tips = new ArrayList();

		TipsManager manager = calendarApp
				.getTipsManager();
		if (manager.getTipsGroups(this, tips, false)) {
			TipsConfigAdapter adepter = new TipsConfigAdapter(
					this, this, tips);
			tipsListView.setAdapter(adepter);
		}
	}

	private void initViews() {
		initTitleBar(R.id.title_bar);
		closeButton = (Button) findViewById(R.id.close);
		closeButton.setOnClickListener(this);
		findViewById(R.id.more).setOnClickListener(this);

		tipsListView = (ListView) findViewById(R.id.tips_list);
		tipsListView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close:
			finish();
			break;
		case R.id.more:
			ListAdapter adepter = tipsListView.getAdapter();
			// A list with no adapter or no rows shows a toast instead of opening the manager.
			if (adepter != null && adepter.getCount() > 0) {
				UIPopTipsManagerAty.start(this, getIntent().getBooleanExtra(
						"param_save_date", true));
			} else {
				Toast.makeText(this, "暂无小贴士数据！", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Rows whose checkbox is not visible ignore taps; otherwise the tap flips the box, which
		// fires any listener attached to it.
		TipsViewHolder holder = (TipsViewHolder) view
				.getTag();

		if (holder.checkBox.getVisibility() == View.VISIBLE) {
			holder.checkBox.setChecked(!holder.checkBox.isChecked());
		}
	}

}
